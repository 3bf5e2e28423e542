/*
 * Read-only home banner with a title, a picture and two link strings, appurl and h5url;
 * HomeIndexBean keeps a list of these.
 */
package android.decorate.baike.jiajuol.com.bean;

public class BannerListBean {

    private String title;
    private String pic;
    private String appurl;
    private String h5url;

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getAppurl() {
        return appurl;
    }

    public String getH5url() {
        return h5url;
    }
}
