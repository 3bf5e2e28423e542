/*
 * Checks that the info web screen's boolean picks the page: true loads the registration note,
 * false the user policy, each under its own title. open starts the screen from a host and builds
 * it from the started Intent. It then waits for the title and returns the WebView's last URL with
 * the server base removed.
 */
package android.decorate.baike.jiajuol.com.pages.mine;

import android.app.Activity;
import android.decorate.baike.jiajuol.com.R;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AppInfoWebViewActivityTest extends AppTest {

    @Test
    public void showsTheRegistrationNoteOrThePolicyFetchedFromTheServer() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("pages/regnote", open(host, true, "注册须知"));
        assertEquals("pages/userpolicy", open(host, false, "用户协议"));
    }

    private static String open(Activity host, boolean regNote, String title) throws Exception {
        AppInfoWebViewActivity.start(host, regNote);
        Activity page = Robolectric.buildActivity(AppInfoWebViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitForText(page.getWindow().getDecorView(), title);
        // Stripping the base URL leaves just the path, so the assertions hold on whatever port the
        // server picked.
        return shadowOf((WebView) page.findViewById(R.id.myWebView)).getLastLoadedUrl().replace(server.getBaseUrl(), "");
    }
}
