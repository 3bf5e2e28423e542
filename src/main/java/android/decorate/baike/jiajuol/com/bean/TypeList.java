/*
 * One filter option with id, name and icon strings, each settable, so entries can be built in code
 * as well as filled from outside.
 */
package android.decorate.baike.jiajuol.com.bean;

public class TypeList {

    private String id;
    private String name;
    private String icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
