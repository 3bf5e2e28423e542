/*
 * Static helpers shared by the user tests. logIn drives the real LoginActivity through its fields
 * and button, and storeExpiredLogin plants a saved user directly. favourite and serverFavourites
 * talk to the server through the app's own DecorationApi, blocking until the first reply.
 * shownText and inRow search the live view tree: shownText finds a visible TextView by its exact
 * text, and inRow climbs from that text to the list row holding it, then looks up another view in
 * that row by id.
 */
package testsupport;

import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.DecorationCase;
import android.decorate.baike.jiajuol.com.bean.UserInfo;
import android.decorate.baike.jiajuol.com.net.DecorationApi;
import android.decorate.baike.jiajuol.com.net.ServerApiManager;
import android.decorate.baike.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorate.baike.jiajuol.com.utils.LoginUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Steps of the tests about users: logging in, favourites kept by the server, list rows. */
public class UserSteps {

    /** Logs in with the phone and any code on the login screen that the intent opens. */
    public static LoginActivity logIn(Intent intent, String phone) throws Exception {
        // setup() takes the activity through create, start and resume, so the login views exist
        // before the fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_code)).setText("1234");
        // Returns only after the activity has begun finishing, so the caller sees the state the
        // login left behind; the activity itself is handed back for further checks.
        login.findViewById(R.id.btn_login).performClick();
        AppTest.waitUntil(login::isFinishing);
        return login;
    }

    /** Stores a logged-in user whose session the server does not know, so it answers "1004". */
    public static void storeExpiredLogin(String userId, String phone) {
        // Only the id and the phone are set, so every other UserInfo field keeps its default. The
        // user is written straight through LoginUtil, with no call to the server.
        UserInfo gone = new UserInfo();
        gone.setUser_base_id(userId);
        gone.setPhone(phone);
        LoginUtil.saveUserInfo(RuntimeEnvironment.getApplication(), gone);
    }

    /** Adds ("add") or removes ("del") the logged-in user's favourites: type "1" cases, "2" photos. */
    public static void favourite(String action, String type, String ids) {
        // The three values go to the server as given, with no check of the action or the type.
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("type", type);
        params.put("collect_id", ids);
        // toBlocking().first() waits for the first reply and throws if the call errors or
        // completes without one, so a failed request fails the calling test.
        api().operateUserFavoriteList(params).toBlocking().first();
    }

    /** The ids of the logged-in user's favourites of the type that the server keeps. */
    public static Set<String> serverFavourites(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        Set<String> ids = new HashSet<>();
        // The set drops repeated ids. A reply with no data or no list throws NullPointerException
        // here.
        for (DecorationCase item : api().getUserSubjectList(params).toBlocking().first().getData().getList()) {
            ids.add(item.getId());
        }
        return ids;
    }

    /**
     * Looks up the DecorationApi through ServerApiManager on every call, with the Robolectric
     * application as context, so requests go wherever the app itself sends them.
     */
    private static DecorationApi api() {
        return ServerApiManager.getInstance(RuntimeEnvironment.getApplication()).getApi(DecorationApi.class);
    }

    /** The view with the id in the list row that shows the text, or null when no shown row does. */
    public static View inRow(View root, String text, int id) {
        // Starts from the first shown TextView whose text matches exactly, found as shownText
        // describes.
        View row = shownText(root, text);
        if (row == null) {
            return null;
        }
        // Climbs until the parent is an AbsListView or a RecyclerView, so row becomes that list's
        // direct child. With no such ancestor, the climb stops at the top view, whose parent is
        // not a View, and the id is then searched in the whole tree.
        while (row.getParent() instanceof View && !(row.getParent() instanceof AbsListView)
                && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // findViewById can also match the row itself, and gives null when the row holds no view
        // with that id.
        return row.findViewById(id);
    }

    /** The first shown text view with exactly the text, or null. */
    public static TextView shownText(View root, String text) {
        // isShown is false when this view or any ancestor is not VISIBLE, or when the view is not
        // attached, so a hidden subtree is skipped as a whole.
        if (!root.isShown()) {
            return null;
        }
        // The match is exact and case-sensitive on the displayed text, so a substring or extra
        // whitespace does not count.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // The walk is depth-first in child order, so the match returned is the earliest one in
            // a pre-order walk of the tree.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
