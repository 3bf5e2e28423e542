package android.decorate.baike.jiajuol.com.bean;

public class BaikeColumnBean {

    private String id;
    private String name;
    private String icon;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
