package android.decorate.baike.jiajuol.com.utils;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppTest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ModularJumpUtilTest extends AppTest {

    @Test
    public void routesEachSchemeToItsScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[][] routes = {
                {"app://case?id=12&is_recommended=1", "cases.CaseDetailActivity3", "id", "12"},
                {"app://designer?id=3", "decoration.DesignerDetailActivity", "designer_id", "3"},
                {"app://company?id=2", "decoration.CompanyDetailActivity", "company_id", "2"},
                {"app://building?id=4", "cases.BuildingCaseDetailActivity", "building_id", "4"},
                {"app://photolabel?key=space_id&id=3", "cases.LabelPhotoListPageActivity", "key", "space_id"},
                {"app://caselabel?key=style_id&id=2", "cases.LabelCaseListPageActivity", "key", "style_id"},
                {"https://example.com/a?title=T", "WebViewActivity", "title", "T"}};
        // Each route must return true and start exactly the expected screen, taken from the
        // started queue one at a time.
        for (String[] route : routes) {
            assertTrue(route[0], ModularJumpUtil.modularJump(activity, route[0]));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals("android.decorate.baike.jiajuol.com.pages." + route[1], intent.getComponent().getClassName());
            assertEquals(route[3], intent.getStringExtra(route[2]));
        }
    }

    @Test
    public void refusesEmptyUnknownAndIncompleteUrls() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Refused links: null, empty, no scheme, an unknown scheme, an unknown host, an empty id,
        // a label link with no key, and a label link with an empty key.
        for (String url : new String[]{null, "", "case?id=1", "ftp://x/y?id=1", "app://video?id=1", "app://company?id=",
                "app://photolabel?id=1", "app://caselabel?key=&id=1"}) {
            assertFalse(url, ModularJumpUtil.modularJump(activity, url));
        }
        // Even a good link returns false when opened from the application context.
        assertFalse(ModularJumpUtil.modularJump(RuntimeEnvironment.getApplication(), "app://case?id=1"));
        // None of the refusals may start a screen, so the activity's started queue stays empty.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
