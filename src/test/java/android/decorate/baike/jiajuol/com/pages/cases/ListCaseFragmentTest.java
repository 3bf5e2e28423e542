/*
 * Robolectric tests that drive the case list on the main screen against the shared test server:
 * loading, filtering, paging, failures and city changes. Each test builds MainActivity with a
 * saved city and reads the page fragment nested under the "tab_cases" fragment. It then waits for
 * the asynchronous loads to settle. Screens that a tap starts are built by hand from the intent
 * the host recorded. Any result is passed back with receiveResult, so the steps must run in the
 * order a user would take them. serverDown changes a static base URL and static fields, so a test
 * that turns it on must turn it off before the next load it expects to succeed.
 */
package android.decorate.baike.jiajuol.com.pages.cases;

import android.app.Activity;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.City;
import android.decorate.baike.jiajuol.com.callback.EmptyHolder;
import android.decorate.baike.jiajuol.com.net.DecorationBiz;
import android.decorate.baike.jiajuol.com.net.ServerApiManager;
import android.decorate.baike.jiajuol.com.pages.MainActivity;
import android.decorate.baike.jiajuol.com.pages.SingleBigImageActivity;
import android.decorate.baike.jiajuol.com.pages.hotcity.SelectLocationActivity;
import android.decorate.baike.jiajuol.com.utils.ModularJumpUtil;
import android.decorate.baike.jiajuol.com.utils.RunTimeConstant;
import android.decorate.baike.jiajuol.com.utils.sputil.LocationSPUtil;
import android.decorate.baike.jiajuol.com.utils.sputil.TypeSPUtils;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.haopinjia.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.UserSteps.shownText;

public class ListCaseFragmentTest extends AppTest {

    /** MainActivity on the tab and page given, for a user who picked 全国 (id "0"). */
    public static MainActivity openTab(int tab, int page) {
        // The city is saved before MainActivity is built, so it is already stored when the
        // activity starts up.
        pickCity("0", "全国");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchTab(tab, page);
        return main;
    }

    static void pickCity(String id, String name) {
        City city = new City();
        city.setCity_id(id);
        city.setCity_name(name);
        LocationSPUtil.saveSelectCity(RuntimeEnvironment.getApplication(), city);
    }

    static View page(MainActivity main, String tag) {
        // The case tab is found by its tag in the activity's manager and the page by its own tag
        // in the tab's child manager; if either is not yet added, the lookup gives null and this
        // line throws.
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab_cases");
        return tab.getChildFragmentManager().findFragmentByTag(tag).getView();
    }

