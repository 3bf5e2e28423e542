/*
 * Read-only guide entry with title, description, cover and url strings; it has the same shape as
 * BaiKeItemBean but is a separate type.
 */
package android.decorate.baike.jiajuol.com.bean;

public class GuidesItemBean {

    private String title;
    private String description;
    private String cover;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }
}
