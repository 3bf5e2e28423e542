/*
 * Caches two lists of TypeBean as Gson JSON in the private "types" preferences file, one key per
 * list. Both getters share getTypes, and both savers replace the whole list at once.
 */
package android.decorate.baike.jiajuol.com.utils.sputil;

import android.content.Context;
import android.content.SharedPreferences;
import android.decorate.baike.jiajuol.com.bean.TypeBean;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The filter options of cases (subjects) and photos, as last fetched.
 */
public class TypeSPUtils {
    private static final String SP_NAME = "types";
    private static final String KEY_SUBJECT_TYPE = "subject_type";
    private static final String KEY_PHOTO_TYPE = "photo_type";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static List<TypeBean> getTypes(Context context, String key) {
        String json = getSp(context).getString(key, null);
        // Returns null rather than an empty list, so callers can tell "never saved" apart from a
        // saved empty list, which comes back empty.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so elements
        // parse as TypeBean; a stored JSON null also yields null here.
        return new Gson().fromJson(json, new TypeToken<List<TypeBean>>() {
        }.getType());
    }

    /**
     * @return a fresh copy of the case filter options, or null before they are saved
     */
    public static List<TypeBean> getSubjectType(Context context) {
        return getTypes(context, KEY_SUBJECT_TYPE);
    }

    public static void saveSubjectType(Context context, List<TypeBean> types) {
        getSp(context).edit().putString(KEY_SUBJECT_TYPE, new Gson().toJson(types)).apply();
    }

    /**
     * @return a fresh copy of the photo filter options, or null before they are saved
     */
    public static List<TypeBean> getPhotoType(Context context) {
        return getTypes(context, KEY_PHOTO_TYPE);
    }

    public static void savePhotoType(Context context, List<TypeBean> types) {
        getSp(context).edit().putString(KEY_PHOTO_TYPE, new Gson().toJson(types)).apply();
    }
}
