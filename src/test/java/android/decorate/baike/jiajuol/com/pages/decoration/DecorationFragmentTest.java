/*
 * Robolectric tests of the decoration tab's three lists: companies, designers and buildings. In
 * each test the search box narrows the list, and the first row opens the matching detail screen.
 * The list helper picks one of DecorationFragment's child fragments by page index and waits until
 * its ListView holds the expected count. search goes through the popup that the tab's search
 * button opens, and open checks which screen the row click started before building it.
 */
package android.decorate.baike.jiajuol.com.pages.decoration;

import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.pages.MainActivity;
import android.decorate.baike.jiajuol.com.pages.cases.BuildingCaseDetailActivity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppTest;

import static android.decorate.baike.jiajuol.com.pages.cases.ListCaseFragmentTest.openTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DecorationFragmentTest extends AppTest {

    /** The decoration tab on the page given, its list filled with all of the country's items. */
    static ListView list(MainActivity main, int page, int count) throws Exception {
        DecorationFragment decoration = (DecorationFragment) main.getSupportFragmentManager().findFragmentByTag("tab_decoration");
        // Page 0, 1 and 2 select the company, designer and building fragment; any other index
        // throws.
        Fragment shown = new Fragment[]{decoration.companyListFragment, decoration.designerListFragment,
                decoration.buildingListFragment}[page];
        // The wait covers both the fragment's view not yet existing and its list still loading.
        waitUntil(() -> shown.getView() != null && ((ListView) shown.getView().findViewById(R.id.list_view)).getCount() == count);
        return shown.getView().findViewById(R.id.list_view);
    }

    /** Types the keyword into the search box that the tab's search button opens, and searches. */
    static void search(MainActivity main, String keyword) {
        main.getSupportFragmentManager().findFragmentByTag("tab_decoration").getView().findViewById(R.id.iv_search).performClick();
        // The search box is the latest popup window; its first child is the text field and its
        // second the button that runs the search.
        ViewGroup box = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) box.getChildAt(0)).setText(keyword);
        box.getChildAt(1).performClick();
    }

    static <T extends android.app.Activity> View open(MainActivity main, ListView list, Class<T> screen) throws Exception {
        // Only row 0 is clicked, so each search must leave the wanted entry first.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get().getWindow().getDecorView();
    }

    @Test
    public void companySearchNarrowsTheListAndOpensAnUncertifiedCompanysPage() throws Exception {
        MainActivity main = openTab(1, 0);
        ListView list = list(main, 0, 5);
        search(main, "美家");
        waitUntil(() -> list.getCount() == 1);
        // A company without certification opens CompanyDetailUncertActivity, while 居然 below opens
        // CompanyDetailActivity.
        View page = open(main, list, CompanyDetailUncertActivity.class);
        waitForText(page, "北京市中心路20号");
        assertTrue(texts(page).contains("北京美家家居装饰有限公司"));
        search(main, "居然");
        waitForText(list, "北京居然装饰工程有限公司");
        waitForText(open(main, list, CompanyDetailActivity.class), "北京居然装饰工程有限公司");
        // An empty keyword brings back all five companies.
        search(main, "");
        waitUntil(() -> list.getCount() == 5);
    }

    @Test
    public void designerSearchOpensTheDesignersCasesAndProfile() throws Exception {
        MainActivity main = openTab(1, 1);
        ListView list = list(main, 1, 6);
        search(main, "李");
        waitUntil(() -> list.getCount() == 1);
        View page = open(main, list, DesignerDetailActivity.class);
        for (String text : new String[]{"李雅", "200-400元/㎡", "美家装饰", "北京北欧64平米二居", "李雅，从业5年，擅长新中式风格。"}) {
            waitForText(page, text);
        }
    }

    @Test
    public void buildingSearchOpensTheBuildingWithItsCases() throws Exception {
        MainActivity main = openTab(1, 2);
        ListView list = list(main, 2, 4);
        search(main, "远洋");
        waitUntil(() -> list.getCount() == 1);
        View page = open(main, list, BuildingCaseDetailActivity.class);
        waitForText(page, "所在城市: 北京 | 装修案例: 5套");
        ListView cases = page.findViewById(R.id.list_view);
        // ListView.getCount includes header views, so 1 + 5 is the building header plus its five
        // cases.
        waitUntil(() -> cases.getCount() == 1 + 5);
        assertTrue(texts(page).contains("北京现代简约92平米二居"));
    }
}
