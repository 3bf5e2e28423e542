/*
 * Read-only holder for one name string, null until filled from outside.
 */
package android.decorate.baike.jiajuol.com.bean;

public class Store {

    private String name;

    public String getName() {
        return name;
    }
}
