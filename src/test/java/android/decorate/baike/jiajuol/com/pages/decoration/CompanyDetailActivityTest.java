/*
 * Robolectric test of the company detail screen opened for company id "1". It waits for the
 * summary counts and one entry from each tab, then checks that each link moves the pager to its
 * tab. It also checks that the location link opens the store list and that the screen reloads
 * after recreation.
 */
package android.decorate.baike.jiajuol.com.pages.decoration;

import android.app.Activity;
import android.decorate.baike.jiajuol.com.R;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CompanyDetailActivityTest extends AppTest {

    @Test
    public void showsSummaryDesignersCasesStoresAndTheLocation() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CompanyDetailActivity.start(host, "1");
        ActivityController<CompanyDetailActivity> controller = Robolectric.buildActivity(CompanyDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        CompanyDetailActivity page = controller.get();
        View root = page.getWindow().getDecorView();
        for (String text : new String[]{"北京居然装饰工程有限公司", "设计团队（2人）", "装修案例（10套）", "公司门店（2家）",
                "赵一凡", "北京现代简约57平米一居", "居然装饰分店"}) {
            waitForText(root, text);
        }
        ViewPager pager = (ViewPager) page.findViewById(R.id.vp_container);
        int[] links = {R.id.tv_designer_link, R.id.tv_case_link, R.id.tv_store_link};
        // The pager is reset to page 0 before each link, so each click's move to page 1, 2 or 3 is
        // seen on its own.
        for (int tab = 1; tab <= 3; tab++) {
            pager.setCurrentItem(0);
            page.findViewById(links[tab - 1]).performClick();
            assertEquals(tab, pager.getCurrentItem());
        }

        page.findViewById(R.id.tv_compnay_location).performClick();
        CompanyLocationActivity location = Robolectric.buildActivity(CompanyLocationActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        waitForText(location.getWindow().getDecorView(), "居然装饰分店");
        assertTrue(texts(location.getWindow().getDecorView()).contains("北京市中心路10号"));

        // Turned, the screen builds its tabs again before the company detail is back.
        controller.recreate();
        // After recreation, the designer name must load again into the rebuilt tabs.
        waitForText(controller.get().getWindow().getDecorView(), "赵一凡");
    }
}
