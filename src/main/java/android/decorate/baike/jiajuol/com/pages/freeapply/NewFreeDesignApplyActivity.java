/*
 * Collects a free-design application and posts it through IntegratedServiceBiz.applyFreeDesign.
 * initViews prefills the phone from the logged-in user and the city from the stored selection or
 * location. A tap on the city label opens SelectLocationActivity, whose result replaces both the
 * label and cityId. cityId and the label are only ever set together, because submit checks the
 * label but sends cityId. The apply button is disabled while a request is in flight and enabled
 * again when it ends.
 */
package android.decorate.baike.jiajuol.com.pages.freeapply;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.City;
import android.decorate.baike.jiajuol.com.net.IntegratedServiceBiz;
import android.decorate.baike.jiajuol.com.pages.AppBaseActivity;
import android.decorate.baike.jiajuol.com.pages.hotcity.SelectLocationActivity;
import android.decorate.baike.jiajuol.com.utils.LoginUtil;
import android.decorate.baike.jiajuol.com.utils.sputil.LocationSPUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

/**
 * title: 免费设计
 * Name, city, area and phone, checked in that order (the last three as the calculator checks
 * them), sent with the caller's source and id. Success closes the screen; a failure keeps the
 * input.
 */
public class NewFreeDesignApplyActivity extends AppBaseActivity {

    private HeadView headView;
    private EditText nameInput;
    private TextView locationView;
    private EditText areaInput;
    private EditText phoneInput;
    private TextView applyButton;

    /**
     * Sent as "city_id"; it is null until initViews finds a stored city or the user picks one.
     */
    private String cityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_free_design_apply);
        initViews();
    }

    /**
     * @param source where the application comes from, e.g. "4" for the home page
     * @param id     the id of the company or designer applied to, "" when none
     */
    public static void start(Context context, String source, String id) {
        Intent intent = new Intent(context, NewFreeDesignApplyActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public String getPageId() {
        return "page_apply_design";
    }

    private void initViews() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setTitle(getString(R.string.user_apply_title));
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nameInput = (EditText) findViewById(R.id.et_name);
        locationView = (TextView) findViewById(R.id.tv_location);
        areaInput = (EditText) findViewById(R.id.et_area);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        applyButton = (TextView) findViewById(R.id.tv_apply);

        // Only a logged-in user gets a prefilled phone, and it can still be edited before
        // submitting.
        if (LoginUtil.isUserLogin(getApplicationContext())) {
            phoneInput.setText(LoginUtil.getUserInfo(getApplicationContext()).getPhone());
        }
        City city = LocationSPUtil.getSelectCity(getApplicationContext());
        // When the selected city's id is "0", the stored location is used instead. The label is
        // filled only if the resulting city has both an id and a name.
        if ("0".equals(city.getCity_id())) {
            city = LocationSPUtil.getLocation(getApplicationContext());
        }
        if (!TextUtils.isEmpty(city.getCity_id()) && !TextUtils.isEmpty(city.getCity_name())) {
            cityId = city.getCity_id();
            locationView.setText(city.getCity_name());
        }

        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked city comes back through onActivityResult.
                SelectLocationActivity.startActivityForResult(NewFreeDesignApplyActivity.this);
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Checks stop at the first failure and show its toast, and nothing is sent. The name is
        // trimmed both here and when sent, while area and phone are sent as typed.
        if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.user_apply_name_empty));
        } else if (TextUtils.isEmpty(locationView.getText())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.text_location_empty));
        } else if (TextUtils.isEmpty(areaInput.getText())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.text_area_empty));
        } else if (TextUtils.isEmpty(phoneInput.getText()) || !LoginUtil.isPhoneNumberValid(phoneInput.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.text_phone_format_invalid));
        } else {
            // Disabled before sending, so a second tap cannot post the same application twice.
            applyButton.setEnabled(false);
            Map<String, String> params = new HashMap<>();
            params.put("name", nameInput.getText().toString().trim());
            params.put("phone", phoneInput.getText().toString());
            params.put("city_id", cityId);
            params.put("area", areaInput.getText().toString());
            // source and id are read from the extras set by start().
            params.put("source", getIntent().getStringExtra("source"));
            params.put("id", getIntent().getStringExtra("id"));
            IntegratedServiceBiz.getInstance(getApplicationContext()).applyFreeDesign(params, new Subscriber<BaseResponse>() {
                @Override
                public void onCompleted() {
                    // Re-enabled after every finished request, including a successful one whose
                    // screen is already finishing.
                    applyButton.setEnabled(true);
                }

                @Override
                public void onError(Throwable e) {
                    applyButton.setEnabled(true);
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                }

                @Override
                public void onNext(BaseResponse response) {
                    // Only code "1000" counts as success; otherwise the server's description is
                    // shown as a toast.
                    if ("1000".equals(response.getCode())) {
                        ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.user_apply_success));
                        finish();
                    } else {
                        ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any OK result carrying data is taken as the picked city,
        // read from "city_id" and "cityName".
        if (resultCode == Activity.RESULT_OK && data != null) {
            cityId = data.getStringExtra("city_id");
            locationView.setText(data.getStringExtra("cityName"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, which ends the page with no extra parameters.
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }
}
