package android.decorate.baike.jiajuol.com.bean;

public class Store {

    private String id;
    private String name;
    private String address;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
