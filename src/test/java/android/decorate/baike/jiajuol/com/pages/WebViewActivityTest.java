package android.decorate.baike.jiajuol.com.pages;

import android.app.Activity;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.callback.JsBridge;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import testsupport.AppTest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WebViewActivityTest extends AppTest {

    @Test
    public void loadsItsUrlWithTheJsBridgeUnderItsTitle() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.start(host, server.getBaseUrl() + "pages/story/1", "收房验房", "");
        Activity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.myWebView));
        assertEquals(server.getBaseUrl() + "pages/story/1", web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("JsBridge") instanceof JsBridge);
        assertTrue(texts(page.getWindow().getDecorView()).contains("收房验房"));
    }

    @Test
    public void closesWithAToastWithoutAUrl() {
        assertTrue(Robolectric.buildActivity(WebViewActivity.class).setup().get().isFinishing());
        assertEquals("页面地址无效", ShadowToast.getTextOfLatestToast());
    }
}
