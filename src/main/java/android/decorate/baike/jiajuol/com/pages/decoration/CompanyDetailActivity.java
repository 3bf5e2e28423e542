/*
 * Shows the details of one decoration company, picked by an id passed in the launching intent.
 * onCreate registers with the EventBus, reads the id, sets up the header, finds the tab strip and
 * pager, then requests the company record. When a response arrives, bindCompanyInfo stores it,
 * sets the title and builds four pages backed by fragments that receive the id; the first page
 * also receives the record as JSON. The tab strip and pager are only wired up during that binding,
 * so until a good response arrives the screen shows a header and no pages. Other code can switch
 * the visible page by posting an IntHolder event, and onResume and onPause report the start and
 * end of the page to the analytics agent.
 */
package android.decorate.baike.jiajuol.com.pages.decoration;

import android.app.Activity;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.CompanyInfo;
import android.decorate.baike.jiajuol.com.callback.IntHolder;
import android.decorate.baike.jiajuol.com.net.DecorationBiz;
import android.decorate.baike.jiajuol.com.pages.AppBaseActivity;
import android.decorate.baike.jiajuol.com.pages.adapter.TabFragmentAdapter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.haopinjia.base.common.utils.JLog;
import com.haopinjia.base.common.utils.JsonConverter;
import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.haopinjia.base.common.widget.TopTabView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class CompanyDetailActivity extends AppBaseActivity {

    /**
     * Read from the "company_id" extra. It stays null when no such extra was supplied, and is then
     * passed unchanged to the request and to every fragment.
     */
    private String companyId;

    private HeadView headView;

    private TopTabView topTabView;

    private TopTabView.TopViewAdapter tabAdapter;

    private ViewPager viewPager;

    private ArrayList<Fragment> fragments;

    private CompanyInfo companyInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_detail);
        // Paired with the unregister in onDestroy. Without this registration,
        // onCompanyContentChangeIndex would never receive events.
        EventBus.getDefault().register(this);
        // Must run before initViews, because initViews starts the request that uses companyId.
        readCompanyId();
        initViews();
    }

    private void readCompanyId() {
        Intent intent = getIntent();
        if (intent != null) {
            companyId = intent.getStringExtra("company_id");
        }
    }

    @Override
    public String getPageId() {
        // Reported as the page identifier to analytics in onPause.
        return "page_company_detail";
    }

    /**
     * 加载头布局
     */
    private void initHead() {
        JLog.v(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        //左边的按钮
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                  finish();
            }
        });
        // Only the back button stays visible in the header.
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
    }

    /**
     * 加载界面
     */
    private void initViews() {
        initHead();
        // The list must exist before the response callback appends pages to it in bindCompanyInfo.
        fragments = new ArrayList<>();
        topTabView = (TopTabView) findViewById(R.id.toptabview);
        viewPager = (ViewPager) findViewById(R.id.vp_container);

        // Runs last because the response handler uses headView, viewPager and topTabView, which
        // must already be found.
        loadCompanyDetail();
    }

    /**
     * Returns null until a response has been bound, and also when the bound record itself was
     * null.
     */
    public CompanyInfo getCompanyInfo(){
        return companyInfo;
    }

    private void loadCompanyDetail() {
        // The dialog is closed in either onCompleted or onError, whichever ends the request.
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
                // A response is bound only when its code string equals "1000". Any other code
                // shows the server's description as a toast and builds no pages.
                if ("1000".equals(response.getCode())) {
                    bindCompanyInfo(response.getData());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    /**
     * Stores the record even when it is null, in which case nothing else happens and the screen
     * keeps no tabs. Each further call appends four more fragments to the same list.
     */
    public void bindCompanyInfo(CompanyInfo companyInfo) {
        this.companyInfo = companyInfo;
        if (this.companyInfo != null) {
            // Appending "" makes a null short name show as the text "null" instead of throwing.
            headView.setTitle(companyInfo.getShort_name() + "");
            Bundle bundle = new Bundle();
            bundle.putString("company_id", companyId);
            // Only the summary page gets the whole record, serialized as JSON. The other three
            // pages share one bundle that holds just the id.
            bundle.putString("companyinfo", JsonConverter.toJsonString(companyInfo));
            CompanySummaryFragment companySummaryFragment = new CompanySummaryFragment();
            companySummaryFragment.setArguments(bundle);
            fragments.add(companySummaryFragment);

            Bundle idBundle = new Bundle();
            idBundle.putString("company_id", companyId);
            CompanyDesignerFragment companyDesignerFragment = new CompanyDesignerFragment();
            companyDesignerFragment.setArguments(idBundle);
            fragments.add(companyDesignerFragment);
            CompanyCaseFragment companyCaseFragment  = new CompanyCaseFragment();

            companyCaseFragment.setArguments(idBundle);
            fragments.add(companyCaseFragment);
            CompanyShopFragment companyShopFragment  = new CompanyShopFragment();
            companyShopFragment.setArguments(idBundle);
            fragments.add(companyShopFragment);
            // With four pages and a limit of 3, every page stays alive once it is created, so
            // switching tabs does not recreate fragments.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getFragment(int position) {
                    // Pager positions follow the list order: 0 summary, 1 designers, 2 cases, 3
                    // shops.
                    return fragments.get(position);
                }
                @Override
                public int getCount() {
                    return fragments.size();
                }
            });
            // Collects the label views as the tab strip creates them, and hands them back through
            // getChangView.
            final List<TextView> tabViews = new ArrayList<>();
            tabAdapter = new TopTabView.TopViewAdapter() {
                //每一个标签
                @Override
                public View getView(int position) {
                    View view = LayoutInflater.from(CompanyDetailActivity.this).inflate(R.layout.view_top, topTabView, false);
                    TextView tv = (TextView) view.findViewById(R.id.tab1);
                    tabViews.add(tv);
                    // The labels are fixed by position and must stay in the same order as the
                    // fragments added above.
                    if (position==0) {
                        tv.setText("首页");
                    } else if (position == 1) {
                        tv.setText("设计团队");
                    } else if (position == 2) {
                        tv.setText("装修案例");
                    } else if (position == 3) {
                        tv.setText("公司门店");
                    }
                    return view;
                }

                //显示标签的数量
                @Override
                public int getCount() {
                    return fragments.size();
                }

                @Override
                public void onClick(int position) {
                    // Tapping a tab moves the pager to the page with the same index.
                    viewPager.setCurrentItem(position);
                    for (int i = 0; i < tabViews.size(); i++) {
                        tabViews.get(position).setTextColor(Color.parseColor("#ED807C"));
                    }
                }

                //显示下划线
                @Override
                public View getIndexView() {
                    // Inflates the view used as the tab underline indicator.
                    return LayoutInflater.from(CompanyDetailActivity.this).inflate(R.layout.view_top_line, topTabView, false);
                }

                //获取TabView回调
                @Override
                public List<TextView> getChangView() {
                    return tabViews;
                }
            };
            topTabView.setViewPager(viewPager);
            topTabView.setAdapter(tabAdapter);
        }
    }

    /**
     * Launch helper. It stores the id under the same "company_id" key that readCompanyId reads.
     */
    public static void start(Activity activity, String companyId) {
        Intent intent = new Intent(activity, CompanyDetailActivity.class);
        intent.putExtra("company_id", companyId);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the bus drops its reference to this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onCompanyContentChangeIndex(IntHolder holder) {
        // The event value is used directly as the page index. ViewPager clamps it to the page
        // range, so a value of 5 with four pages shows page 3. Before bindCompanyInfo has set an
        // adapter, the call changes nothing.
        viewPager.setCurrentItem(holder.getValue());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics page session that onPause closes.
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyEventMap eventMap = new AnalyEventMap();
        eventMap.put("id", companyId);
        // Ends the session using this page's id and the company id as the event data.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventMap);
    }
}
