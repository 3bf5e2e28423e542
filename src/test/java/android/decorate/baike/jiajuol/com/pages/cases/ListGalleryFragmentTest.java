package android.decorate.baike.jiajuol.com.pages.cases;

import android.app.Activity;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.callback.SimpleCallback;
import android.decorate.baike.jiajuol.com.net.DownloadBiz;
import android.decorate.baike.jiajuol.com.pages.MainActivity;
import android.decorate.baike.jiajuol.com.pages.PhotoPageActivity;
import android.decorate.baike.jiajuol.com.utils.ModularJumpUtil;
import android.decorate.baike.jiajuol.com.utils.UmengEventUtil;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.haopinjia.base.common.widget.ToastView;
import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import testsupport.AppTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives Robolectric real bitmaps, so the saved photo file has real content to
 * check.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListGalleryFragmentTest extends AppTest {

    @Test
    public void galleryPagesFiltersAndSavesAPhotoFromItsPager() throws Exception {
        MainActivity main = ListCaseFragmentTest.openTab(3, 1);
        View page = ListCaseFragmentTest.page(main, "cases_gallery");
        RecyclerView grid = page.findViewById(R.id.grid_view);
        waitUntil(() -> grid.getAdapter().getItemCount() == 24);
        // As on the case list, page two is first requested with the server down and must fail with
        // the network toast.
        ListCaseFragmentTest.serverDown(true);
        ListCaseFragmentTest.pullUp(page);
        waitUntil(() -> ToastView.NETWORK_EXCEPTION_TEXT.equals(ShadowToast.getTextOfLatestToast()));
        ListCaseFragmentTest.serverDown(false);
        List<Integer> inserted = new ArrayList<>();
        // The observer is added only after the failed pull, so it records just the retry's
        // insertion.
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.addAll(Arrays.asList(positionStart, itemCount));
            }
        });
        ListCaseFragmentTest.pullUp(page);
        waitUntil(() -> grid.getAdapter().getItemCount() == 30);
        // [24, 6] means six items were inserted after the 24 already shown, rather than the grid
        // being reloaded.
        assertEquals(Arrays.asList(24, 6), inserted);

        main.findViewById(R.id.tv_cases_filter).performClick();
        ListCaseFragmentTest.filter(main, "厨房");
        waitUntil(() -> grid.getAdapter().getItemCount() == 6);
        // Under 厨房, each text in the grid is either the photo title or a plain number.
        assertTrue(texts(grid).stream().allMatch(t -> t.equals("新中式厨房效果图") || t.matches("\\d+")));

        // Tapping position 1 opens the pager on the second of six photos, shown as 2/6; scrolling
        // to position 2 shows 3/6.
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
        // The save writes photo_13.jpg into the app's external Pictures directory, and
        // SHARE_TO_SAVE must be the last event recorded.
        assertTrue(new File(photos.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo_13.jpg").length() > 0);
        List<String> events = MobclickAgent.getRecordedEvents();
        assertEquals(UmengEventUtil.SHARE_TO_SAVE, events.get(events.size() - 1));
    }

    @Test
    public void labelUrlsOpenTheListsOfThatLabelOnly() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The photolabel route for space_id 3 starts LabelPhotoListPageActivity, which lists the
        // same six 厨房 photos.
        assertTrue(ModularJumpUtil.modularJump(host, "app://photolabel?key=space_id&id=3"));
        ActivityController<LabelPhotoListPageActivity> photos = Robolectric.buildActivity(LabelPhotoListPageActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        RecyclerView grid = photos.get().findViewById(R.id.grid_view);
        waitUntil(() -> grid.getAdapter().getItemCount() == 6);
        assertTrue(texts(grid).stream().allMatch(t -> t.equals("新中式厨房效果图") || t.matches("\\d+")));
        // Turned, the screen keeps its one list.
        photos.recreate();
        // Recreation must leave exactly one fragment, with no second list added beside the
        // restored one, and that list loads its six items again.
        assertEquals(1, photos.get().getSupportFragmentManager().getFragments().size());
        RecyclerView turned = photos.get().findViewById(R.id.grid_view);
        waitUntil(() -> turned.getAdapter().getItemCount() == 6);

        assertTrue(ModularJumpUtil.modularJump(host, "app://caselabel?key=style_id&id=2"));
        LabelCaseListPageActivity cases = Robolectric.buildActivity(LabelCaseListPageActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = cases.findViewById(R.id.list_view);
        waitUntil(() -> list.getCount() == 6);
        // Every case title in the style_id 2 list is a 北欧 case.
        assertTrue(texts(list).stream().allMatch(t -> !t.contains("平米") || t.contains("北欧")));
    }

    @Test
    public void aDownloadAnsweredWithAnErrorPageFailsAndKeepsTheCachedFile() throws Exception {
        byte[] page = "<html>404</html>".getBytes("utf-8");
        // Port 0 lets the system choose a free port, which is then read back for the download URL.
        HttpServer errors = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        errors.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        errors.start();
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        // The cache file starts with three known bytes, so the test can tell whether the failed
        // download overwrote it.
        Files.write(cached.toPath(), new byte[]{1, 2, 3});
        BlockingQueue<String> result = new LinkedBlockingQueue<>();
        DownloadBiz.getInstance(RuntimeEnvironment.getApplication()).downloadFileToChache(
                "http://localhost:" + errors.getAddress().getPort() + "/cover.png", cached, new SimpleCallback() {
                    @Override
                    public void onDone() {
                        result.add("done");
                    }

                    @Override
                    public void onFailure() {
                        result.add("failure");
                    }
                });
        // poll gives null if no callback arrives within 10 seconds, so a hang fails the assertion;
        // a 404 must end in onFailure, not onDone.
        assertEquals("failure", result.poll(10, TimeUnit.SECONDS));
        // The error page's body must not have replaced the cached bytes.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(cached.toPath()));
        errors.stop(0);
    }
}
