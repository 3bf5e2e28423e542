/*
 * Caches fetched app data in the private "app_info" preferences file, with one Gson JSON string
 * per key. Each public save and get pair routes to the shared save and the generic get, with its
 * own key and class. Every get parses anew, so the returned object is a detached copy, and changes
 * to it last only when passed back to a save method.
 */
package android.decorate.baike.jiajuol.com.utils.sputil;

import android.content.Context;
import android.content.SharedPreferences;
import android.decorate.baike.jiajuol.com.bean.AppInfoBean;
import android.decorate.baike.jiajuol.com.bean.AppUrlInfo;
import android.decorate.baike.jiajuol.com.bean.FreeServiceInfo;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * What the app fetched about itself, kept as JSON in SharedPreferences.
 */
public class AppInfoSPUtil {
    private static final String SP_NAME = "app_info";
    private static final String KEY_APP_INFO = "app_info";
    private static final String KEY_REG_INFO = "reg_info";
    private static final String KEY_POLICY_INFO = "policy_info";
    private static final String KEY_FREE_SERVICE_INFO = "free_service_info";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null value is written as the JSON text null, which get parses back to null, so saving null
     * makes a getter behave as it did before the first fetch.
     */
    private static void save(Context context, String key, Object value) {
        getSp(context).edit().putString(key, new Gson().toJson(value)).apply();
    }

    private static <T> T get(Context context, String key, Class<T> clazz) {
        String json = getSp(context).getString(key, null);
        // Covers both a missing key and an empty string, so Gson is never handed blank input.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, clazz);
    }

    /**
     * @return the stored app info, or an empty one before the first fetch
     */
    public static AppInfoBean getAppInfo(Context context) {
        AppInfoBean appInfo = get(context, KEY_APP_INFO, AppInfoBean.class);
        // Unlike the other getters this never returns null, so callers can read fields from it
        // directly; those fields stay unset until a fetch is saved.
        return appInfo == null ? new AppInfoBean() : appInfo;
    }

    public static void saveAppInfo(Context context, AppInfoBean appInfo) {
        save(context, KEY_APP_INFO, appInfo);
    }

    /**
     * @return the registration note page, or null before the first fetch
     */
    public static AppUrlInfo getRegInfo(Context context) {
        return get(context, KEY_REG_INFO, AppUrlInfo.class);
    }

    public static void saveRegInfo(Context context, AppUrlInfo info) {
        save(context, KEY_REG_INFO, info);
    }

    /**
     * @return the user policy page, or null before the first fetch
     */
    public static AppUrlInfo getPolicyInfo(Context context) {
        return get(context, KEY_POLICY_INFO, AppUrlInfo.class);
    }

    public static void savePolicyInfo(Context context, AppUrlInfo info) {
        save(context, KEY_POLICY_INFO, info);
    }

    /**
     * @return the free service count, or null before the first fetch
     */
    public static FreeServiceInfo getFreeServiceInfo(Context context) {
        return get(context, KEY_FREE_SERVICE_INFO, FreeServiceInfo.class);
    }

    public static void saveFreeServiceInfo(Context context, FreeServiceInfo info) {
        save(context, KEY_FREE_SERVICE_INFO, info);
    }
}
