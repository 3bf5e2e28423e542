/*
 * Shows details of a company looked up by the "company_id" intent extra. A loading dialog stays up
 * while the request runs. On code "1000" the data is bound into the header and views; on any other
 * code the server's description is shown as a toast. Two buttons use the same id: one starts a
 * free design application, and the other logs an analytics event and dials the app's service
 * number. onResume and onPause bracket the visit for page analytics.
 */
package android.decorate.baike.jiajuol.com.pages.decoration;

import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.CompanyInfo;
import android.decorate.baike.jiajuol.com.net.DecorationBiz;
import android.decorate.baike.jiajuol.com.pages.AppBaseActivity;
import android.decorate.baike.jiajuol.com.pages.freeapply.NewFreeDesignApplyActivity;
import android.decorate.baike.jiajuol.com.utils.AppUtils;
import android.decorate.baike.jiajuol.com.utils.sputil.AppInfoSPUtil;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

import rx.Subscriber;

/**
 * 未认证公司详情：公司名称、地址，免费设计申请和电话咨询
 */
public class CompanyDetailUncertActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Used for the detail request, the design application and the page-end event. It is null when
     * the extra is missing.
     */
    private String companyId;

    private HeadView headView;
    private SimpleDraweeView companyPhoto;
    private TextView companyName;
    private TextView companyAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_detail_uncert);
        companyId = getIntent().getStringExtra("company_id");
        initViews();
        loadCompanyDetail();
    }

    @Override
    public String getPageId() {
        return "page_company_detail_uncert";
    }

    private void initViews() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setTitle("公司详情");
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();

        companyPhoto = (SimpleDraweeView) findViewById(R.id.iv_company_photo);
        companyName = (TextView) findViewById(R.id.tv_company_name);
        companyAddress = (TextView) findViewById(R.id.tv_company_address);
        findViewById(R.id.tv_apply_design).setOnClickListener(this);
        findViewById(R.id.tv_call_phone).setOnClickListener(this);
    }

    private void loadCompanyDetail() {
        // Whichever of onCompleted or onError ends the request dismisses this dialog.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        DecorationBiz.getInstance(getApplicationContext()).getCompanyDetail(companyId, new Subscriber<BaseResponse<CompanyInfo>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<CompanyInfo> response) {
                if ("1000".equals(response.getCode())) {
                    bindCompanyInfo(response.getData());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    private void bindCompanyInfo(CompanyInfo companyInfo) {
        // With no data the views keep what the layout and initViews gave them, including the title
        // "公司详情".
        if (companyInfo == null) {
            return;
        }
        // The short name replaces the title only when it is non-empty. Likewise, the logo is
        // parsed into a Uri only when it is non-empty.
        if (!TextUtils.isEmpty(companyInfo.getShort_name())) {
            headView.setTitle(companyInfo.getShort_name());
        }
        if (!TextUtils.isEmpty(companyInfo.getLogo())) {
            companyPhoto.setImageURI(Uri.parse(companyInfo.getLogo()));
        }
        companyName.setText(companyInfo.getName());
        companyAddress.setText(companyInfo.getAddress());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_apply_design:
                // The first argument is passed as an empty string, and the second carries this
                // company's id.
                NewFreeDesignApplyActivity.start(this, "", companyId);
                break;
            case R.id.tv_call_phone:
                // The event is logged before the call, tagged with this page's id. The number
                // dialed comes from the stored app info, not from the company.
                AnalyEventMap eventMap = new AnalyEventMap();
                eventMap.put("page_id", getPageId());
                AnalyzeAgent.getInstance().onCustomEvent("service_call_phone", getPageId(), eventMap);
                AppUtils.callPhone(getApplicationContext(), AppInfoSPUtil.getAppInfo(getApplicationContext()).getApp_tel());
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, which reports the page id together with the company
        // id.
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyEventMap eventMap = new AnalyEventMap();
        eventMap.put("id", companyId);
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventMap);
    }
}
