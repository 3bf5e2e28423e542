/*
 * Walks favourite toggling on the cases tab's case list and on the photo pager opened from its
 * photo list. It checks the heart state, the shown count, the local id sets and the server's
 * records. Each flow first meets a login wall, and the last test checks that a new login drops ids
 * left by an expired account.
 */
package android.decorate.baike.jiajuol.com.pages.cases;

import android.content.Context;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.pages.MainActivity;
import android.decorate.baike.jiajuol.com.pages.PhotoPageActivity;
import android.decorate.baike.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorate.baike.jiajuol.com.utils.LoginUtil;
import android.decorate.baike.jiajuol.com.utils.PhotoLoveSPUtil;
import android.decorate.baike.jiajuol.com.utils.SubjectLoveSPUtil;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import testsupport.AppTest;
import testsupport.UserSteps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.UserSteps.inRow;
import static testsupport.UserSteps.logIn;
import static testsupport.UserSteps.serverFavourites;

public class CasesTabFavouriteTest extends AppTest {
    private static final String CASE = "北京现代简约57平米一居";
    private static final String PHOTO = "现代简约客厅效果图";
    /**
     * The same application context the app's utilities write to, so the sets read here are the
     * ones the screens change.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Opens the cases tab at the given page and waits until the row with that text has a view with
     * that id, meaning the list has loaded.
     */
    private MainActivity openCasesTab(int page, String text, int id) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchTab(3, page);
        waitUntil(() -> inRow(main.getWindow().getDecorView(), text, id) != null);
        return main;
    }

    private static String likeCount(MainActivity main) {
        return ((TextView) inRow(main.getWindow().getDecorView(), CASE, R.id.tv_like_num)).getText().toString();
    }

    @Test
    public void caseHeartAsksForLoginThenAddsAndRemovesTheFavourite() throws Exception {
        MainActivity main = openCasesTab(0, CASE, R.id.iv_like);
        View root = main.getWindow().getDecorView();
        int count = Integer.parseInt(likeCount(main));

        // Tapping while logged out only starts LoginActivity; nothing is favourited yet.
        inRow(root, CASE, R.id.iv_like).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        logIn(login, "13900000901");

        inRow(root, CASE, R.id.iv_like).performClick();
        // The count in the row must rise by one from the value read before any tap.
        waitUntil(() -> String.valueOf(count + 1).equals(likeCount(main)));
        assertTrue(inRow(root, CASE, R.id.iv_like).isSelected());
        assertEquals(Collections.singleton("1"), SubjectLoveSPUtil.getAllSubjects(app));
        // After the add, the local and server records must both hold only id "1", and after the
        // remove both must be empty.
        assertEquals(Collections.singleton("1"), serverFavourites("1"));

        inRow(root, CASE, R.id.iv_like).performClick();
        waitUntil(() -> String.valueOf(count).equals(likeCount(main)));
        assertFalse(inRow(root, CASE, R.id.iv_like).isSelected());
        assertTrue(SubjectLoveSPUtil.getAllSubjects(app).isEmpty());
        assertTrue(serverFavourites("1").isEmpty());
    }

    @Test
    public void photoPageHeartAsksForLoginThenAddsAndRemovesTheFavourite() throws Exception {
        MainActivity main = openCasesTab(1, PHOTO, R.id.iv_user_fav);
        inRow(main.getWindow().getDecorView(), PHOTO, R.id.iv_cover).performClick();
        // Parcelled as on a device, so the pager gets copies of the list's photos.
        Parcel parcel = Parcel.obtain();
        // Writing the started intent to a Parcel, then rewinding to position 0 before reading,
        // gives the pager an intent rebuilt from bytes.
        shadowOf(main).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PhotoPageActivity page = Robolectric.buildActivity(PhotoPageActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        View root = page.getWindow().getDecorView();
        waitForText(root, PHOTO);
        TextView fav = (TextView) inRow(root, PHOTO, R.id.tv_photo_fav);
        // Strips every non-digit from the favourite label, so a label ending in " 12" gives 12.
        int count = Integer.parseInt(fav.getText().toString().replaceAll("\\D", ""));

        fav.performClick();
        logIn(shadowOf(page).getNextStartedActivity(), "13900000902");

        inRow(root, PHOTO, R.id.tv_photo_fav).performClick();
        // The pager label must switch to the faved text with the count plus one.
        waitForText(root, "已收藏 " + (count + 1));
        // The photo list under main must show the new count too, although the pager works on
        // copies of its photos.
        waitUntil(() -> String.valueOf(count + 1).equals(
                ((TextView) inRow(main.getWindow().getDecorView(), PHOTO, R.id.tv_fav_num)).getText().toString()));
        assertEquals(Collections.singleton("1"), PhotoLoveSPUtil.getAllPhotos(app));
        assertEquals(Collections.singleton("1"), serverFavourites("2"));

        inRow(root, PHOTO, R.id.tv_photo_fav).performClick();
        waitForText(root, "收藏 " + count);
        assertTrue(PhotoLoveSPUtil.getAllPhotos(app).isEmpty());
        assertTrue(serverFavourites("2").isEmpty());
    }

    /**
     * Stores a stale login plus one saved photo id and one saved subject id, as an earlier account
     * would have left them.
     */
    private void storeExpiredLogin() {
        UserSteps.storeExpiredLogin("9901", "13900000903");
        PhotoLoveSPUtil.putOnePhoto(app, "3");
        SubjectLoveSPUtil.putOneSubject(app, "5");
    }

    @Test
    public void expiredSessionSendsToLoginAndTheNextLoginKeepsOnlyItsOwnSavedIds() throws Exception {
        storeExpiredLogin();
        MainActivity main = openCasesTab(1, PHOTO, R.id.iv_user_fav);
        View root = main.getWindow().getDecorView();
        inRow(root, PHOTO, R.id.iv_user_fav).performClick();
        // peek waits without consuming the started intent, which the LoginActivity below is built
        // from.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertFalse(LoginUtil.isUserLogin(app));
        // The expired session has already emptied the saved photo ids before any new login.
        assertTrue(PhotoLoveSPUtil.getAllPhotos(app).isEmpty());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Login opens with the expired account's phone already filled in.
        assertEquals("13900000903", ((EditText) login.findViewById(R.id.et_phone)).getText().toString());

        storeExpiredLogin();
        main.switchTab(3, 0);
        waitUntil(() -> inRow(root, CASE, R.id.iv_like) != null);
        inRow(root, CASE, R.id.iv_like).performClick();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        // On this path the old subject id is still stored when the login wall appears.
        assertEquals(Collections.singleton("5"), SubjectLoveSPUtil.getAllSubjects(app));
        logIn(shadowOf(main).getNextStartedActivity(), "13900000904");
        // Logging in with another number drops the old subject id, and also the photo id stored
        // again by the second storeExpiredLogin call.
        assertTrue(SubjectLoveSPUtil.getAllSubjects(app).isEmpty());
        assertTrue(PhotoLoveSPUtil.getAllPhotos(app).isEmpty());
    }
}
