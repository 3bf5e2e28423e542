package android.decorate.baike.jiajuol.com.pages.mine;

import android.app.Activity;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.pages.cases.CaseDetailActivity3;
import android.decorate.baike.jiajuol.com.pages.decoration.InsertAdWebViewActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorlaren.analyticslib.AnalyzeAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AdRecommendActivityTest extends AppTest {

    @Test
    public void listsTheAdsAndOpensTheirAppPageOrWebPage() throws Exception {
        ActivityController<AdRecommendActivity> controller = Robolectric.buildActivity(AdRecommendActivity.class).setup();
        Activity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        waitUntil(() -> texts(root).containsAll(Arrays.asList("精品推荐", "新中式案例精选", "沪居装饰限时优惠", "装修指南专题")));
        RecyclerView list = (RecyclerView) root.findViewById(R.id.recycler_view_user_list);

        list.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaseDetailActivity3.class.getName() + " 3", detail.getComponent().getClassName() + " " + detail.getStringExtra("id"));
        List<AnalyzeAgent.Event> events = AnalyzeAgent.getInstance().getRecordedEvents();
        AnalyzeAgent.Event click = events.get(events.size() - 1);
        assertEquals("__sys_ui_click_advertisement {id=1, title=新中式案例精选, url=app://case?id=3}", click.name + " " + click.params);

        list.getChildAt(2).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        // The web ad opens InsertAdWebViewActivity, not WebViewActivity, with the server's story
        // URL.
        assertEquals(InsertAdWebViewActivity.class.getName() + " " + server.getBaseUrl() + "pages/story/2",
                web.getComponent().getClassName() + " " + web.getStringExtra("url"));

        // Turned, the screen keeps its one list.
        controller.recreate();
        // A count of 1 requires the screen not to add a fresh list fragment on top of the one
        // restored by recreate.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }
}
