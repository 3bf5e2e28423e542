/*
 * Keeps a set of photo id strings under one key in the private "photo_love" preferences file.
 * Every change reads the whole set, edits a copy and writes it back. isPhotoLoved answers from a
 * fresh read, so it sees the result of the last putOnePhoto or removeOnePhoto.
 */
package android.decorate.baike.jiajuol.com.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The ids of the photos that the logged-in user has saved as favourites.
 */
public class PhotoLoveSPUtil {
    private static final String SP_NAME = "photo_love";
    private static final String KEY_IDS = "ids";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static Set<String> getAllPhotos(Context context) {
        // The set is copied because the instance that getStringSet returns must not be modified,
        // so callers may change the copy freely; a missing key gives an empty set.
        return new HashSet<>(getSp(context).getStringSet(KEY_IDS, new HashSet<String>()));
    }

    public static boolean isPhotoLoved(Context context, String id) {
        return getAllPhotos(context).contains(id);
    }

    public static void putOnePhoto(Context context, String id) {
        Set<String> ids = getAllPhotos(context);
        ids.add(id);
        // apply updates the in-memory preferences at once and writes to disk later, so an
        // immediate read already sees the new id.
        getSp(context).edit().putStringSet(KEY_IDS, ids).apply();
    }

    public static void removeOnePhoto(Context context, String id) {
        Set<String> ids = getAllPhotos(context);
        ids.remove(id);
        getSp(context).edit().putStringSet(KEY_IDS, ids).apply();
    }

    public static void clear(Context context) {
        getSp(context).edit().clear().apply();
    }
}
