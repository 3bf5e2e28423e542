/*
 * A filter type with a key, a display name and its options as TypeList entries, all read-only.
 */
package android.decorate.baike.jiajuol.com.bean;

import java.util.List;

public class TypeBean {

    private String key;
    private String name;
    private List<TypeList> list;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public List<TypeList> getList() {
        return list;
    }
}
