/*
 * Copies the given counts at construction, so later changes to the caller's map don't show here.
 * getCounts hands out that copy itself, which stays modifiable.
 */
package android.decorate.baike.jiajuol.com.callback;

import java.util.HashMap;
import java.util.Map;

public class CountMap {

    private Map<String, Integer> counts = new HashMap<>();

    public CountMap(Map<String, Integer> counts) {
        this.counts.putAll(counts);
    }

    public Map<String, Integer> getCounts() {
        return counts;
    }
}
