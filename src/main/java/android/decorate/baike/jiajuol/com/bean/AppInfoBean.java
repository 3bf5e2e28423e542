package android.decorate.baike.jiajuol.com.bean;

public class AppInfoBean {

    private String app_tel;

    public String getApp_tel() {
        return app_tel;
    }

    public void setApp_tel(String app_tel) {
        this.app_tel = app_tel;
    }
}
