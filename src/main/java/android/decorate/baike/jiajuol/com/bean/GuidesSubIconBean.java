/*
 * Read-only entry that pairs a name and an icon with a url, all strings, null until filled from
 * outside.
 */
package android.decorate.baike.jiajuol.com.bean;

public class GuidesSubIconBean {

    private String name;
    private String icon;
    private String url;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
