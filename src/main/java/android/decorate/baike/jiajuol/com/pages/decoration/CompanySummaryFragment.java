/*
 * Fills the company summary layout from a CompanyInfo passed as a JSON string in the "companyinfo"
 * argument. The layout shows the logo, short and full names, address, description, and the
 * designer, case and store counts. Tapping the address opens CompanyLocationActivity. Tapping one
 * of the three count links posts an IntHolder of 1, 2 or 3 on the default EventBus for whichever
 * subscriber handles it. AnalyzeAgent page timing follows the fragment's visibility.
 */
package android.decorate.baike.jiajuol.com.pages.decoration;

import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.CompanyInfo;
import android.decorate.baike.jiajuol.com.callback.IntHolder;
import android.decorate.baike.jiajuol.com.pages.AppBaseFragment;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.haopinjia.base.common.utils.JsonConverter;
import com.lorlaren.analyticslib.AnalyzeAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * 公司首页：公司简介，以及切换到设计团队、装修案例、公司门店标签的入口
 */
public class CompanySummaryFragment extends AppBaseFragment implements View.OnClickListener {

    private CompanyInfo companyInfo;

    @Override
    public String getPageId() {
        return "page_company_detail_summary";
    }

    @Override
    public void onVisibleToUserChanged(boolean visible, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(visible, invokeInResumeOrPause);
        if (visible) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_company_summary;
    }

    @Override
    protected void initView(View view) {
        Bundle bundle = getArguments();
        // companyInfo stays null when the argument is missing or empty, or when the converter
        // returns null.
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("companyinfo"))) {
            companyInfo = JsonConverter.parseObjectFromJsonString(bundle.getString("companyinfo"), CompanyInfo.class);
        }
        // Returning here also skips every setOnClickListener below, so onClick never runs with a
        // null companyInfo; the layout keeps its defaults.
        if (companyInfo == null) {
            return;
        }
        SimpleDraweeView companyPhoto = (SimpleDraweeView) view.findViewById(R.id.iv_company_photo);
        TextView companyName = (TextView) view.findViewById(R.id.tv_compnay_name);
        TextView companyLocation = (TextView) view.findViewById(R.id.tv_compnay_location);
        TextView fullName = (TextView) view.findViewById(R.id.tv_company_full_name);
        TextView description = (TextView) view.findViewById(R.id.tv_company_description);
        TextView designerLink = (TextView) view.findViewById(R.id.tv_designer_link);
        TextView caseLink = (TextView) view.findViewById(R.id.tv_case_link);
        TextView storeLink = (TextView) view.findViewById(R.id.tv_store_link);

        // An empty logo leaves the image view unset rather than parsing an empty URI.
        if (!TextUtils.isEmpty(companyInfo.getLogo())) {
            companyPhoto.setImageURI(Uri.parse(companyInfo.getLogo()));
        }
        companyName.setText(companyInfo.getShort_name());
        companyLocation.setText(companyInfo.getAddress());
        companyLocation.setOnClickListener(this);
        fullName.setText(companyInfo.getName());
        // An empty description keeps whatever text the layout already holds.
        if (!TextUtils.isEmpty(companyInfo.getDescription())) {
            description.setText(companyInfo.getDescription());
        }
        // Each count is formatted into its own string resource; for example, a designer count of 5
        // fills the placeholder of decoration_designer_link.
        designerLink.setText(getString(R.string.decoration_designer_link, companyInfo.getDesigner_num()));
        caseLink.setText(getString(R.string.decoration_case_link, companyInfo.getSubject_num()));
        storeLink.setText(getString(R.string.decoration_store_link, companyInfo.getStore_num()));
        designerLink.setOnClickListener(this);
        caseLink.setOnClickListener(this);
        storeLink.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the four views registered in initView reach this switch. The number posted tells
        // which link was tapped: 1 for the designer link, 2 for the case link and 3 for the store
        // link.
        switch (v.getId()) {
            case R.id.tv_compnay_location:
                CompanyLocationActivity.start(getActivity(), companyInfo);
                break;
            case R.id.tv_designer_link:
                EventBus.getDefault().post(new IntHolder(1));
                break;
            case R.id.tv_case_link:
                EventBus.getDefault().post(new IntHolder(2));
                break;
            case R.id.tv_store_link:
                EventBus.getDefault().post(new IntHolder(3));
                break;
        }
    }
}
