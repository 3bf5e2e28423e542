/*
 * Generic page of results: the items of type T plus an int total, which is 0 when unset.
 */
package android.decorate.baike.jiajuol.com.bean;

import java.util.List;

public class BaseListResponseData<T> {

    private List<T> list;
    private int total;

    public List<T> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
