package android.decorate.baike.jiajuol.com.callback;

/**
 * Lets a caller hear that work finished, through onDone, or failed, through onFailure.
 */
public interface SimpleCallback {
    void onDone();

    void onFailure();
}
