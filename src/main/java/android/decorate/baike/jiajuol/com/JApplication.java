/*
 * Sets up process-wide state at startup: onCreate keeps the application context in a static field,
 * which getContext returns and which is null before onCreate runs, then initializes Fresco and
 * Universal Image Loader with default settings.
 */
package android.decorate.baike.jiajuol.com;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class JApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Fresco.initialize(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
