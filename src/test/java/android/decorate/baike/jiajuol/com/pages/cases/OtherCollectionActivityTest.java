/*
 * Robolectric test of the liker link on a case detail. A test user logs in and records favourites
 * through the UserSteps helpers. The case detail then lists that user as a liker, and the link
 * opens the user's own collection screen with a cases tab and a photos tab.
 */
package android.decorate.baike.jiajuol.com.pages.cases;

import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.pages.MainActivity;
import android.decorate.baike.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorate.baike.jiajuol.com.utils.LoginUtil;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.UserSteps.favourite;
import static testsupport.UserSteps.logIn;
import static testsupport.UserSteps.shownText;

public class OtherCollectionActivityTest extends AppTest {

    @Test
    public void aLikerOfTheCaseOpensThatUsersCasesAndPhotos() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity.start(main);
        // logIn completes the login screen that LoginActivity.start recorded on MainActivity, for
        // the given phone number.
        logIn(shadowOf(main).getNextStartedActivity(), "13900000931");
        favourite("add", "1", "4,10");
        favourite("add", "2", "5");
        LoginUtil.deleteAllWithoutLastUserName(main);

        CaseDetailActivity3.start(main, "4", "0", "");
        CaseDetailActivity3 detail = Robolectric.buildActivity(CaseDetailActivity3.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitForText(detail.getWindow().getDecorView(), "用户0931");
        View liker = shownText(detail.getWindow().getDecorView(), "用户0931");
        // The liker's name text may not take clicks itself, so the test walks up the parent views
        // to the first one with a click listener.
        while (!liker.hasOnClickListeners()) {
            liker = (View) liker.getParent();
        }
        liker.performClick();

        OtherCollectionActivity other = Robolectric.buildActivity(OtherCollectionActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        View root = other.getWindow().getDecorView();
        waitForText(root, "用户0931的收藏");
        waitForText(root, "广州美式78平米别墅");
        waitForText(root, "广州日式120平米二居");
        // Only the cases this user favourited show; a case outside that set stays absent.
        assertNull(shownText(root, "北京现代简约57平米一居"));

        shownText(root, "收藏的图片").performClick();
        waitForText(root, "日式书房效果图");
        // Tapping the photos label moves the pager to page 1 and loads the favourited photos.
        assertEquals(1, ((ViewPager) other.findViewById(R.id.id_viewpager)).getCurrentItem());
    }
}
