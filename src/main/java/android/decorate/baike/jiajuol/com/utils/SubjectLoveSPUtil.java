/*
 * Stores favourite subject ids as a string set in the private "subject_love" preferences file.
 * Reads always return a new copy. putOneSubject and removeOneSubject each rewrite the whole set,
 * so adding an id that is already there, or removing one that is absent, writes back an unchanged
 * set.
 */
package android.decorate.baike.jiajuol.com.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The ids of the subjects that the logged-in user has saved as favourites.
 */
public class SubjectLoveSPUtil {
    private static final String SP_NAME = "subject_love";
    private static final String KEY_IDS = "ids";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static Set<String> getAllSubjects(Context context) {
        // The copy keeps callers from editing the set that SharedPreferences holds; a missing key
        // yields an empty set.
        return new HashSet<>(getSp(context).getStringSet(KEY_IDS, new HashSet<String>()));
    }

    public static boolean isSubjectLoved(Context context, String id) {
        return getAllSubjects(context).contains(id);
    }

    public static void putOneSubject(Context context, String id) {
        Set<String> ids = getAllSubjects(context);
        ids.add(id);
        getSp(context).edit().putStringSet(KEY_IDS, ids).apply();
    }

    public static void removeOneSubject(Context context, String id) {
        Set<String> ids = getAllSubjects(context);
        ids.remove(id);
        getSp(context).edit().putStringSet(KEY_IDS, ids).apply();
    }

    /**
     * Empties the whole file, and the ids key is the only entry this class writes there.
     */
    public static void clear(Context context) {
        getSp(context).edit().clear().apply();
    }
}
