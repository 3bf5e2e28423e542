/*
 * Checks that the guides index shows its columns and the first column's icons and items. It also
 * checks that more items load when the scroll view reaches its bottom, that picking another column
 * swaps the content, and that an item opens as a web page.
 */
package android.decorate.baike.jiajuol.com.pages.guides;

import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.pages.WebViewActivity;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import testsupport.AppTest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DecorationGuidesIndexActivityTest extends AppTest {

    @Test
    public void showsTheColumnsAndTheIconsAndItemsOfTheChosenOne() throws Exception {
        DecorationGuidesIndexActivity activity = Robolectric.buildActivity(DecorationGuidesIndexActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        waitUntil(() -> texts(root).containsAll(Arrays.asList("前期准备", "设计选材", "施工验收", "验房", "收房验房", "环保标准")));
        // "开工准备" is not shown before scrolling, so its appearance afterwards shows that reaching
        // the end of the scroll view adds items.
        assertFalse(texts(root).contains("开工准备"));
        NestedScrollView scroll = (NestedScrollView) activity.findViewById(R.id.nsv_container);
        // Scrolling by the child's full height reaches the bottom of the scroll view.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        waitForText(root, "开工准备");

        ((ViewGroup) activity.findViewById(R.id.rg_columns)).getChildAt(1).performClick();
        // Picking the second column replaces the content: its labels appear and the first column's
        // "收房验房" goes away.
        waitUntil(() -> texts(root).containsAll(Arrays.asList("选材", "选购主材")));
        assertFalse(texts(root).contains("收房验房"));
        ((ViewGroup) activity.findViewById(R.id.ll_items)).getChildAt(0).performClick();
        // The first item's click must start WebViewActivity with the server's story page URL,
        // built on the current base URL.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName() + " " + server.getBaseUrl() + "pages/story/5",
                page.getComponent().getClassName() + " " + page.getStringExtra("url"));
    }
}
