package android.decorate.baike.jiajuol.com.pages.cases;

import android.app.Activity;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.pages.MainActivity;
import android.decorate.baike.jiajuol.com.pages.PhotoPageActivity;
import android.decorate.baike.jiajuol.com.utils.ModularJumpUtil;
import android.decorate.baike.jiajuol.com.utils.UmengEventUtil;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.haopinjia.base.common.widget.ToastView;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListGalleryFragmentTest extends AppTest {

    @Test
    public void galleryPagesFiltersAndSavesAPhotoFromItsPager() throws Exception {
        MainActivity main = ListCaseFragmentTest.openTab(3, 1);
        View page = ListCaseFragmentTest.page(main, "cases_gallery");
        RecyclerView grid = page.findViewById(R.id.grid_view);
        waitUntil(() -> grid.getAdapter().getItemCount() == 24);
        ListCaseFragmentTest.serverDown(true);
        ListCaseFragmentTest.pullUp(page);
        waitUntil(() -> ToastView.NETWORK_EXCEPTION_TEXT.equals(ShadowToast.getTextOfLatestToast()));
        ListCaseFragmentTest.serverDown(false);
        ListCaseFragmentTest.pullUp(page);
        waitUntil(() -> grid.getAdapter().getItemCount() == 30);

        main.findViewById(R.id.tv_cases_filter).performClick();
        ListCaseFragmentTest.filter(main, "厨房");
        waitUntil(() -> grid.getAdapter().getItemCount() == 6);
        assertTrue(texts(grid).stream().allMatch(t -> t.equals("新中式厨房效果图") || t.matches("\\d+")));

        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_cover).performClick();
        PhotoPageActivity photos = Robolectric.buildActivity(PhotoPageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View root = photos.getWindow().getDecorView();
        waitForText(root, "2/6");
        RecyclerView pager = photos.findViewById(R.id.rv_photo_pager);
        pager.smoothScrollToPosition(2);
        waitForText(root, "3/6");
        pager.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_photo_save).performClick();
        waitUntil(() -> "已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(photos.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo_13.jpg").length() > 0);
        List<String> events = MobclickAgent.getRecordedEvents();
        assertEquals(UmengEventUtil.SHARE_TO_SAVE, events.get(events.size() - 1));
    }

    @Test
    public void labelUrlsOpenTheListsOfThatLabelOnly() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ModularJumpUtil.modularJump(host, "app://photolabel?key=space_id&id=3"));
        LabelPhotoListPageActivity photos = Robolectric.buildActivity(LabelPhotoListPageActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView grid = photos.findViewById(R.id.grid_view);
        waitUntil(() -> grid.getAdapter().getItemCount() == 6);
        assertTrue(texts(grid).stream().allMatch(t -> t.equals("新中式厨房效果图") || t.matches("\\d+")));

        assertTrue(ModularJumpUtil.modularJump(host, "app://caselabel?key=style_id&id=2"));
        LabelCaseListPageActivity cases = Robolectric.buildActivity(LabelCaseListPageActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = cases.findViewById(R.id.list_view);
        waitUntil(() -> list.getCount() == 6);
        assertTrue(texts(list).stream().allMatch(t -> !t.contains("平米") || t.contains("北欧")));
    }
}
