/*
 * Robolectric tests of the decoration budget calculator. One test fills the form for a stored city
 * and reads the computed split. The other submits an incomplete form step by step, and each submit
 * must show exactly one toast naming the first missing item. The checks come in a fixed order:
 * city, area, phone, then the agreement.
 */
package android.decorate.baike.jiajuol.com.pages.freeapply;

import android.app.Activity;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.City;
import android.decorate.baike.jiajuol.com.pages.hotcity.SelectLocationActivity;
import android.decorate.baike.jiajuol.com.utils.sputil.LocationSPUtil;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DecorationCalculatorActivityTest extends AppTest {

    @Test
    public void computesTheBudgetFromTheAreaForTheSavedCity() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gson's fromJson on a string reads leniently, which lets the JSON use unquoted keys and
        // single quotes.
        LocationSPUtil.saveSelectCity(activity, new Gson().fromJson("{city_id:'110100',city_name:'北京',province_name:'北京'}", City.class));
        DecorationCalculatorActivity.start(activity);
        activity = Robolectric.buildActivity(DecorationCalculatorActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("北京", text(activity, R.id.tv_location));
        set(activity, R.id.tv_house_area, "88");
        set(activity, R.id.tv_phone, "13912345678");
        activity.findViewById(R.id.tv_get_quotation).performClick();
        // For 88 the total is 88000, and the checked split is 26400 (30%) and 17600 (20%) of it.
        waitForText(activity.getWindow().getDecorView(), "￥88000");
        assertEquals("26400元 17600元", text(activity, R.id.tv_bedroom) + " " + text(activity, R.id.tv_other));
    }

    @Test
    public void checksLocationThenAreaThenPhoneThenTheAgreement() throws Exception {
        Activity activity = Robolectric.buildActivity(DecorationCalculatorActivity.class).setup().get();
        assertEquals("请选择所在城市", submit(activity));
        activity.findViewById(R.id.tv_location).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(SelectLocationActivity.class, request).setup().get();
        shadowOf((ListView) picker.findViewById(R.id.lv_province)).performItemClick(3);
        shadowOf((ListView) picker.findViewById(R.id.lv_city)).performItemClick(0);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("广东 广州", text(activity, R.id.tv_location));
        // A city picked inside the calculator fills the field but leaves the stored city without
        // an id.
        assertNull(LocationSPUtil.getSelectCity(activity).getCity_id());

        assertEquals("请输入房屋面积", submit(activity));
        set(activity, R.id.tv_house_area, "88");
        set(activity, R.id.tv_phone, "1391234567");
        assertEquals("请输入正确的手机号", submit(activity));
        set(activity, R.id.tv_phone, "13912345678");
        // The tap on the agreement check leaves the agreement unaccepted, which is the last check
        // the submit reports.
        activity.findViewById(R.id.iv_policy_check).performClick();
        assertEquals("您需要先同意《用户协议》才能获取详细报价", submit(activity));
    }

    private static String submit(Activity activity) throws Exception {
        // The toast count is taken before the click, so the helper can require exactly one new
        // toast once the main looper is idle and return its text.
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(R.id.tv_get_quotation).performClick();
        idle();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        return ShadowToast.getTextOfLatestToast();
    }

    private static void set(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
