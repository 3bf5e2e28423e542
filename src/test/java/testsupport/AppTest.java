/*
 * Tests extend this class to share one AppServer and the requests it records. startServer runs
 * before every test and points the app at that server. idle, waitUntil, waitForText and texts are
 * how tests wait for asynchronous results and read the screen. The server lives across tests, so
 * tests look for their own entries, such as the last one or a unique text, instead of counting
 * them.
 */
package testsupport;

import android.decorate.baike.jiajuol.com.net.DecorationBiz;
import android.decorate.baike.jiajuol.com.net.DownloadBiz;
import android.decorate.baike.jiajuol.com.net.IntegratedServiceBiz;
import android.decorate.baike.jiajuol.com.net.MineBiz;
import android.decorate.baike.jiajuol.com.net.ServerApiManager;
import android.decorate.baike.jiajuol.com.utils.RunTimeConstant;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.AppServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one server stand-in on a free port for the whole run, the app's
 * singletons made anew for each test's application, and waits that let its requests finish.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public abstract class AppTest {
    /**
     * Static, so one server lasts across test classes. Tests read its base URL and recorded
     * requests.
     */
    protected static AppServer server;

    @Before
    public void startServer() throws Exception {
        // Started only once. Port 0 lets the system pick a free port.
        if (server == null) {
            server = new AppServer(0);
            server.start();
        }
        // Set before each test so the app's requests go to this server.
        RunTimeConstant.BASE_URL = server.getBaseUrl();
        // For each listed class, every static field of the class's own type, its held instance, is
        // set to null. This drops any instance made for an earlier test's application, so the next
        // use makes a new one.
        for (Class<?> type : new Class<?>[]{DecorationBiz.class, DownloadBiz.class, IntegratedServiceBiz.class,
                MineBiz.class, ServerApiManager.class, EventBus.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Runs the main looper 100 ms on, and gives the background request threads time to answer. */
    public static void idle() throws InterruptedException {
        // Advancing the main looper by 100 ms runs posted callbacks and delayed messages due in
        // that window. The real 30 ms sleep gives request threads, which run off the looper, time
        // to post their replies.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(30);
    }

    /** Idles until the condition holds, failing after about ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // 80 rounds of at least 130 ms each come to about 10.4 seconds. The condition is checked
        // only after an idle, so at least one idle always runs.
        for (int i = 0; i < 80; i++) {
            idle();
            if (condition.call()) {
                return;
            }
        }
        fail("the app did not get there in time");
    }

    /** Idles until some shown view's text contains the given text. */
    public static void waitForText(final View root, final String text) throws Exception {
        // Matches by substring, so a longer label that contains the text also counts.
        waitUntil(() -> texts(root).stream().anyMatch(t -> t.contains(text)));
    }

    /** The texts of the shown text views, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not shown is skipped along with everything under it. isShown requires the
        // view and all its parents to be visible.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            // Text is trimmed and blank text dropped, so the list never holds an empty entry.
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are walked in index order, so texts come out depth-first in layout order.
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
