/*
 * Checks the favourites screen. Logging in fetches the server's favourites into the local case and
 * photo sets. Edit mode deletes selected items both locally and on the server. An expired session
 * closes the screen and opens login exactly once. The UserSteps helpers log in through a
 * LoginActivity Intent, add server favourites by type, and find shown views by their text.
 */
package android.decorate.baike.jiajuol.com.pages.mine;

import android.content.Context;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.pages.MainActivity;
import android.decorate.baike.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorate.baike.jiajuol.com.utils.PhotoLoveSPUtil;
import android.decorate.baike.jiajuol.com.utils.SubjectLoveSPUtil;
import android.view.View;
import android.widget.TextView;

import com.haopinjia.base.common.widget.HeadView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.UserSteps.favourite;
import static testsupport.UserSteps.inRow;
import static testsupport.UserSteps.logIn;
import static testsupport.UserSteps.storeExpiredLogin;
import static testsupport.UserSteps.serverFavourites;
import static testsupport.UserSteps.shownText;

public class UserFavoriteActivityTest extends AppTest {
    /**
     * Application context used to read the locally stored favourite id sets.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void editModeDeletesTheSelectedCasesAndPhotos() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchTab(4, 0);
        main.findViewById(R.id.rl_user_favorite).performClick();
        // Opening favourites while logged out starts the login screen instead.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        logIn(login, "13900000921");
        // Favourites are added on the server after the first login. The second login is what
        // fetches them to the device.
        favourite("add", "1", "3,9");
        favourite("add", "2", "6,8");
        logIn(login, "13900000921");
        // Two case ids (3, 9) and two photo ids (6, 8) must be stored locally before the screen
        // opens.
        waitUntil(() -> SubjectLoveSPUtil.getAllSubjects(app).size() == 2 && PhotoLoveSPUtil.getAllPhotos(app).size() == 2);

        main.findViewById(R.id.rl_user_favorite).performClick();
        UserFavoriteActivity favourites = Robolectric.buildActivity(UserFavoriteActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View root = favourites.getWindow().getDecorView();
        // The heading's right text toggles edit mode. It reads 取消 while editing and 编辑 otherwise.
        TextView edit = ((HeadView) favourites.findViewById(R.id.head_view)).getRightOneTextView();
        waitForText(root, "上海美式113平米一居");
        waitForText(root, "上海新中式71平米三居");

        edit.performClick();
        assertEquals("取消", edit.getText().toString());
        // After deleting this row, only id 9 remains locally and on the server, so the row was
        // case 3.
        inRow(root, "上海新中式71平米三居", R.id.iv_title).performClick();
        shownText(root, "删除").performClick();
        waitUntil(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
        // One more idle lets the list redraw after the toast before checking that the row is gone.
        idle();
        assertNull(shownText(root, "上海新中式71平米三居"));
        assertEquals(Collections.singleton("9"), SubjectLoveSPUtil.getAllSubjects(app));
        assertEquals(Collections.singleton("9"), serverFavourites("1"));
        edit.performClick();
        assertEquals("编辑", edit.getText().toString());

        shownText(root, "图库").performClick();
        waitForText(root, "新中式厨房效果图");
        edit.performClick();
        shownText(root, "删除").performClick();
        // Delete with nothing selected only shows a toast.
        assertEquals("请先选择要删除的收藏", ShadowToast.getTextOfLatestToast());
        inRow(root, "现代简约客厅效果图", R.id.iv_cover).performClick();
        shownText(root, "删除").performClick();
        // Deleting the living-room photo leaves id 8, so it was photo 6. The kitchen photo must
        // still be shown afterwards.
        waitUntil(() -> shownText(root, "现代简约客厅效果图") == null);
        assertEquals(Collections.singleton("8"), PhotoLoveSPUtil.getAllPhotos(app));
        assertEquals(Collections.singleton("8"), serverFavourites("2"));
        waitForText(root, "新中式厨房效果图");
    }

    @Test
    public void anExpiredSessionOpensOneLoginScreen() throws Exception {
        // With a stored login the server treats as expired, opening favourites must close the
        // screen.
        storeExpiredLogin("9903", "13900000922");
        UserFavoriteActivity favourites = Robolectric.buildActivity(UserFavoriteActivity.class).setup().get();
        waitUntil(favourites::isFinishing);
        // Ten extra idles give any repeated expiry handling time to start a second login, which
        // the final null check would catch.
        for (int i = 0; i < 10; i++) {
            idle();
        }
        assertEquals(LoginActivity.class.getName(), shadowOf(favourites).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(favourites).getNextStartedActivity());
    }
}
