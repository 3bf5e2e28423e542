/*
 * Stores two cities as Gson JSON, and a latitude and longitude as plain strings, in the private
 * "location" preferences file. Both city reads go through getCity, which never returns null, while
 * the coordinates default to an empty string.
 */
package android.decorate.baike.jiajuol.com.utils.sputil;

import android.content.Context;
import android.content.SharedPreferences;
import android.decorate.baike.jiajuol.com.bean.City;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * The city the user picked, the city the device is in, and the device's coordinates.
 */
public class LocationSPUtil {
    private static final String SP_NAME = "location";
    private static final String KEY_SELECT_CITY = "select_city";
    private static final String KEY_LOCATION = "location_city";
    private static final String KEY_LAT = "lat";
    private static final String KEY_LNG = "lng";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static City getCity(Context context, String key) {
        String json = getSp(context).getString(key, null);
        // A missing key or an empty string skips parsing, and a stored JSON null parses to null;
        // both cases end in a new City.
        City city = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, City.class);
        return city == null ? new City() : city;
    }

    /**
     * @return the picked city, or a City with no fields set when none was picked
     */
    public static City getSelectCity(Context context) {
        return getCity(context, KEY_SELECT_CITY);
    }

    public static void saveSelectCity(Context context, City city) {
        // Saving null stores JSON null, which getSelectCity turns back into an empty City.
        getSp(context).edit().putString(KEY_SELECT_CITY, new Gson().toJson(city)).apply();
    }

    /**
     * @return the located city, or a City with no fields set when none is known
     */
    public static City getLocation(Context context) {
        return getCity(context, KEY_LOCATION);
    }

    public static void saveLocation(Context context, City city) {
        getSp(context).edit().putString(KEY_LOCATION, new Gson().toJson(city)).apply();
    }

    /**
     * @return the latitude, "" when unknown
     */
    public static String getLatitude(Context context) {
        return getSp(context).getString(KEY_LAT, "");
    }

    /**
     * @return the longitude, "" when unknown
     */
    public static String getLongitude(Context context) {
        return getSp(context).getString(KEY_LNG, "");
    }

    public static void saveLatLng(Context context, String lat, String lng) {
        // Both coordinates go into one edit, so this method never leaves a new latitude paired
        // with an old longitude.
        getSp(context).edit().putString(KEY_LAT, lat).putString(KEY_LNG, lng).apply();
    }
}
