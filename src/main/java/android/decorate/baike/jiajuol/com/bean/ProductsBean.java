package android.decorate.baike.jiajuol.com.bean;

public class ProductsBean {

    private String id;
    private String name;
    private String src;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSrc() {
        return src;
    }
}
