/*
 * Fixed values that identify the app to the server, plus the server address, which a system
 * property can replace before it is first read.
 */
package android.decorate.baike.jiajuol.com.utils;

public class RunTimeConstant {

    /**
     * Sent on every request as both the app_identifier query parameter and the app-identifier
     * header.
     */
    public static final String APP_IDENTIFIER = "decorate_baike_android";
    public static final String APP_NAME = "zxbk";
    public static final String APP_VERSION = "1.0.0";
    public static final String SIGN_KEY = "decorate_baike_sign_key";
    public static final long SYNCH_TIMESTAMP = 0;

    /**
     * The server's base URL, ending with "/". Read once, when the first request layer is built.
     */
    public static String BASE_URL = System.getProperty("decorate.base.url", "http://localhost:8080/");
}
