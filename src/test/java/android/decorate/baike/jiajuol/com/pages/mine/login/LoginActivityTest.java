/*
 * Covers login and the user info screen. Logging in from the mine tab names the user from the
 * phone. Renaming and logging out update the tab. Login fetches saved favourite ids, and logout
 * clears them but keeps the last phone. Phone and code checks happen before any request. An
 * expired session on save sends the user to login. Updates arrive after background requests, so
 * checks wait on the views.
 */
package android.decorate.baike.jiajuol.com.pages.mine.login;

import android.content.Context;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.pages.MainActivity;
import android.decorate.baike.jiajuol.com.utils.LoginUtil;
import android.decorate.baike.jiajuol.com.utils.PhotoLoveSPUtil;
import android.decorate.baike.jiajuol.com.utils.SubjectLoveSPUtil;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.ColorUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.UserSteps.favourite;
import static testsupport.UserSteps.logIn;
import static testsupport.UserSteps.storeExpiredLogin;

public class LoginActivityTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void logsInFromMineThenRenamesAndLogsOut() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchTab(4, 0);
        TextView name = (TextView) main.findViewById(R.id.tv_user_name);
        // While logged out, the name label reads 登录.
        assertEquals("登录", name.getText().toString());

        main.findViewById(R.id.ll_mine_info).performClick();
        logIn(shadowOf(main).getNextStartedActivity(), "13900000911");
        // The default nickname is 用户 plus the phone's last four digits, 0911 for 13900000911.
        waitUntil(() -> "用户0911".equals(name.getText().toString()));
        assertEquals("13900000911", LoginUtil.getUserInfo(app).getPhone());

        main.findViewById(R.id.ll_mine_info).performClick();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        EditText nickname = (EditText) info.findViewById(R.id.et_nickname);
        assertEquals("用户0911", nickname.getText().toString());
        nickname.setText("装修达人");
        info.findViewById(R.id.btn_save_nickname).performClick();
        // The new nickname reaches the label on the main screen, a different activity from the one
        // that saved it.
        waitUntil(() -> "装修达人".equals(name.getText().toString()));

        Button logout = (Button) info.findViewById(R.id.btn_logout);
        // The logout button's fill and text colours must reach a contrast of at least 4.5 to 1.
        int fill = ((GradientDrawable) logout.getBackground()).getColor().getDefaultColor();
        assertTrue(ColorUtils.calculateContrast(logout.getCurrentTextColor(), fill) >= 4.5);
        logout.performClick();
        // One idle lets the logout finish. That closes the info screen and resets the label to 登录.
        idle();
        assertTrue(info.isFinishing());
        assertEquals("登录", name.getText().toString());
        assertFalse(LoginUtil.isUserLogin(app));

        main.findViewById(R.id.ll_mine_info).performClick();
        Intent again = shadowOf(main).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, again).setup().get();
        // After logout, the phone field is prefilled with the last phone used.
        assertEquals("13900000911", ((EditText) login.findViewById(R.id.et_phone)).getText().toString());
        logIn(again, "13900000911");
        // Logging back in shows 装修达人 again, so the renamed nickname was kept on the server.
        waitUntil(() -> "装修达人".equals(name.getText().toString()));
    }

    @Test
    public void loginFetchesTheSavedFavouriteIdsAndLogoutDropsThemButKeepsThePhone() throws Exception {
        // Started from the application context, so the Intent lands on the application's started
        // list, not an activity's.
        LoginActivity.start(app);
        logIn(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), "13900000912");
        favourite("add", "1", "3,9");
        favourite("add", "2", "6");
        // Favourites added after login stay off the device until the next login fetches them.
        assertTrue(SubjectLoveSPUtil.getAllSubjects(app).isEmpty());

        // A plain LoginActivity Intent is enough to log in again.
        logIn(new Intent(app, LoginActivity.class), "13900000912");
        waitUntil(() -> SubjectLoveSPUtil.getAllSubjects(app).equals(new HashSet<>(Arrays.asList("3", "9")))
                && PhotoLoveSPUtil.getAllPhotos(app).equals(Collections.singleton("6")));

        // A UserInfoActivity built without extras can still log out.
        Robolectric.buildActivity(UserInfoActivity.class).setup().get().findViewById(R.id.btn_logout).performClick();
        idle();
        assertNull(LoginUtil.getUserInfo(app));
        assertTrue(SubjectLoveSPUtil.getAllSubjects(app).isEmpty());
        assertTrue(PhotoLoveSPUtil.getAllPhotos(app).isEmpty());
        // The last phone outlives logout, which lets the login screen prefill it.
        assertEquals("13900000912", LoginUtil.getLastUserName(app));
    }

    @Test
    public void refusesBadPhonesAndAnEmptyCodeAndSendsTheCodeToAGoodPhone() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = (EditText) login.findViewById(R.id.et_phone);
        EditText code = (EditText) login.findViewById(R.id.et_code);
        TextView getCode = (TextView) login.findViewById(R.id.tv_get_code);
        code.setText("1234");
        // Refused cases: empty, ten digits, a leading 2, and a letter among eleven characters.
        // Each is tried on both the code button and the login button. Resetting toasts before each
        // click ensures the toast read came from that click, and the phone is the assertion's
        // message.
        for (String bad : new String[]{"", "1390000091", "23900000913", "1390000091a"}) {
            phone.setText(bad);
            for (int button : new int[]{R.id.tv_get_code, R.id.btn_login}) {
                ShadowToast.reset();
                login.findViewById(button).performClick();
                assertEquals(bad, "请输入正确的手机号", ShadowToast.getTextOfLatestToast());
            }
        }
        phone.setText("13900000913");
        // With a good phone and an empty code, the code is what gets refused.
        code.setText("");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        getCode.performClick();
        waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // After sending, the code button is disabled and counts down with text ending in 秒后重发.
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("秒后重发"));
        // Idling after the send checks that asking for a code neither logs in nor closes the
        // screen.
        idle();
        assertFalse(LoginUtil.isUserLogin(app));
        assertFalse(login.isFinishing());
    }

    @Test
    public void nicknameMustNotBeEmptyAndAnExpiredSessionSendsToLoginKeepingThePhone() throws Exception {
        // The stored login for user 9902 is expired. The blank nickname check below still runs
        // first, with no request.
        storeExpiredLogin("9902", "13900000914");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        EditText nickname = (EditText) info.findViewById(R.id.et_nickname);
        // A single space is refused as empty, so whitespace alone does not count as a nickname.
        nickname.setText(" ");
        info.findViewById(R.id.btn_save_nickname).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        nickname.setText("新名字");
        info.findViewById(R.id.btn_save_nickname).performClick();
        // Saving a good nickname under the expired session must close the screen, start login and
        // log out, while keeping the phone.
        waitUntil(info::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertFalse(LoginUtil.isUserLogin(app));
        assertEquals("13900000914", LoginUtil.getLastUserName(app));
    }
}
