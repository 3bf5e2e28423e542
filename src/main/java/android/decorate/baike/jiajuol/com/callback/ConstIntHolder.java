/*
 * Wraps one int that is fixed at construction and read through a public field.
 */
package android.decorate.baike.jiajuol.com.callback;

public class ConstIntHolder {

    public final int value;

    public ConstIntHolder(int value) {
        this.value = value;
    }
}
