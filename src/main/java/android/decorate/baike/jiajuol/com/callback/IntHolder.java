/*
 * Wraps one int set at construction and readable only through getValue.
 */
package android.decorate.baike.jiajuol.com.callback;

public class IntHolder {

    private int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
