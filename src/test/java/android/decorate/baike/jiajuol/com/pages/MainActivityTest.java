/*
 * Drives MainActivity under Robolectric against the test server. It checks that home content
 * loads, tabs switch, the cases tab filters and survives recreation, the mine tab dials the
 * fetched phone, and the first-run guide shows once and sends its choice.
 */
package android.decorate.baike.jiajuol.com.pages;

import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.pages.cases.FilterActivity;
import android.decorate.baike.jiajuol.com.utils.sputil.AppInfoSPUtil;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    @Test
    public void startsOnHomeFilledFromServerAndOpensEachTab() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        waitForText(root, "北京现代简约57平米一居");
        // The first argument picks the tab; the test below uses 3 for the cases tab and 4 for the
        // mine tab.
        activity.switchTab(2, 0);
        waitForText(root, "如何做装修预算");
    }

    @Test
    public void casesTabListsAndFiltersThenMineTabDialsTheFetchedServicePhone() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        activity.switchTab(3, 0);
        waitForText(root, "现代简约 | 一居 | 57");
        root.findViewById(R.id.tv_cases_filter).performClick();
        // The filter tap must start FilterActivity; Robolectric records started intents instead of
        // launching them.
        assertEquals(FilterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.switchTab(4, 0);
        waitForText(root, "意见反馈");
        // Once mine is showing, the case row's text is no longer among the texts found under the
        // root.
        assertFalse(texts(root).contains("现代简约 | 一居 | 57"));
        // The dialled number comes from stored app info, so the tap waits until a fetch has saved
        // a phone.
        waitUntil(() -> AppInfoSPUtil.getAppInfo(activity).getApp_tel() != null);
        root.findViewById(R.id.rl_contact_cs).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:4006001234", dial.getAction() + " " + dial.getDataString());

        // Turned, the cases tab keeps its two pages.
        controller.recreate();
        // The fragment is looked up by its tab_cases tag in the rebuilt activity, so it must have
        // been restored rather than added anew.
        assertEquals(2, controller.get().getSupportFragmentManager().findFragmentByTag("tab_cases")
                .getChildFragmentManager().getFragments().size());
    }

    @Test
    public void cityReadyOpensTheDecorationGuideOnTheFirstRunOnlyAndSavesTheChoice() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onCityReady();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog guide = ShadowDialog.getLatestDialog();
        ((EditText) guide.findViewById(R.id.et_guide_area)).setText("121");
        ((Spinner) guide.findViewById(R.id.sp_guide_style)).setSelection(1);
        // button1 is the dialog's positive button.
        guide.findViewById(android.R.id.button1).performClick();
        // Spinner position 1 must reach the server as style_id "2", with the typed area unchanged.
        waitUntil(() -> server.getGuideChoices().stream()
                .anyMatch(c -> "121".equals(c.get("area")) && "2".equals(c.get("style_id"))));
        int shown = ShadowDialog.getShownDialogs().size();
        activity.onCityReady();
        // Several idle passes give any delayed dialog a chance to appear before the count is
        // compared.
        for (int i = 0; i < 5; i++) {
            idle();
        }
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
