package testsupport;

import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.pages.MainActivity;
import android.decorate.baike.jiajuol.com.utils.RunTimeConstant;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its host does here: the server stand-in on a free port, MainActivity in
 * Robolectric, the home page loaded, then the tab of -Dtab=N (default 0). Prints the texts the
 * screen shows and writes target/screenshot-tabN.png. Not a test: surefire runs it only by name.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        int tab = Integer.parseInt(System.getProperty("tab", "0"));
        AppServer server = new AppServer(0);
        server.start();
        try {
            RunTimeConstant.BASE_URL = server.getBaseUrl();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View root = activity.getWindow().getDecorView();
            for (int i = 0; i < 200; i++) {
                idle();
                ViewGroup sections = (ViewGroup) root.findViewById(R.id.ll_container);
                if (sections != null && sections.getChildCount() > 0) {
                    break;
                }
            }
            if (tab != 0) {
                activity.switchTab(tab, 0);
            }
            List<String> texts = settle(root);
            System.out.println("== tab " + tab + ": texts on the screen");
            for (String text : texts) {
                System.out.println(text);
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target", "screenshot-tab" + tab + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** Idles until the shown texts stay the same for a while (bounded). */
    private static List<String> settle(View root) throws InterruptedException {
        List<String> last = new ArrayList<>();
        int same = 0;
        for (int i = 0; i < 200 && same < 10; i++) {
            idle();
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            same = texts.equals(last) ? same + 1 : 0;
            last = texts;
        }
        return last;
    }

    /** Runs the main looper 100 ms on, and gives the background request threads time to answer. */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(30);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
