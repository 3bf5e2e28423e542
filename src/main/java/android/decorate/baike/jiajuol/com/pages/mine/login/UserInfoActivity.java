/*
 * Shows the stored user's avatar and nickname from LoginUtil and lets the user save a new nickname
 * or log out. Saving checks the text, disables the save button behind a loading dialog and sends
 * the nickname through MineBiz. The local UserInfo is rewritten and UserStateChangeEvent posted
 * only on code "1000". Code "1004" goes through LoginActivity.startReLogin and closes this screen.
 * Logout only clears local data; no request is made.
 */
package android.decorate.baike.jiajuol.com.pages.mine.login;

import android.app.Activity;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.UserInfo;
import android.decorate.baike.jiajuol.com.callback.UserStateChangeEvent;
import android.decorate.baike.jiajuol.com.net.MineBiz;
import android.decorate.baike.jiajuol.com.pages.AppBaseActivity;
import android.decorate.baike.jiajuol.com.utils.LoginUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.drawee.view.SimpleDraweeView;
import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * title: 个人资料
 * The logged-in user's avatar and nickname; the nickname is changed through MineBiz, and the user
 * can log out. Both post a UserStateChangeEvent.
 */
public class UserInfoActivity extends AppBaseActivity {

    private HeadView headView;
    private SimpleDraweeView avatarView;
    private EditText nicknameInput;
    private Button saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initViews();
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserInfoActivity.class));
    }

    @Override
    public String getPageId() {
        return "page_user_info";
    }

    private void initViews() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setTitle(getString(R.string.user_info_title));
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        avatarView = (SimpleDraweeView) findViewById(R.id.iv_user_photo);
        nicknameInput = (EditText) findViewById(R.id.et_nickname);
        saveButton = (Button) findViewById(R.id.btn_save_nickname);
        // Null when logged out; the avatar and nickname views then keep their layout defaults.
        UserInfo userInfo = LoginUtil.getUserInfo(getApplicationContext());
        if (userInfo != null) {
            avatarView.setImageURI(userInfo.getImgfile());
            nicknameInput.setText(userInfo.getNickname());
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNickname();
            }
        });
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout clears the stored user and favourite ids but keeps the last user name, so
                // the login screen can still prefill the phone.
                LoginUtil.deleteAllWithoutLastUserName(getApplicationContext());
                EventBus.getDefault().post(new UserStateChangeEvent());
                finish();
            }
        });
    }

    private void saveNickname() {
        // Final so the subscriber can store exactly the trimmed text that was sent.
        final String nickname = nicknameInput.getText().toString().trim();
        // A blank or all-space nickname is rejected before any request or button change.
        if (TextUtils.isEmpty(nickname)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.user_info_nickname_empty));
            return;
        }
        saveButton.setEnabled(false);
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        MineBiz.getInstance(getApplicationContext()).updateNickname(nickname, new Subscriber<BaseResponse<UserInfo>>() {
            @Override
            public void onCompleted() {
                // onCompleted and onError both restore the button and dismiss the dialog, because
                // one of them ends every request.
                saveButton.setEnabled(true);
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                saveButton.setEnabled(true);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<UserInfo> response) {
                if ("1000".equals(response.getCode())) {
                    // The response body is ignored. The stored user is read again and only its
                    // nickname is replaced, so the other saved fields stay as they were.
                    UserInfo userInfo = LoginUtil.getUserInfo(getApplicationContext());
                    userInfo.setNickname(nickname);
                    LoginUtil.saveUserInfo(getApplicationContext(), userInfo);
                    EventBus.getDefault().post(new UserStateChangeEvent());
                    ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.user_info_nickname_saved));
                } else if ("1004".equals(response.getCode())) {
                    // startReLogin clears the stored user and opens the login screen; finishing
                    // here means back does not return to this profile.
                    LoginActivity.startReLogin(UserInfoActivity.this);
                    finish();
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page timing starts on resume and ends on pause under "page_user_info".
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }
}
