/*
 * Every read parses the JSON stored in one preferences file, so getUserId and isUserLogin
 * deserialize again on each call and always reflect the latest save. Being logged in means having
 * a non-empty user_base_id, not just having a stored object. Clearing also empties the two
 * favourite-id stores.
 */
package android.decorate.baike.jiajuol.com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.decorate.baike.jiajuol.com.bean.UserInfo;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * The logged-in user, kept as JSON in SharedPreferences, and the last user name (phone) that
 * logged in, which survives a logout.
 */
public class LoginUtil {
    private static final String SP_NAME = "login";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_LAST_USER_NAME = "last_user_name";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isUserLogin(Context context) {
        // A stored user without an id counts as logged out.
        return !TextUtils.isEmpty(getUserId(context));
    }

    /**
     * @return the logged-in user, or null when logged out
     */
    public static UserInfo getUserInfo(Context context) {
        String json = getSp(context).getString(KEY_USER_INFO, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, UserInfo.class);
    }

    /**
     * @return the logged-in user's id, "" when logged out
     */
    public static String getUserId(Context context) {
        UserInfo userInfo = getUserInfo(context);
        if (userInfo == null || userInfo.getUser_base_id() == null) {
            return "";
        }
        return userInfo.getUser_base_id();
    }

    public static void saveUserInfo(Context context, UserInfo userInfo) {
        SharedPreferences.Editor editor = getSp(context).edit();
        editor.putString(KEY_USER_INFO, new Gson().toJson(userInfo));
        // An empty phone leaves the previous last user name unchanged.
        if (!TextUtils.isEmpty(userInfo.getPhone())) {
            editor.putString(KEY_LAST_USER_NAME, userInfo.getPhone());
        }
        // apply writes to disk in the background; reads through these SharedPreferences see the
        // new values at once.
        editor.apply();
    }

    public static String getLastUserName(Context context) {
        return getSp(context).getString(KEY_LAST_USER_NAME, "");
    }

    /**
     * Drops the stored user and the saved favourite ids; keeps the last user name.
     */
    public static void deleteAllWithoutLastUserName(Context context) {
        getSp(context).edit().remove(KEY_USER_INFO).apply();
        PhotoLoveSPUtil.clear(context);
        SubjectLoveSPUtil.clear(context);
    }

    /**
     * @return true for 11 digits beginning with 1
     */
    public static boolean isPhoneNumberValid(String phone) {
        // For example, "12345678901" passes, while a 10-digit number, one starting with 2, or one
        // with a leading "+" fails; null gives false.
        return phone != null && phone.matches("1\\d{10}");
    }
}