    /** A pull-up: the refresh layout reports BOTTOM unless it is refreshing or set to TOP only. */
    static void pullUp(View page) throws Exception {
        SwipyRefreshLayout layout = page.findViewById(R.id.swipe_container);
        // Same gate as a real gesture: nothing happens while a load is running, or when the layout
        // only allows pull-down, which is how the list is left once it has no more pages.
        if (!layout.isRefreshing() && layout.getDirection() != SwipyRefreshLayoutDirection.TOP) {
            // The listener is private in SwipyRefreshLayout, so it is read by reflection from the
            // field named listener.
            Field listener = SwipyRefreshLayout.class.getDeclaredField("listener");
            listener.setAccessible(true);
            // Refreshing is switched on before the callback, as a real pull would do, so the page
            // sees the same state and is expected to clear it when the load ends or fails.
            layout.setRefreshing(true);
            ((SwipyRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        }
    }

    /** Takes the filter screen the host started, taps the choice and confirms, as the user does. */
    static void filter(MainActivity main, String choice) throws Exception {
        // FilterActivity was started for a result, so its intent comes from the host's shadow and
        // the screen is built from that intent.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, request.intent).setup().get();
        // The choices load asynchronously, so the test waits for the text before searching; the
        // first view carrying it is the one clicked.
        waitForText(filter.getWindow().getDecorView(), choice);
        ArrayList<View> found = new ArrayList<>();
        filter.getWindow().getDecorView().findViewsWithText(found, choice, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        filter.findViewById(R.id.tv_filter_confirm).performClick();
        // Robolectric does not deliver results between activities built separately, so the
        // filter's result code and intent are handed to MainActivity here.
        shadowOf(main).receiveResult(request.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

    static void serverDown(boolean down) throws Exception {
        // Port 1 on localhost refuses connections, so every request fails at once; passing false
        // restores the test server's address.
        RunTimeConstant.BASE_URL = down ? "http://localhost:1/" : server.getBaseUrl();
        // On both classes, every static field typed as its own class is set to null, so an
        // instance held there and built with the previous address is dropped.
        for (Class<?> type : new Class<?>[]{DecorationBiz.class, ServerApiManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    @Test
    public void filtersTheCasesAndOpensOneWithItsPhotosLikersAndNeighbours() throws Exception {
        MainActivity main = openTab(3, 0);
        ListView list = page(main, "cases_list").findViewById(R.id.list_view);
        // 24 rows is the first page of the unfiltered list.
        waitUntil(() -> list.getCount() == 24);
        main.findViewById(R.id.tv_cases_filter).performClick();
        filter(main, "北欧");
        // Choices add up: 北欧 leaves 6 cases, adding 三居 leaves 2, and both choices stay stored, so
        // TypeSPUtils holds two subject types.
        waitUntil(() -> list.getCount() == 6);
        assertTrue(texts(list).contains("北京北欧64平米二居"));
        main.findViewById(R.id.tv_cases_filter).performClick();
        filter(main, "三居");
        waitUntil(() -> list.getCount() == 2);
        assertEquals(2, TypeSPUtils.getSubjectType(main).size());

        list.getChildAt(0).findViewById(R.id.iv_title).performClick();
        // The detail screen is built from the intent MainActivity started when the first remaining
        // case's title image was tapped.
        CaseDetailActivity3 detail = Robolectric.buildActivity(CaseDetailActivity3.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View root = detail.getWindow().getDecorView();
        waitForText(root, "北京北欧99平米三居");
        waitForText(root, "阿雅");
        assertEquals(3, ((ViewGroup) detail.findViewById(R.id.ll_case_photos)).getChildCount());
        // Previous is off on the first of the two filtered cases; after next, the second case has
        // previous on and next off, so the detail steps only through the filtered list.
        assertFalse(detail.findViewById(R.id.tv_previous_case).isEnabled());

        ViewGroup likers = detail.findViewById(R.id.ll_case_likers);
        // Every liker row whose text includes 阿雅 is clicked; the intent it starts carries that
        // user's id, 102, in the useid extra.
        for (int i = 0; i < likers.getChildCount(); i++) {
            if (texts(likers.getChildAt(i)).contains("阿雅")) {
                likers.getChildAt(i).performClick();
            }
        }
        Intent liker = shadowOf(detail).getNextStartedActivity();
        assertEquals("102", liker.getStringExtra("useid"));
        OtherCollectionActivity other = Robolectric.buildActivity(OtherCollectionActivity.class, liker).setup().get();
        other.findViewById(R.id.designer_photo).performClick();
        Intent big = shadowOf(other).getNextStartedActivity();
        // The avatar opens full size from the server's img path for user 102, and one tap on the
        // big image finishes that screen.
        assertEquals(server.getBaseUrl() + "img/user102.png", big.getStringExtra("url"));
        SingleBigImageActivity image = Robolectric.buildActivity(SingleBigImageActivity.class, big).setup().get();
        image.findViewById(R.id.iv_big_image).performClick();
        assertTrue(image.isFinishing());

        detail.findViewById(R.id.tv_next_case).performClick();
        waitForText(root, "上海北欧119平米三居");
        assertTrue(detail.findViewById(R.id.tv_previous_case).isEnabled());
        assertFalse(detail.findViewById(R.id.tv_next_case).isEnabled());
    }

    @Test
    public void aFailedPageTwoKeepsThePageShownAndIsAskedForAgain() throws Exception {
        MainActivity main = openTab(3, 0);
        View page = page(main, "cases_list");
        ListView list = page.findViewById(R.id.list_view);
        SwipyRefreshLayout layout = page.findViewById(R.id.swipe_container);
        waitUntil(() -> list.getCount() == 24);
        // With the server unreachable, the pull asks for page two and must fail with the network
        // toast.
        serverDown(true);
        pullUp(page);
        waitUntil(() -> ToastView.NETWORK_EXCEPTION_TEXT.equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the indicator is cleared and the 24 rows already shown stay as they
        // were.
        assertFalse(layout.isRefreshing());
        assertEquals(24, list.getCount());
        serverDown(false);
        // The same pull asks for page two again and adds its 6 rows; at 30 the layout is left at
        // TOP, so no further pull-up is taken.
        pullUp(page);
        waitUntil(() -> list.getCount() == 30);
        assertEquals(SwipyRefreshLayoutDirection.TOP, layout.getDirection());
    }

    @Test
    public void aNewCityReloadsEveryListWithIt() throws Exception {
        MainActivity main = openTab(1, 0);
        View decoration = main.getSupportFragmentManager().findFragmentByTag("tab_decoration").getView();
        for (String name : new String[]{"北京居然装饰工程有限公司", "王设计", "远洋山水"}) {
            waitForText(decoration, name);
        }
        main.switchTab(3, 0);
        ListView cases = page(main, "cases_list").findViewById(R.id.list_view);
        waitUntil(() -> cases.getCount() == 24);
        // Only the stored city changes here; posting EmptyHolder on the default EventBus is what
        // makes the open lists reload.
        pickCity("330100", "杭州");
        EventBus.getDefault().post(new EmptyHolder());
        waitUntil(() -> cases.getCount() == 5);
        // Case titles carry 平米 and start with their city, so every such row must start with 杭州;
        // rows without 平米 pass the first check.
        assertTrue(texts(cases).stream().allMatch(t -> !t.contains("平米") || t.startsWith("杭州")));
        // Back on the decoration tab, the company, designer and building lists show the 杭州 entries
        // and none of the 北京 names seen before.
        main.switchTab(1, 0);
        for (String name : new String[]{"杭州西子家装有限公司", "刘晓", "绿城西溪"}) {
            waitForText(decoration, name);
        }
        List<String> shown = texts(decoration);
        assertFalse(shown.contains("北京居然装饰工程有限公司") || shown.contains("王设计") || shown.contains("远洋山水"));
    }

    /** Taps 切换城市 on the empty list, picks 杭州 in the picker and hands its result back. */
    static void switchCityFromTheEmptyList(Activity host) throws Exception {
        View root = host.getWindow().getDecorView();
        // The empty view names the stored city, 深圳, and offers the 切换城市 link.
        waitForText(root, "很抱歉，暂时还没有深圳的案例作品！");
        shownText(root, "切换城市").performClick();
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        SelectLocationActivity picker = Robolectric.buildActivity(SelectLocationActivity.class, request.intent).setup().get();
        // Row 4 of the province list and row 0 of its city list are the positions this helper
        // relies on to pick 杭州.
        shadowOf((ListView) picker.findViewById(R.id.lv_province)).performItemClick(4);
        shadowOf((ListView) picker.findViewById(R.id.lv_city)).performItemClick(0);
        // The picker's result is handed back by hand, as in filter.
        shadowOf(host).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void switchingCityOnAnEmptyCaseListReloadsItWithThePickedCity() throws Exception {
        // 深圳 has no cases, so the list opens on its empty view.
        pickCity("440300", "深圳");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchTab(3, 0);
        ListView cases = page(main, "cases_list").findViewById(R.id.list_view);
        switchCityFromTheEmptyList(main);
        waitUntil(() -> cases.getCount() == 5);
        assertTrue(texts(cases).stream().allMatch(t -> !t.contains("平米") || t.startsWith("杭州")));

        // modularJump returns true for the caselabel route and starts LabelCaseListPageActivity
        // for style_id 2; that screen offers the same switch, and under 杭州 it holds one case,
        // 杭州北欧.
        assertTrue(ModularJumpUtil.modularJump(main, "app://caselabel?key=style_id&id=2"));
        LabelCaseListPageActivity label = Robolectric.buildActivity(LabelCaseListPageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        switchCityFromTheEmptyList(label);
        waitForText(label.getWindow().getDecorView(), "杭州北欧");
        assertEquals(1, ((ListView) label.findViewById(R.id.list_view)).getCount());
    }
}
