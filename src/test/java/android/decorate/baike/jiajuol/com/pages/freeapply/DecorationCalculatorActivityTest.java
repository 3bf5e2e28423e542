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
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LocationSPUtil.saveSelectCity(a, new Gson().fromJson("{city_id:'110100',city_name:'北京',province_name:'北京'}", City.class));
        DecorationCalculatorActivity.start(a);
        a = Robolectric.buildActivity(DecorationCalculatorActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("北京", text(a, R.id.tv_location));
        set(a, R.id.tv_house_area, "88");
        set(a, R.id.tv_phone, "13912345678");
        a.findViewById(R.id.tv_get_quotation).performClick();
        waitForText(a.getWindow().getDecorView(), "￥88000");
        assertEquals("26400元 17600元", text(a, R.id.tv_bedroom) + " " + text(a, R.id.tv_other));
    }

    @Test
    public void checksLocationThenAreaThenPhoneThenTheAgreement() throws Exception {
        Activity a = Robolectric.buildActivity(DecorationCalculatorActivity.class).setup().get();
        assertEquals("请选择所在城市", submit(a));
        a.findViewById(R.id.tv_location).performClick();
        Intent request = shadowOf(a).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(SelectLocationActivity.class, request).setup().get();
        shadowOf((ListView) picker.findViewById(R.id.lv_province)).performItemClick(3);
        shadowOf((ListView) picker.findViewById(R.id.lv_city)).performItemClick(0);
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("广东 广州", text(a, R.id.tv_location));
        assertNull(LocationSPUtil.getSelectCity(a).getCity_id());

        assertEquals("请输入房屋面积", submit(a));
        set(a, R.id.tv_house_area, "88");
        set(a, R.id.tv_phone, "1391234567");
        assertEquals("请输入正确的手机号", submit(a));
        set(a, R.id.tv_phone, "13912345678");
        a.findViewById(R.id.iv_policy_check).performClick();
        assertEquals("您需要先同意《用户协议》才能获取详细报价", submit(a));
    }

    private static String submit(Activity a) throws Exception {
        int shown = ShadowToast.shownToastCount();
        a.findViewById(R.id.tv_get_quotation).performClick();
        idle();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        return ShadowToast.getTextOfLatestToast();
    }

    private static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
