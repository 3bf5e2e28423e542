/*
 * Brings the app up under Robolectric and waits for it to settle before reporting what it shows.
 * MainActivity is built and set up, and the run blocks until the home container has children. It
 * then switches tab when asked and idles until the visible texts stop changing. Finally it prints
 * those texts and renders the decor view into a PNG. idle, texts and waitUntil come from AppTest,
 * and the tab index arrives as the tab system property.
 */
package testsupport;

import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.pages.MainActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app as its host does here: the server stand-in on a free port, MainActivity in
 * Robolectric, the home page loaded, then the tab of -Dtab=N (default 0). Prints the texts the
 * screen shows and writes target/screenshot-tabN.png. Not a test: surefire runs it only by name.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        // A non-numeric -Dtab makes parseInt throw NumberFormatException before any activity is
        // built.
        int tab = Integer.parseInt(System.getProperty("tab", "0"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View root = activity.getWindow().getDecorView();
        // Blocks until ll_container holds at least one child, so the tab switch below starts from
        // a loaded home page.
        waitUntil(() -> ((ViewGroup) root.findViewById(R.id.ll_container)).getChildCount() > 0);
        if (tab != 0) {
            activity.switchTab(tab, 0);
        }
        // Idles until the shown texts stay the same for a while (bounded).
        List<String> last = new ArrayList<>();
        // Stops after ten idles in a row with an unchanged text list, or after 200 idles at most.
        // For example, texts that change on each of the first four idles and then hold bring same
        // to 10 on the fourteenth idle, which ends the loop. A screen with no text matches the
        // initial empty list, so counting starts at once.
        for (int i = 0, same = 0; i < 200 && same < 10; i++) {
            idle();
            List<String> shown = texts(root);
            same = shown.equals(last) ? same + 1 : 0;
            last = shown;
        }
        System.out.println("== tab " + tab + ": texts on the screen");
        for (String text : last) {
            System.out.println(text);
        }
        // The decor view must already have a laid-out size, since a zero width or height makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must exist, or FileOutputStream throws FileNotFoundException. An
        // earlier screenshot of the same tab is overwritten.
        File file = new File("target", "screenshot-tab" + tab + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // The quality value is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getAbsolutePath());
    }
}
