/*
 * Collects a city, house area and phone number, sends them to the decoration calculator request
 * and shows the per-room costs and total it returns. onCreate builds the views before binding
 * listeners, and initViews fills in the phone for logged-in users, the city from stored
 * preferences and the applied-users count. The city can be changed through the location picker,
 * whose result arrives in onActivityResult. Submission is gated first by the policy checkbox and
 * then by the field checks in submitQuotation. calculatedPhones remembers each phone that already
 * got a successful result, so later requests for that phone are flagged is_more "1".
 */
package android.decorate.baike.jiajuol.com.pages.freeapply;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.City;
import android.decorate.baike.jiajuol.com.bean.DecorationCalculationResult;
import android.decorate.baike.jiajuol.com.bean.FreeServiceInfo;
import android.decorate.baike.jiajuol.com.net.DecorationBiz;
import android.decorate.baike.jiajuol.com.net.IntegratedServiceBiz;
import android.decorate.baike.jiajuol.com.pages.AppBaseActivity;
import android.decorate.baike.jiajuol.com.pages.hotcity.SelectLocationActivity;
import android.decorate.baike.jiajuol.com.pages.mine.AppInfoWebViewActivity;
import android.decorate.baike.jiajuol.com.utils.LoginUtil;
import android.decorate.baike.jiajuol.com.utils.sputil.AppInfoSPUtil;
import android.decorate.baike.jiajuol.com.utils.sputil.LocationSPUtil;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.haopinjia.base.common.utils.ActivityUtil;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ObservableScrollView;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

/**
 * 装修计算器页面
 */
public class DecorationCalculatorActivity extends AppBaseActivity {

    private HeadView headView;
    private ObservableScrollView scrollView;
    private TextView locationView;
    private TextView houseAreaView;
    private EditText phoneInput;
    private ImageView policyCheck;
    private TextView policyView;
    private TextView quotationButton;
    private TextView applyNumberView;

    private TextView resultView;

    private TextView bedroomView;
    private TextView parlourView;
    private TextView kitchenView;
    private TextView toiletView;
    private TextView otherView;

    private String cityId;
    private String cityName;
    private String provinceName;

