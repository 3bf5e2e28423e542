/*
 * Wraps one mutable boolean so it can be passed around and changed by reference.
 */
package android.decorate.baike.jiajuol.com.callback;

public class BooleanHolder {

    public boolean enabled;

    public BooleanHolder(boolean enabled) {
        this.enabled = enabled;
    }

}
