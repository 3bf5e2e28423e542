/*
 * Base for request helpers. It stores the application context of whatever context it is given, and
 * holds the current Rx subscription so a caller can cancel it.
 */
package android.decorate.baike.jiajuol.com.net;

import android.content.Context;

import rx.Subscription;

public class BaseBiz {

    private static final String TAG = BaseBiz.class.getSimpleName();
    protected Context context;
    public Subscription subscription;

    public void unsubscribe() {
        // Does nothing when no subscription is set or it is already cancelled, so calling it again
        // has no effect.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public BaseBiz(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }
}
