/*
 * Follows a city change end to end. The home and case list first show 北京 content. The location
 * picker returns and saves the chosen province and city. Handing that result back to the main
 * screen reloads both the home and the case list for the new city. Visiting each tab before and
 * after proves old content is dropped, not just joined by new content.
 */
package android.decorate.baike.jiajuol.com.pages.hotcity;

import android.app.Activity;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.pages.MainActivity;
import android.decorate.baike.jiajuol.com.utils.sputil.LocationSPUtil;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SelectLocationActivityTest extends AppTest {

    @Test
    public void pickedCityIsReturnedSavedAndReloadsTheHomeAndTheLists() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        // Visiting tab 3 first loads its list under the old city, so the later check that the old
        // entry has gone means something.
        main.switchTab(3, 0);
        waitForText(root, "现代简约 | 一居 | 57");
        main.switchTab(0, 0);
        waitForText(root, "北京现代简约57平米一居");
        ViewGroup head = (ViewGroup) root.findViewById(R.id.head_view);
        ((ViewGroup) head.getChildAt(0)).getChildAt(1).performClick();
        // The location entry is the second child of the heading's first group. Its click starts
        // the picker, and this request is reused later to deliver the result.
        Intent request = shadowOf(main).getNextStartedActivity();

        SelectLocationActivity picker = Robolectric.buildActivity(SelectLocationActivity.class, request).setup().get();
        // Position 4 in the province list and position 0 in its city list give the pair the result
        // check expects.
        shadowOf((ListView) picker.findViewById(R.id.lv_province)).performItemClick(4);
        shadowOf((ListView) picker.findViewById(R.id.lv_city)).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("330100 杭州 330000 浙江", result.getStringExtra("city_id") + " " + result.getStringExtra("cityName")
                + " " + result.getStringExtra("province_id") + " " + result.getStringExtra("province_name"));
        // The choice is saved at once, before the main screen gets the result.
        assertEquals("330100", LocationSPUtil.getSelectCity(main).getCity_id());

        // Passing the result back against the same request is what triggers the reload.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
        waitForText(root, "杭州日式85平米一居");
        assertTrue(texts(root).contains("杭州装修案例") && texts(head).contains("杭州"));
        assertFalse(texts(root).contains("北京现代简约57平米一居"));
        main.switchTab(3, 0);
        waitForText(root, "日式 | 一居 | 85");
        assertFalse(texts(root).contains("现代简约 | 一居 | 57"));
    }
}
