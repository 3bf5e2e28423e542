/*
 * Read-only id and name pair, both strings, null until filled from outside.
 */
package android.decorate.baike.jiajuol.com.bean;

public class ColumnIndex {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
