/*
 * Switches SoLoader to test mode before the app's own onCreate runs, so everything that onCreate
 * starts already sees it set.
 */
package testsupport;

import android.decorate.baike.jiajuol.com.JApplication;

import com.facebook.soloader.SoLoader;

/** The app under Robolectric: Fresco's native loader has nothing to load on the host. */
public class TestApplication extends JApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
