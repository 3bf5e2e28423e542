package android.decorate.baike.jiajuol.com.callback;

/**
 * An instance has no fields or methods beyond those of Object.
 */
public class PlaceholderHolder {
}
