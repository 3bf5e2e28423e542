/*
 * Runs a two-step phone login. requestCode checks the phone and asks MineBiz for a code; on code
 * "1000" it starts a 60-second countdown that keeps getCodeButton disabled. login checks the phone
 * and code and then calls MineBiz.login. Each button is disabled while its request runs, and the
 * subscriber callbacks re-enable it. The phone field is prefilled from LoginUtil's last user name,
 * which startReLogin keeps while clearing the rest. codeTimer is the only state shared between the
 * countdown and onDestroy.
 */
package android.decorate.baike.jiajuol.com.pages.mine.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.UserInfo;
import android.decorate.baike.jiajuol.com.callback.UserStateChangeEvent;
import android.decorate.baike.jiajuol.com.net.DecorationBiz;
import android.decorate.baike.jiajuol.com.net.MineBiz;
import android.decorate.baike.jiajuol.com.pages.AppBaseActivity;
import android.decorate.baike.jiajuol.com.pages.mine.AppInfoWebViewActivity;
import android.decorate.baike.jiajuol.com.utils.LoginUtil;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * title: 登录
 * Phone and verification code. A successful login stores the user for LoginUtil, fetches the saved
 * favourite ids, posts a UserStateChangeEvent and closes the screen.
 */
public class LoginActivity extends AppBaseActivity {

    private HeadView headView;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView getCodeButton;
    private Button loginButton;
    /**
     * Null until a code request gets code "1000". Each later such reply replaces it, which can
     * only happen after the previous countdown's onFinish has re-enabled the button.
     */
    private CountDownTimer codeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // A context that is not an Activity has no task to join, so startActivity needs
        // FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as start, but an Activity is required, so the new-task flag is never added.
     */
    public static void startLogin(Activity activity) {
        start(activity);
    }

    /**
     * The session expired: the stored login data go, the last user name stays and is offered.
     */
    public static void startReLogin(Activity activity) {
        // The data is cleared before the screen opens, so initViews still finds the kept last user
        // name to prefill.
        LoginUtil.deleteAllWithoutLastUserName(activity.getApplicationContext());
        start(activity);
    }

    @Override
    public String getPageId() {
        return "page_login";
    }

    private void initViews() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setTitle(getString(R.string.user_login_title));
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        phoneInput = (EditText) findViewById(R.id.et_phone);
        codeInput = (EditText) findViewById(R.id.et_code);
        getCodeButton = (TextView) findViewById(R.id.tv_get_code);
        loginButton = (Button) findViewById(R.id.btn_login);
        // Fills in the last phone that logged in; when none was saved this is "" and the field
        // stays empty.
        phoneInput.setText(LoginUtil.getLastUserName(getApplicationContext()));

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.tv_reg_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInfoWebViewActivity.start(LoginActivity.this, true);
            }
        });
    }

    private void requestCode() {
        String phone = phoneInput.getText().toString().trim();
        // An invalid number returns before the button is disabled, so the user can correct the
        // field and tap again.
        if (!LoginUtil.isPhoneNumberValid(phone)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.text_phone_format_invalid));
            return;
        }
        // Disabled before the request so repeated taps don't send several codes; onError, any
        // reply code other than "1000", or the countdown's onFinish turn it back on.
        getCodeButton.setEnabled(false);
        MineBiz.getInstance(getApplicationContext()).getVerifyCode(phone, new Subscriber<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                getCodeButton.setEnabled(true);
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse response) {
                // Only code "1000" starts the countdown; any other code re-enables the button at
                // once and shows the server's description.
                if ("1000".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.user_login_code_sent));
                    startCountDown();
                } else {
                    getCodeButton.setEnabled(true);
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    /**
     * The code button stays disabled for 60 seconds, showing the seconds left.
     */
    private void startCountDown() {
        // Runs 60000 ms with a tick every 1000 ms. The shown seconds come from truncating
        // division, e.g. a tick at 59800 ms left shows 59.
        codeTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText(getString(R.string.user_login_code_countdown, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                // Restores the original label, then re-enables the button for a new request.
                getCodeButton.setText(R.string.user_login_get_code);
                getCodeButton.setEnabled(true);
            }
        }.start();
    }

    private void login() {
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        // Checks run in order (phone format first, then empty code), and only the first failing
        // check's message is shown.
        if (!LoginUtil.isPhoneNumberValid(phone)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.text_phone_format_invalid));
        } else if (TextUtils.isEmpty(code)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.user_login_code_empty));
        } else {
            // The button is disabled and a loading dialog is shown for the request; onCompleted
            // and onError both undo this, since an Rx subscriber ends with one or the other.
            loginButton.setEnabled(false);
            ProgressDialogUtil.showLoadingDialog(this, R.string.user_login_logging_in);
            MineBiz.getInstance(getApplicationContext()).login(phone, code, new Subscriber<BaseResponse<UserInfo>>() {
                @Override
                public void onCompleted() {
                    loginButton.setEnabled(true);
                    ProgressDialogUtil.dismissLoadingDialog();
                }

                @Override
                public void onError(Throwable e) {
                    loginButton.setEnabled(true);
                    ProgressDialogUtil.dismissLoadingDialog();
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                }

                @Override
                public void onNext(BaseResponse<UserInfo> response) {
                    // Code "1000" with null data is handled like any other failure and only shows
                    // the description.
                    if ("1000".equals(response.getCode()) && response.getData() != null) {
                        // Clears the previous user and the favourite ids before saving the new
                        // user. saveUserInfo then also records the response's phone as the last
                        // user name when one is present.
                        LoginUtil.deleteAllWithoutLastUserName(getApplicationContext());
                        LoginUtil.saveUserInfo(getApplicationContext(), response.getData());
                        // Refills the favourite ids that were just cleared; this screen does not
                        // wait for the result.
                        DecorationBiz.getInstance(getApplicationContext()).getUserFavoriteIds();
                        // Posted before finish so listening screens can refresh their logged-in
                        // state.
                        EventBus.getDefault().post(new UserStateChangeEvent());
                        finish();
                    } else {
                        ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page timing starts on resume and ends on pause under "page_login".
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no code was ever sent. Cancelling stops ticks that would otherwise keep
        // updating views of the destroyed activity.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
    }
}
