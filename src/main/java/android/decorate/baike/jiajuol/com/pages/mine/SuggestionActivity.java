/*
 * Shows a feedback form with an optional contact phone and a required message, checks both when
 * submit is tapped, and posts them through MineBiz.submitSuggestion. onCreate inflates the layout,
 * then initViews binds the fields and opens the soft keyboard on the message box, then
 * setListeners wires the submit button. A TextWatcher caps the message at a weighted length of
 * 300. While a request is pending the button is disabled and a loading dialog shows; a response
 * code of "1000" closes the page, and any other code toasts the server's description. onResume and
 * onPause bracket the page for AnalyzeAgent.
 */
package android.decorate.baike.jiajuol.com.pages.mine;

import android.content.Context;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.net.MineBiz;
import android.decorate.baike.jiajuol.com.pages.AppBaseActivity;
import android.decorate.baike.jiajuol.com.utils.LoginUtil;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.haopinjia.base.common.utils.InputMethodUtils;
import com.haopinjia.base.common.utils.JLog;
import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

/**
 * title: 意见反馈
 */
public class SuggestionActivity extends AppBaseActivity {

    private HeadView headView;
    private EditText contactInput;
    private EditText suggestionInput;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        initData();
        // initViews must run before setListeners, because setListeners dereferences submitButton,
        // which only initViews assigns; swapping the two calls throws a NullPointerException.
        initViews();
        setListeners();
    }

    @Override
    public String getPageId() {
        // This id is what onPause hands to AnalyzeAgent when the page ends.
        return "page_feedback";
    }

    public static void start(Context context) {
        // The intent carries no extras, so the form opens empty on every launch.
        Intent intent = new Intent(context, SuggestionActivity.class);
        context.startActivity(intent);
    }

    private void initData() {

    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setTitle("意见反馈");
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
    }

    private void initViews() {
        initHead();
        contactInput = (EditText) findViewById(R.id.et_phone);
        suggestionInput = (EditText) findViewById(R.id.et_suggestion);
        suggestionInput.addTextChangedListener(new WordLimitWatcher());
        submitButton = (Button) findViewById(R.id.btn_submit_suggestion);
        // The keyboard opens focused on the message field, the one input that must be filled.
        InputMethodUtils.showSoftInputFromWindow(this, suggestionInput);
    }

    private void setListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String contact = contactInput.getText().toString();
        // An empty contact is allowed, and only a non-empty one must pass
        // LoginUtil.isPhoneNumberValid; for example "" goes on to the message check, while a
        // malformed number stops here with a format toast.
        if (!TextUtils.isEmpty(contact) &&
                !LoginUtil.isPhoneNumberValid(contact)) {
            ToastView.showAutoDismiss(getApplicationContext(),
                    getString(R.string.text_phone_format_invalid));
        } else {
            String message = suggestionInput.getText().toString();
            if (TextUtils.isEmpty(message)) {
                ToastView.showAutoDismiss(getApplicationContext(),
                        getString(R.string.text_input_suggestion_tip));
            } else {
                // The button is disabled before the request so repeated taps cannot send
                // duplicates; onCompleted or onError turns it back on and dismisses the dialog.
                submitButton.setEnabled(false);
                ProgressDialogUtil.showLoadingDialog(this, R.string.text_suggestion_submitting);
                Map<String, String> param = new HashMap<>();
                param.put("message", message);
                param.put("contact", contact);
                // resource is sent as the fixed string "1" with every submission, alongside the
                // message and the possibly empty contact.
                param.put("resource", "1");
                MineBiz.getInstance(getApplicationContext()).submitSuggestion(param, new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        submitButton.setEnabled(true);
                        ProgressDialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        submitButton.setEnabled(true);
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        handleResponse(response);
                    }

                    public void handleResponse(BaseResponse response) {
                        // Only code "1000" counts as success and finishes the activity; any other
                        // code keeps the form filled in and shows the server's description, so the
                        // user can send it again.
                        if (response.getCode().equals("1000")) {
                            finish();
                        } else {
                            ToastView.showAutoDismiss(getApplicationContext(),
                                    response.getDescription());
                        }
                    }
                });

            }
        }

    }

    class WordLimitWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String lastText = s.toString();
            if (!TextUtils.isEmpty(lastText)) {
                String limitText = truncateToLimit(lastText);
                // When the cut text differs from the input, the field is rewritten and the cursor
                // is moved to its end. That setText call fires afterTextChanged again, but the
                // second pass sees text already within the limit, gets it back unchanged, and
                // skips this branch, so there is no loop.
                if (!TextUtils.isEmpty(limitText) && !limitText.equals(lastText)) {
                    ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.text_suggest_word_number_too_large));
                    suggestionInput.setText(limitText);
                    suggestionInput.setSelection(limitText.length());
                }
            }
        }

        // Characters taking 3 bytes in UTF-8 count as two, others as one; the text is cut once the count passes 300.
        private String truncateToLimit(String source) {
            String result = source;
            int length = source.length(), currentLen = 0;
            String singleChar;
            // Each character is weighed by its own UTF-8 size: a Chinese character (3 bytes) adds
            // 2 and an ASCII letter adds 1. So 150 Chinese characters reach exactly 300 and are
            // kept, while a 151st brings the count to 302 and the result is cut to the first 150.
            for (int i = 0; i < length; i++) {
                singleChar = source.substring(i, i + 1);
                try {
                    if (singleChar.getBytes("utf-8").length == 3) {
                        currentLen = currentLen + 2;
                    } else {
                        currentLen++;
                    }
                } catch (UnsupportedEncodingException e) {
                    // Every Java platform must support UTF-8, so this branch is not expected to
                    // run; if it did, the character would add nothing to the count.
                    e.printStackTrace();
                }

                if (currentLen > 300) {
                    // substring(0, i) drops the character that pushed the count past 300, together
                    // with everything after it.
                    result = source.substring(0, i);
                    break;
                }
            }
            return result;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause, so each visible stretch of the page is reported as one
        // span.
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }
}
