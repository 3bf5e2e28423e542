/*
 * Read-only entry returned by the recommended ad list call, holding an ad id, a name, a picture, a
 * native_page value and a clickurl, all as strings.
 */
package android.decorate.baike.jiajuol.com.bean;

public class Photo {

    private String ad_id;
    private String name;
    private String pic;
    private String native_page;
    private String clickurl;

    public String getAd_id() {
        return ad_id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getNative_page() {
        return native_page;
    }

    public String getClickurl() {
        return clickurl;
    }
}
