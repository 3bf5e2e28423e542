/*
 * Tests how WebViewActivity handles its intent, its JsBridge and a missing url. Each page is built
 * from an intent, so the extras arrive as they would on a device.
 */
package android.decorate.baike.jiajuol.com.pages;

import android.app.Activity;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.callback.JsBridge;
import android.decorate.baike.jiajuol.com.pages.cases.CaseDetailActivity3;
import android.webkit.WebView;

import com.lorlaren.analyticslib.AnalyzeAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import testsupport.AppTest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WebViewActivityTest extends AppTest {

    @Test
    public void loadsItsUrlWithTheJsBridgeUnderItsTitle() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.start(host, server.getBaseUrl() + "pages/story/1", "收房验房", "");
        // start only fires an intent from the host, so the page is built from the intent the host
        // recorded.
        Activity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.myWebView));
        assertEquals(server.getBaseUrl() + "pages/story/1", web.getLastLoadedUrl());
        // The bridge must be registered under the name JsBridge for page scripts to reach it.
        assertTrue(web.getJavascriptInterface("JsBridge") instanceof JsBridge);
        assertTrue(texts(page.getWindow().getDecorView()).contains("收房验房"));
    }

    @Test
    public void closesWithAToastWithoutAUrl() {
        // With no extras, the page finishes during setup and shows a toast.
        assertTrue(Robolectric.buildActivity(WebViewActivity.class).setup().get().isFinishing());
        assertEquals("页面地址无效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBridgeOpensTheAppUrlItIsGivenAndRecordsEvents() {
        Activity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", server.getBaseUrl() + "pages/story/1")).setup().get();
        JsBridge bridge = (JsBridge) shadowOf((WebView) page.findViewById(R.id.myWebView)).getJavascriptInterface("JsBridge");
        bridge.jumpTo("{\"wjapp_open_native\":\"{\\\"url\\\":\\\"app://case?id=3\\\"}\"}");
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(CaseDetailActivity3.class.getName() + " 3", detail.getComponent().getClassName() + " " + detail.getStringExtra("id"));

        bridge.logEvent("{\"share\":\"wechat\"}");
        List<AnalyzeAgent.Event> events = AnalyzeAgent.getInstance().getRecordedEvents();
        // Only the last recorded event is checked, so events logged earlier in the run do not
        // matter.
        assertEquals("custom_event page=page_web_view name=share params={share=wechat}", events.get(events.size() - 1).toString());
    }
}
