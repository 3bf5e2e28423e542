package android.decorate.baike.jiajuol.com.callback;

/**
 * Has the same shape as StringPair: two strings fixed at construction in public final fields.
 */
public class StringPairAlt {

    public final String first;
    public final String second;

    public StringPairAlt(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
