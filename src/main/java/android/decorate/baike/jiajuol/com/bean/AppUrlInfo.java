/*
 * Read-only title and url pair, returned by the registration note and user policy calls.
 */
package android.decorate.baike.jiajuol.com.bean;

public class AppUrlInfo {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
