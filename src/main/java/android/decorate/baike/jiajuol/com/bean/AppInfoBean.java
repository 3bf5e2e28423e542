/*
 * Read-only holder for one string, app_tel, which stays null until filled from outside.
 */
package android.decorate.baike.jiajuol.com.bean;

public class AppInfoBean {

    private String app_tel;

    public String getApp_tel() {
        return app_tel;
    }
}
