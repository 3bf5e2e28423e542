/*
 * Splits a list into fixed-size chunks.
 */
package android.decorate.baike.jiajuol.com.utils;

import java.util.ArrayList;
import java.util.List;

public class DataUtils {

    /**
     * Consecutive sublists of size items, each an ArrayList; the last may be shorter.
     */
    public static <T> List<List<T>> split(List<T> list, int size) {
        List<List<T>> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i += size) {
            // Each subList is copied, so chunks don't depend on the source list. For example, 5
            // items with size 2 give [0,1], [2,3] and [4].
            result.add(new ArrayList<>(list.subList(i, Math.min(i + size, list.size()))));
        }
        return result;
    }
}
