/*
 * Base for the app's screens: each names a page id, and every finger-down on it is reported to
 * AnalyzeAgent as touch_down under that id.
 */
package android.decorate.baike.jiajuol.com.pages;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import com.lorlaren.analyticslib.AnalyzeAgent;

public abstract class AppBaseActivity extends AppCompatActivity {

    protected final String TAG = getClass().getSimpleName();

    public abstract String getPageId();

    protected String getPageIdForTouchDown() {
        return getPageId();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event is still dispatched normally after reporting.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            AnalyzeAgent.getInstance().onCustomPageAction(getPageIdForTouchDown(), "touch_down");
        }
        return super.dispatchTouchEvent(ev);
    }
}
