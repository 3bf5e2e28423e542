package android.decorate.baike.jiajuol.com.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Where a filter type sits: its row position, and the position of each choice id in that row.
 */
public class TypeIndex {

    private int pos;
    private Map<String, Integer> sub_index = new HashMap<>();

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    /**
     * @return the position of the choice with this id, 0 (the "all" choice) when unknown
     */
    public int getSub_index(String id) {
        Integer index = sub_index.get(id);
        return index == null ? 0 : index;
    }

    public void setSub_index(String id, int index) {
        sub_index.put(id, index);
    }
}
