package android.decorate.baike.jiajuol.com.pages.freeapply;

import android.app.Activity;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class NewFreeDesignApplyActivityTest extends AppTest {

    @Test
    public void checksEachFieldInOrderAndShowsTheServersRefusalThenSucceeds() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        NewFreeDesignApplyActivity.start(a, "4", "7");
        a = Robolectric.buildActivity(NewFreeDesignApplyActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("请输入您的称呼", apply(a));
        set(a, R.id.et_name, "张先生");
        assertEquals("请选择所在城市", apply(a));
        a.findViewById(R.id.tv_location).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("city_id", "330100").putExtra("cityName", "杭州"));
        assertEquals("请输入房屋面积", apply(a));
        set(a, R.id.et_area, "0");
        assertEquals("请输入正确的手机号", apply(a));
        set(a, R.id.et_phone, "13912345678");
        assertEquals("请输入正确的房屋面积", apply(a));
        assertFalse(a.isFinishing());
        set(a, R.id.et_area, "90");
        assertEquals("申请成功，稍后会有专人联系您", apply(a));
        waitUntil(a::isFinishing);
        Map<String, String> sent = server.getApplications().get(server.getApplications().size() - 1);
        assertEquals("张先生 330100 90 4 7", sent.get("name") + " " + sent.get("city_id") + " " + sent.get("area")
                + " " + sent.get("source") + " " + sent.get("id"));
    }

    private static String apply(Activity a) throws Exception {
        int shown = ShadowToast.shownToastCount();
        a.findViewById(R.id.tv_apply).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }
}
