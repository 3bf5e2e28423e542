/*
 * Drives the free design application screen through its validation toasts one field at a time,
 * then checks what the server received. The apply helper clicks the apply button and waits for a
 * new toast, so each assertion reads the toast caused by that click. The set helper writes a
 * field's text directly. The order of checks the screen keeps is: name, city, area present, phone,
 * then area value.
 */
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
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // start is called on a plain host so its Intent can be taken and used to build the real
        // screen. The extras "4" and "7" come back as source and id in the sent form.
        NewFreeDesignApplyActivity.start(activity, "4", "7");
        activity = Robolectric.buildActivity(NewFreeDesignApplyActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("请输入您的称呼", apply(activity));
        set(activity, R.id.et_name, "张先生");
        assertEquals("请选择所在城市", apply(activity));
        activity.findViewById(R.id.tv_location).performClick();
        // The location click starts a picker. Handing back RESULT_OK with city_id and cityName
        // stands for choosing a city without running the picker.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("city_id", "330100").putExtra("cityName", "杭州"));
        assertEquals("请输入房屋面积", apply(activity));
        set(activity, R.id.et_area, "0");
        // An area of "0" passes the presence check, so the phone is checked before the area's
        // value.
        assertEquals("请输入正确的手机号", apply(activity));
        set(activity, R.id.et_phone, "13912345678");
        // Only now is the zero area refused, and the screen stays open.
        assertEquals("请输入正确的房屋面积", apply(activity));
        assertFalse(activity.isFinishing());
        set(activity, R.id.et_area, "90");
        assertEquals("申请成功，稍后会有专人联系您", apply(activity));
        waitUntil(activity::isFinishing);
        // The last recorded application is the one this click sent, since earlier tests may have
        // posted to the same server.
        Map<String, String> sent = server.getApplications().get(server.getApplications().size() - 1);
        assertEquals("张先生 330100 90 4 7", sent.get("name") + " " + sent.get("city_id") + " " + sent.get("area")
                + " " + sent.get("source") + " " + sent.get("id"));
    }

    private static String apply(Activity activity) throws Exception {
        // Counting toasts before the click lets the wait tell a new toast from an older one with
        // the same text.
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(R.id.tv_apply).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void set(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
