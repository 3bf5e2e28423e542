/*
 * Holds one list of cases as Gson JSON in the private "decoration_cases" preferences file. Each
 * save replaces the whole list, and each read parses a new list, so the reader sees the list as it
 * was when it was saved.
 */
package android.decorate.baike.jiajuol.com.utils.sputil;

import android.content.Context;
import android.decorate.baike.jiajuol.com.bean.DecorationCase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The case list a case detail was opened from, so that the detail can move to its neighbours.
 */
public class DecorationCasesSPUtil {
    private static final String SP_NAME = "decoration_cases";
    private static final String KEY_CASES = "cases";

    public static void saveDecorationCaseData(Context context, List<DecorationCase> cases) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_CASES, new Gson().toJson(cases)).apply();
    }

    /**
     * @return the saved list, empty when none was saved
     */
    public static List<DecorationCase> getDecorationCaseData(Context context) {
        String json = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_CASES, null);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        // The TypeToken carries the element type, so each element becomes a DecorationCase rather
        // than a generic map.
        List<DecorationCase> cases = new Gson().fromJson(json, new TypeToken<List<DecorationCase>>() {
        }.getType());
        // A list saved as null comes back as JSON null and is turned into an empty list here.
        return cases == null ? new ArrayList<DecorationCase>() : cases;
    }
}
