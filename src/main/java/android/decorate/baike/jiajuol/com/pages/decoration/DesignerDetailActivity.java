/*
 * Shows one designer. It reads the designer_id extra, fetches the detail through DecorationBiz
 * behind a loading dialog, and builds the two tab pages (the case list and the description) only
 * on a successful response. DesignerCaseListFragment reads the stored detail back through
 * getDesignerDetail for its header, so the fragments are created only inside showDesigner. The
 * bottom buttons open the free design application, or log an event and call the service number.
 * Resume and pause mark the page for AnalyzeAgent.
 */
package android.decorate.baike.jiajuol.com.pages.decoration;

import android.app.Activity;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.DesignerDetail;
import android.decorate.baike.jiajuol.com.net.DecorationBiz;
import android.decorate.baike.jiajuol.com.pages.AppBaseActivity;
import android.decorate.baike.jiajuol.com.pages.adapter.TabFragmentAdapter;
import android.decorate.baike.jiajuol.com.pages.freeapply.NewFreeDesignApplyActivity;
import android.decorate.baike.jiajuol.com.utils.AppUtils;
import android.decorate.baike.jiajuol.com.utils.sputil.AppInfoSPUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.haopinjia.base.common.utils.JLog;
import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.haopinjia.base.common.widget.TopTabView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 设计师详情
 */

public class DesignerDetailActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Null until the detail request succeeds. DesignerCaseListFragment reads it through
     * getDesignerDetail to build its header.
     */
    private DesignerDetail designerDetail;

    /**
     * Read from the launch intent and used for the detail request, the case list's arguments and
     * the page-end analytics.
     */
    private String designerId;

    private ImageView applyButton;

    private ImageView adviceButton;

    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;

    private TopTabView tabView;
    private TopTabView.TopViewAdapter tabAdapter;


    public DesignerDetail getDesignerDetail() {
        return designerDetail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designer_detail);
        // The id must be read before initViews, because initViews starts the detail request with
        // it.
        readIntent();
        initViews();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            designerId = intent.getStringExtra("designer_id");
        }
    }

    private HeadView headView;

    private void initHead() {
        JLog.v(TAG, "initHead");
        // 头部相关
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setTitle("设计师详情");
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
    }

    private void initViews() {
        initHead();
        applyButton = (ImageView) findViewById(R.id.iv_apply_design);
        applyButton.setOnClickListener(this);
        adviceButton = (ImageView) findViewById(R.id.iv_seek_advice);
        adviceButton.setOnClickListener(this);

        tabView = (TopTabView) findViewById(R.id.toptabview);
        viewPager = (ViewPager) findViewById(R.id.vp_container);
        // Stays empty until showDesigner adds the two pages, so the pager has no adapter while the
        // request is in flight.
        fragments = new ArrayList<Fragment>();

        loadDesigner();
    }

    private void loadDesigner() {
        // The dialog is closed in onCompleted or onError, so a response with a non-1000 code also
        // closes it once the stream completes.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        DecorationBiz.getInstance(getApplicationContext()).getDesignerDetail(designerId, new Subscriber<BaseResponse<DesignerDetail>>() {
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
            public void onNext(BaseResponse<DesignerDetail> response) {
                handleResponse(response);
            }

            private void handleResponse(BaseResponse<DesignerDetail> response) {

                if ("1000".equals(response.getCode())) {
                    showDesigner(response.getData());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    /**
     * Page 0 is the case list and page 1 is the description, matching the tab titles below. A null
     * detail leaves the pager and tabs empty.
     */
    private void showDesigner(DesignerDetail detail) {
        this.designerDetail = detail;
        if (designerDetail != null) {

            DesignerCaseListFragment designerCaseListFragment = new DesignerCaseListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("designer_id", designerId);
            designerCaseListFragment.setArguments(bundle);
            fragments.add(designerCaseListFragment);

            DesignerInfoFragment designerInfoFragment = new DesignerInfoFragment();
            Bundle descriptionBundle = new Bundle();
            descriptionBundle.putString("description", designerDetail.getDescription());
            designerInfoFragment.setArguments(descriptionBundle);
            fragments.add(designerInfoFragment);
            // One page on each side covers both pages, so neither is destroyed when switching
            // tabs.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getFragment(int position) {
                    return fragments.get(position);
                }

                @Override
                public int getCount() {
                    return fragments.size();
                }
            });

            // Collects each tab's title view as TopTabView inflates it, and is returned from
            // getChangView.
            final List<TextView> tabViews = new ArrayList<>();
            tabAdapter = new TopTabView.TopViewAdapter() {
                @Override
                public View getView(int position) {
                    View topView = LayoutInflater.from(DesignerDetailActivity.this).inflate(R.layout.view_top, tabView, false);
                    TextView textView = (TextView) topView.findViewById(R.id.tab1);
                    tabViews.add(textView);
                    if (position == 0) {
                        textView.setText("案例作品");
                    }
                    else if (position == 1) {
                        textView.setText("TA的简介");

                    }
                    return topView;
                }

                @Override
                public int getCount() {
                    return fragments.size();
                }

                @Override
                public void onClick(int position) {
                    viewPager.setCurrentItem(position);
                    for (int i = 0; i < tabViews.size(); i++) {
                        tabViews.get(position).setTextColor(Color.parseColor("#ED807C"));
                    }
                }

                @Override
                public View getIndexView() {
                    return LayoutInflater.from(DesignerDetailActivity.this).inflate(R.layout.view_top_line, tabView, false);
                }

                @Override
                public List<TextView> getChangView() {
                    return tabViews;
                }
            };

            tabView.setViewPager(viewPager);
            tabView.setAdapter(tabAdapter);
        }
    }

    @Override
    public String getPageId() {
        return "page_designer_detail";
    }

    /**
     * Launch entry point; the id travels as the designer_id extra that readIntent reads back.
     */
    public static void start(Activity context, String designerId) {
        Intent intent = new Intent(context, DesignerDetailActivity.class);
        intent.putExtra("designer_id", designerId);
        context.startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_apply_design:
                // Opens the free design application screen with two empty strings.
                NewFreeDesignApplyActivity.start(this,"","");
                break;
            case R.id.iv_seek_advice:
                // The call is logged as a custom analytics event before dialing the service number
                // stored in the app info preferences.
                AnalyEventMap eventMap = new AnalyEventMap();
                eventMap.put("page_id", getPageId());
                AnalyzeAgent.getInstance().onCustomEvent("service_call_phone", getPageId(), eventMap);
                AppUtils.callPhone(getApplicationContext(), AppInfoSPUtil.getAppInfo(getApplicationContext()).getApp_tel());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the page start in onResume; the end event carries the designer id.
        AnalyEventMap eventMap = new AnalyEventMap();
        eventMap.put("id", designerId);
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventMap);
    }
}
