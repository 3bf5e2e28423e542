/*
 * Copies the given int values at construction, so the caller's map can change freely. getValues
 * hands out that copy, which callers can modify.
 */
package android.decorate.baike.jiajuol.com.callback;

import java.util.HashMap;
import java.util.Map;

public class ParamMap {

    private Map<String, Integer> values = new HashMap<>();

    public ParamMap(Map<String, Integer> values) {
        this.values.putAll(values);
    }

    public Map<String, Integer> getValues() {
        return values;
    }
}