    /**
     * Keys are phone strings that received a successful result during this activity's life; only
     * whether a key is present matters, and the map lives in memory only.
     */
    private Map<String, Boolean> calculatedPhones = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decoration_calculator);
        initViews();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume opens an analytics span that the matching pause closes, with no extra
        // params.
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    private void initViews() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headView.setTitle("装修计算器");

        scrollView = (ObservableScrollView) findViewById(R.id.sv_container);
        scrollView.setOnObservableScrollViewScrollChanged(new ObservableScrollView.OnObservableScrollViewScrollChanged() {
            @Override
            public void onObservableScrollViewScrollChanged(int l, int t, int oldl, int oldt) {
                //滑动时，将键盘隐藏
                ActivityUtil.hideSoft(DecorationCalculatorActivity.this);
            }
        });

        locationView = (TextView) findViewById(R.id.tv_location);

        houseAreaView = (TextView) findViewById(R.id.tv_house_area);

        phoneInput = (EditText) findViewById(R.id.tv_phone);

        policyCheck = (ImageView) findViewById(R.id.iv_policy_check);
        // The policy box starts checked, so the quote button starts in its active style.
        policyCheck.setSelected(true);
        policyView = (TextView) findViewById(R.id.tv_policy);

        quotationButton = (TextView) findViewById(R.id.tv_get_quotation);

        applyNumberView = (TextView) findViewById(R.id.tv_number_apply);
        // Must come after applyNumberView is looked up, because it writes to that view.
        loadApplyNumber();

        resultView = (TextView) findViewById(R.id.tv_calculator_result);

        parlourView = (TextView) findViewById(R.id.tv_parlour);
        bedroomView = (TextView) findViewById(R.id.tv_bedroom);
        kitchenView = (TextView) findViewById(R.id.tv_kitchen);
        toiletView = (TextView) findViewById(R.id.tv_toilet);
        otherView = (TextView) findViewById(R.id.tv_other);

        // Prefills the phone field with the logged-in user's number, which the user can still
        // edit.
        if (LoginUtil.isUserLogin(getApplicationContext())) {
            phoneInput.setText(LoginUtil.getUserInfo(getApplicationContext()).getPhone());
        }

        // Also sets the cityId, cityName and provinceName fields; if the stored city is incomplete
        // they stay unset and the label stays empty, which submitQuotation rejects.
        setLocationText(locationView);
    }

    private void setLocationText(TextView locationView) {

        City city = LocationSPUtil.getSelectCity(getApplicationContext());
        if (city != null) {
            City shownCity = city;
            // A selected city id of "0" makes the label use the stored located city instead.
            if ("0".equals(city.getCity_id())) {
                shownCity = LocationSPUtil.getLocation(getApplicationContext());
            }
            // The label and fields change only when id, city name and province name are all
            // non-empty.
            if (!TextUtils.isEmpty(shownCity.getCity_id())
                    && !TextUtils.isEmpty(shownCity.getCity_name())
                    && !TextUtils.isEmpty(shownCity.getProvince_name()) ) {

                String text = "";
                // Other cities are shown as province, a space, then city, for example "广东" and
                // "广州" give "广东 广州".
                if (!TextUtils.isEmpty(shownCity.getCity_name())) {   //北京 上海 天津 重庆 只显示市名
                    switch (shownCity.getCity_name()) {
                        case "北京":
                        case "上海":
                        case "天津":
                        case "重庆":
                            text = shownCity.getCity_name();
                            break;
                        default:
                            text = shownCity.getProvince_name() + " " + shownCity.getCity_name();
                            break;
                    }
                }
                locationView.setText(text);
                cityId = shownCity.getCity_id();
                cityName = shownCity.getCity_name();
                provinceName = shownCity.getProvince_name();
            }
        }
    }

    private void loadApplyNumber() {
        // Shows the raw template at once. With cached info it formats in the cached count and
        // requests the number again with no callback, so the view keeps the cached value for now.
        // Without a cache it waits for the callback to fill the count in.
        applyNumberView.setText(Html.fromHtml(getString(R.string.text_quotation_applied)));
        FreeServiceInfo freeServiceInfo = AppInfoSPUtil.getFreeServiceInfo(getApplicationContext());
        if (freeServiceInfo != null) {
            applyNumberView.setText(Html.fromHtml(String.format(getString(R.string.text_quotation_applied), freeServiceInfo.getServiceNum())));
            IntegratedServiceBiz.getInstance(getApplicationContext()).getServiceNum(null);
        } else {
            IntegratedServiceBiz.getInstance(getApplicationContext()).getServiceNum(new Runnable() {
                @Override
                public void run() {
                    // Re-reads the stored info after the request finishes; if it is still missing,
                    // the label keeps the unformatted template.
                    FreeServiceInfo freeServiceInfo = AppInfoSPUtil.getFreeServiceInfo(getApplicationContext());
                    if (freeServiceInfo != null) {
                        applyNumberView.setText(Html.fromHtml(String.format(getString(R.string.text_quotation_applied), freeServiceInfo.getServiceNum())));
                    }
                }
            });
        }
    }

    private void bindListeners() {

        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked city comes back through onActivityResult, which handles any request
                // code with an OK result.
                SelectLocationActivity.startActivityForResult(DecorationCalculatorActivity.this);
            }
        });

        policyCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling only changes the button's background; the button stays clickable, and
                // its handler checks the box state itself.
                policyCheck.setSelected(!policyCheck.isSelected());
                if (!policyCheck.isSelected()) {
                    quotationButton.setBackgroundResource(R.drawable.shape_corner_gray);
                } else {
                    quotationButton.setBackgroundResource(R.drawable.selector_apply_design_button);
                }
            }
        });

        policyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInfoWebViewActivity.start(DecorationCalculatorActivity.this, false);
            }
        });

        quotationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The policy box is checked before any field checks, so an unchecked box always
                // gives the agreement toast.
                if (!policyCheck.isSelected()) {
                    ToastView.showAutoDismiss(getApplicationContext(), "您需要先同意《用户协议》才能获取详细报价");
                } else {
                    submitQuotation();
                }
            }
        });
    }

    private void submitQuotation() {
        // Checks run in order: location label, then area, then phone (non-empty and a valid
        // format). The first failure shows its toast and nothing is sent.
        if (TextUtils.isEmpty(locationView.getText())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.text_location_empty));
        } else if (TextUtils.isEmpty(houseAreaView.getText())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.text_area_empty));
        } else if (TextUtils.isEmpty(phoneInput.getText()) || !LoginUtil.isPhoneNumberValid(phoneInput.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.text_phone_format_invalid));
        } else {
            // Disabled while the request is in flight to block repeat taps, and re-enabled in
            // onCompleted or onError.
            quotationButton.setEnabled(false);

            HashMap<String, String> params = new HashMap<>();

            params.put("area", houseAreaView.getText().toString());

            params.put("phone", phoneInput.getText().toString());
            params.put("userid", LoginUtil.getUserId(getApplicationContext()));
            // cityId comes from setLocationText or from the picker result, whichever ran last.
            params.put("city", cityId);
            params.put("des", "首页-计算器");
            params.put("source_site","1");

            // Captured as final for the callback. A second submit with the same phone after a
            // success sends is_more "1", and a new phone sends "0".
            final String phone = phoneInput.getText().toString();
            if (calculatedPhones.containsKey(phone)) {
                params.put("is_more", "1");
            } else {
                params.put("is_more", "0");
            }

            DecorationBiz.getInstance(getApplicationContext()).getDecotaionCalculateResult(params, new Subscriber<BaseResponse<DecorationCalculationResult>>() {
                @Override
                public void onCompleted() {
                    quotationButton.setEnabled(true);
                }

                @Override
                public void onError(Throwable e) {
                    quotationButton.setEnabled(true);
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                }

                @Override
                public void onNext(BaseResponse<DecorationCalculationResult> response) {
                    handleResponse(response);
                }

                public void handleResponse(BaseResponse<DecorationCalculationResult> response) {
                    // On "1000", fills the five room labels and the total, prefixed with the yen
                    // sign, and relabels the button. It then clears the area so the next request
                    // needs a new value, and records the phone. Other codes leave the screen
                    // unchanged.
                    if ("1000".equals(response.getCode())) {
                        bedroomView.setText(getString(R.string.text_cal_result, response.getData().getBedroom()));
                        parlourView.setText(getString(R.string.text_cal_result, response.getData().getParlour()));
                        kitchenView.setText(getString(R.string.text_cal_result, response.getData().getKitchen()));
                        toiletView.setText(getString(R.string.text_cal_result, response.getData().getToilet()));
                        otherView.setText(getString(R.string.text_cal_result, response.getData().getOther()));
                        resultView.setText("￥" + response.getData().getTotal());
                        quotationButton.setText(getString(R.string.text_refetch_cal_result));

                        houseAreaView.setText("");

                        calculatedPhones.put(phone, true);
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Rebuilds the label from the picker extras. The four municipalities keep just the
            // city name. Other cities are joined with a space and trimmed, so a null province with
            // "广州" gives "广州". An empty name clears the label, which submitQuotation then rejects.
            this.cityId = data.getStringExtra("city_id");
            String province_name = data.getStringExtra("province_name");
            String cityName = data.getStringExtra("cityName");
            if (!TextUtils.isEmpty(cityName)) {   //北京 上海 天津 重庆 只显示市名
                switch (cityName) {
                    case "北京":
                    case "上海":
                    case "天津":
                    case "重庆":
                        break;
                    default:
                        if (province_name == null) {
                            province_name = "";
                        }
                        if (cityName == null) {
                            cityName = "";
                        }
                        cityName = province_name + " " + cityName;
                        cityName = cityName.trim();
                        break;
                }
            } else {
                cityName = "";
            }

            locationView.setText(cityName);
        }

    }

    @Override
    public String getPageId() {
        return "page_apply_price_order";
    }

    /**
     * Opens the calculator from any context without extras; the city is read from stored
     * preferences.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DecorationCalculatorActivity.class);
        context.startActivity(intent);
    }
}
