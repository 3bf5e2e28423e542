/*
 * Checks the home tab: its sections load, each banner page routes to an app screen or a web page,
 * the calculator entry opens its screen, and a first start shows the located city. clickShownPage
 * finds the page lying at the pager's current scroll offset, clicks it, and returns whatever
 * Intent that click started.
 */
package android.decorate.baike.jiajuol.com.pages.home;

import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.pages.MainActivity;
import android.decorate.baike.jiajuol.com.pages.WebViewActivity;
import android.decorate.baike.jiajuol.com.pages.cases.ListCaseFragmentTest;
import android.decorate.baike.jiajuol.com.pages.cases.CaseDetailActivity3;
import android.decorate.baike.jiajuol.com.pages.freeapply.DecorationCalculatorActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import testsupport.AppTest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends AppTest {

    @Test
    public void showsEachSectionAndRoutesBannersAndQuickEntries() throws Exception {
        MainActivity activity = ListCaseFragmentTest.openTab(0, 0);
        View root = activity.getWindow().getDecorView();
        waitForText(root, "远洋山水");
        assertTrue(texts(root).containsAll(Arrays.asList("全国装修公司", "全国设计师", "王设计", "全国装修楼盘")));

        // The banner widget holds its ViewPager as its first child, so pages are reached through
        // it.
        ViewPager banner = (ViewPager) ((ViewGroup) root.findViewById(R.id.convenientBanner)).getChildAt(0);
        Intent detail = clickShownPage(activity, banner);
        assertEquals(CaseDetailActivity3.class.getName() + " 2", detail.getComponent().getClassName() + " " + detail.getStringExtra("id"));
        // Jumping to item 2 without animation and then idling lets the layout settle, so the shown
        // page's left edge matches the scroll offset.
        banner.setCurrentItem(2, false);
        idle();
        Intent web = clickShownPage(activity, banner);
        assertEquals(WebViewActivity.class.getName() + " " + server.getBaseUrl() + "pages/story/1",
                web.getComponent().getClassName() + " " + web.getStringExtra("url"));

        root.findViewById(R.id.ll_calculator).performClick();
        assertEquals(DecorationCalculatorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFirstStartShowsTheLocatedCity() throws Exception {
        // Built fresh so no city has been chosen. The heading must show the located city, 北京.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        waitForText(root, "北京装修公司");
        assertTrue(texts(root.findViewById(R.id.head_view)).contains("北京"));
        ViewPager companies = (ViewPager) root.findViewById(R.id.vp_company);
        // The company pager fills after the heading. Waiting for an adapter with exactly one page
        // avoids reading an empty pager.
        waitUntil(() -> companies.getAdapter() != null && companies.getAdapter().getCount() == 1);
        assertTrue(texts(companies).contains("北京美家家居装饰有限公司"));
    }

    /**
     * ViewPager keeps neighbouring pages laid out beside the current one. Only the child whose
     * left edge equals scrollX is on screen, so only that one is clicked. If none matches, nothing
     * is clicked and the next started Intent in the queue, or null, is returned.
     */
    private static Intent clickShownPage(MainActivity activity, ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        return shadowOf(activity).getNextStartedActivity();
    }
}
