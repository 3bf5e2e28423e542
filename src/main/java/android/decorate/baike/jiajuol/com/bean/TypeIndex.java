/*
 * setSub_index maps a choice id to its index; setting the same id again replaces the earlier
 * index, and HashMap also accepts a null id.
 */
package android.decorate.baike.jiajuol.com.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Where a filter type sits: its row position, and the position of each choice id in that row.
 */
public class TypeIndex {

    private int pos;
    private Map<String, Integer> sub_index = new HashMap<>();

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setSub_index(String id, int index) {
        sub_index.put(id, index);
    }
}
