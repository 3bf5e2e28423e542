/*
 * Builds one set of Universal Image Loader display options per instance and applies them to every
 * image that instance shows. Memory cache, disk cache and EXIF orientation are always on.
 * getInstance lazily creates a shared instance with no placeholder and square corners; other looks
 * need a directly built instance.
 */
package android.decorate.baike.jiajuol.com.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Shows images through Universal Image Loader.
 */
public class ImageLoaderManager {
    private static ImageLoaderManager singleton;
    private DisplayImageOptions options;

    /**
     * @param placeholderRes drawable shown while loading, for an empty url and on failure; -1 for none
     * @param cornerRadius   corner radius in pixels; 0 or less for square corners
     */
    public ImageLoaderManager(int placeholderRes, int cornerRadius) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true);
        // -1 means no placeholder; any other value is used for the loading, empty-URL and failure
        // images alike.
        if (placeholderRes != -1) {
            builder.showImageOnLoading(placeholderRes)
                    .showImageForEmptyUri(placeholderRes)
                    .showImageOnFail(placeholderRes);
        }
        // A radius of 0 or less leaves the library's default displayer in place.
        if (cornerRadius > 0) {
            builder.displayer(new RoundedBitmapDisplayer(cornerRadius));
        }
        options = builder.build();
    }

    public static ImageLoaderManager getInstance() {
        if (singleton == null) {
            singleton = new ImageLoaderManager(-1, 0);
        }
        return singleton;
    }

    public void show(String url, ImageView imageView) {
        // Loading, caching and display are delegated to the global ImageLoader with this
        // instance's options.
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
