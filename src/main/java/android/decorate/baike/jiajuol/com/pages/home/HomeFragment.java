/*
 * Builds the home tab: a header showing the chosen city and a call button, a pull-to-refresh
 * wrapper, an auto-turning banner and a column of content sections built from the index response.
 * The city comes from storage in initHeader, from the picker result in onActivityResult, or from a
 * CitySelection event, and each source writes it into requestParams before loadHomeIndex sends
 * them. On a successful response bindHomeIndex clears channelContainer and re-adds the reused
 * section views in the order of the channel list. initHeader must run before any load so the city
 * entry exists, and the section views must be inflated before titles are set or data is bound.
 */
package android.decorate.baike.jiajuol.com.pages.home;

import android.content.Context;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.BannerListBean;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.BuildingCaseBean;
import android.decorate.baike.jiajuol.com.bean.ChannelListBean;
import android.decorate.baike.jiajuol.com.bean.City;
import android.decorate.baike.jiajuol.com.bean.CompanyInfo;
import android.decorate.baike.jiajuol.com.bean.DecorationCase;
import android.decorate.baike.jiajuol.com.bean.DesignerDetail;
import android.decorate.baike.jiajuol.com.bean.HomeImageBean;
import android.decorate.baike.jiajuol.com.bean.HomeIndexBean;
import android.decorate.baike.jiajuol.com.callback.BannerViewHolder;
import android.decorate.baike.jiajuol.com.callback.CitySelection;
import android.decorate.baike.jiajuol.com.callback.EmptyHolder;
import android.decorate.baike.jiajuol.com.callback.StringPair;
import android.decorate.baike.jiajuol.com.callback.StringPairAlt;
import android.decorate.baike.jiajuol.com.net.DecorationBiz;
import android.decorate.baike.jiajuol.com.pages.AppBaseFragment;
import android.decorate.baike.jiajuol.com.pages.MainActivity;
import android.decorate.baike.jiajuol.com.pages.WebViewActivity;
import android.decorate.baike.jiajuol.com.pages.adapter.HomeImageAdapter;
import android.decorate.baike.jiajuol.com.pages.adapter.ChildPagerAdapter;
import android.decorate.baike.jiajuol.com.pages.freeapply.DecorationCalculatorActivity;
import android.decorate.baike.jiajuol.com.pages.freeapply.NewFreeDesignApplyActivity;
import android.decorate.baike.jiajuol.com.pages.guides.DecorationGuidesIndexActivity;
import android.decorate.baike.jiajuol.com.pages.hotcity.SelectLocationActivity;
import android.decorate.baike.jiajuol.com.utils.AppUtils;
import android.decorate.baike.jiajuol.com.utils.DataUtils;
import android.decorate.baike.jiajuol.com.utils.ModularJumpUtil;
import android.decorate.baike.jiajuol.com.utils.RunTimeConstant;
import android.decorate.baike.jiajuol.com.utils.sputil.AppInfoSPUtil;
import android.decorate.baike.jiajuol.com.utils.sputil.LocationSPUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.haopinjia.base.common.pages.banner.ConvenientBanner;
import com.haopinjia.base.common.pages.banner.holder.CBViewHolderCreator;
import com.haopinjia.base.common.pages.banner.listener.OnItemClickListener;
import com.haopinjia.base.common.utils.DensityUtil;
import com.haopinjia.base.common.utils.JsonConverter;
import com.haopinjia.base.common.widget.HeadView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;

public class HomeFragment extends AppBaseFragment implements View.OnClickListener, OnItemClickListener {

    /**
     * Scrolled back to the top every time new index data is bound.
     */
    private ScrollView scrollContainer;
    private HeadView headView;
    private SwipyRefreshLayout swipeRefresh;
    private ConvenientBanner banner;
    private LinearLayout channelContainer;

    /**
     * Each section is inflated once with no parent, then re-added to channelContainer on every
     * bind, and only when its channel has at least one item.
     */
    private View photoSection, buildingSection, designerSection, caseSection, companySection;

    private LinearLayout freeDesignLayout, calculatorLayout, guidesLayout, companyEntryLayout;


    /**
     * Header rows of the sections; each click switches MainActivity's tab and logs the row's
     * title.
     */
    private RelativeLayout galleryLayout, caseLayout, designerLayout, companyLayout, buildingLayout;
    private RecyclerView galleryRecycler;
    private ViewPager casePager, companyPager, designerPager, buildingPager;

    /**
     * The case, company, designer and building titles are prefixed with the city name by
     * updateSectionTitles, and onClick reads any of them back as the analytics "name".
     */
    private TextView caseTitle, companyTitle, designerTitle, buildingTitle, galleryTitle;
    /**
     * Data from the latest response whose code was "1000"; it is replaced on each such response
     * and kept unchanged on others.
     */
    private HomeIndexBean homeIndex;
    /**
     * Starts as "0", which is also the id used when no saved city has an id; onCitySelection
     * compares the saved id with it to skip a redundant reload.
     */
    private String cityId = "0";
    /**
     * Set only from the picker result in onActivityResult.
     */
    private String provinceId;
    /**
     * Query map shared by every load. The city entry is written by initHeader, onActivityResult
     * and onCitySelection, and lat and lng by loadHomeIndex, so entries are overwritten and never
     * cleared.
     */
    private Map<String, String> requestParams = new HashMap<>();
    private String cityName = "";
    /**
     * Kept from the last bind so onItemClick can look up the clicked banner page by position.
     */
    private List<BannerListBean> bannerList;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public String getPageId() {
        // Used as the page id in every analytics call made by this fragment.
        return "page_main_tab_home";
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }

    @Override
    protected void initView(View view) {
        initHeader(view);
        swipeRefresh = (SwipyRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorPrimary));
        // Every swipe reloads the whole index, whatever its direction.
        swipeRefresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                loadHomeIndex();
            }
        });


        banner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
        //设置自动翻页
        banner.startTurning(3000);

        // Holds the dynamic sections; bindHomeIndex empties and refills it.
        channelContainer = (LinearLayout) view.findViewById(R.id.ll_container);

        scrollContainer = (ScrollView) view.findViewById(R.id.scrollView);

        // These calls inflate the section views that bindHomeIndex later adds, so they must run
        // before any load finishes.
        initCompanySection();
        initCaseSection();
        initDesignerSection();
        initBuildingSection();
        initPhotoSection();


        freeDesignLayout = (LinearLayout) view.findViewById(R.id.ll_free_design);
        calculatorLayout = (LinearLayout) view.findViewById(R.id.ll_calculator);
        guidesLayout = (LinearLayout) view.findViewById(R.id.ll_guides);
        companyEntryLayout = (LinearLayout) view.findViewById(R.id.ll_company);
        freeDesignLayout.setOnClickListener(this);
        calculatorLayout.setOnClickListener(this);
        guidesLayout.setOnClickListener(this);
        companyEntryLayout.setOnClickListener(this);

        headView.setFocusable(true);
        headView.setFocusableInTouchMode(true);
        headView.requestFocus();
        afterInitViews();
        initData();
        //延迟加载
        headView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadHomeIndex();
            }
        }, 500);

        // With no saved city id, a Timer opens the city picker after 4000 ms and sets
        // cityPickerPending, so that onActivityResult can report readiness to MainActivity once.
        // With a saved city, readiness is reported at once. The Timer is kept in a field so
        // onDestroyView can cancel it.
        if (TextUtils.isEmpty(LocationSPUtil.getSelectCity(mContext).getCity_id())) {
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    cityPickerPending = true;
                    openCitySelect();

                }
            };
            timer = new Timer();
            timer.schedule(timerTask, 4000);
        } else {
            ((MainActivity) getActivity()).onCityReady();
        }

        // Uses the name initHeader picked, either the saved city's name or "全国".
        updateSectionTitles(cityName);

    }


    /**
     * Inflated without a parent so it can be attached to channelContainer later; a click on its
     * header row is handled by onClick under rl_gallery.
     */
    private void initPhotoSection() {
        photoSection = LayoutInflater.from(mContext).inflate(R.layout.view_home_photo, null);
        galleryLayout = (RelativeLayout) photoSection.findViewById(R.id.rl_gallery);
        galleryTitle = (TextView) photoSection.findViewById(R.id.tv_gallery);
        galleryRecycler = (RecyclerView) photoSection.findViewById(R.id.hl_gallery);
        galleryLayout.setOnClickListener(this);
    }

    /**
     * Same pattern as the photo section; its pager gets a page per group of buildings at bind
     * time.
     */
    private void initBuildingSection() {
        buildingSection = LayoutInflater.from(mContext).inflate(R.layout.view_home_building, null);
        buildingLayout = (RelativeLayout) buildingSection.findViewById(R.id.rl_building);
        buildingTitle = (TextView) buildingSection.findViewById(R.id.tv_building);
        buildingPager = (ViewPager) buildingSection.findViewById(R.id.vp_building);
        buildingLayout.setOnClickListener(this);
    }

    /**
     * Same pattern; its pager's height is set at bind time from the number of designers.
     */
    private void initDesignerSection() {
        designerSection = LayoutInflater.from(mContext).inflate(R.layout.view_home_designer, null);
        designerLayout = (RelativeLayout) designerSection.findViewById(R.id.rl_designer);
        designerTitle = (TextView) designerSection.findViewById(R.id.tv_designer);
        designerPager = (ViewPager) designerSection.findViewById(R.id.vp_designer);
        designerLayout.setOnClickListener(this);
    }

    /**
     * Same pattern; its pager gets one page per case at bind time.
     */
    private void initCaseSection() {
        caseSection = LayoutInflater.from(mContext).inflate(R.layout.view_home_case, null);
        caseLayout = (RelativeLayout) caseSection.findViewById(R.id.rl_case);
        caseTitle = (TextView) caseSection.findViewById(R.id.tv_case);
        casePager = (ViewPager) caseSection.findViewById(R.id.vp_case);
        caseLayout.setOnClickListener(this);
    }

    /**
     * Same pattern; its pager's height is set at bind time from the number of companies.
     */
    private void initCompanySection() {
        companySection = LayoutInflater.from(mContext).inflate(R.layout.view_home_company, null);
        companyLayout = (RelativeLayout) companySection.findViewById(R.id.rl_company);
        companyTitle = (TextView) companySection.findViewById(R.id.tv_company);
        companyPager = (ViewPager) companySection.findViewById(R.id.vp_company);
        companyLayout.setOnClickListener(this);
    }

    private void afterInitViews() {

    }

    @Override
    public void onClick(View view) {
        AnalyEventMap analyEventMap = new AnalyEventMap();
        analyEventMap.put("page_id", getPageId());
        switch (view.getId()) {
            case R.id.ll_guides:
                AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "guide");
                DecorationGuidesIndexActivity.start(mContext);
                break;
            case R.id.rl_case:
                ((MainActivity) getActivity()).switchTab(3, 0);
                analyEventMap.put("name", caseTitle.getText().toString());
                AnalyzeAgent.getInstance().onCustomEvent("page_jump", getPageId(), analyEventMap);
                break;
            case R.id.ll_free_design:
                // The free-design entry logs "go_user_clue" with id "-1" before the page action,
                // then opens the apply screen with the fixed arguments shown.
                analyEventMap.put("id", "-1");
                AnalyzeAgent.getInstance().onCustomEvent("go_user_clue", getPageId(), analyEventMap);
                AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "apply_design");
                NewFreeDesignApplyActivity.start(mContext,"4","");
                break;
            case R.id.ll_calculator:
                AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "calculator");
                DecorationCalculatorActivity.start(getActivity());
                break;
            case R.id.ll_company:
                AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "company");
                ((MainActivity) getActivity()).switchTab(1, 0);
                break;
            case R.id.rl_building:
                ((MainActivity) getActivity()).switchTab(1, 2);
                analyEventMap.put("name", buildingTitle.getText().toString());
                AnalyzeAgent.getInstance().onCustomEvent("page_jump", getPageId(), analyEventMap);
                break;
            case R.id.rl_company:
                ((MainActivity) getActivity()).switchTab(1, 0);
                analyEventMap.put("name", companyTitle.getText().toString());
                AnalyzeAgent.getInstance().onCustomEvent("page_jump", getPageId(), analyEventMap);
                break;

            case R.id.rl_designer:
                ((MainActivity) getActivity()).switchTab(1, 1);
                analyEventMap.put("name", designerTitle.getText().toString());
                AnalyzeAgent.getInstance().onCustomEvent("page_jump", getPageId(), analyEventMap);
                break;
            case R.id.rl_gallery:
                ((MainActivity) getActivity()).switchTab(3, 1);
                analyEventMap.put("name", galleryTitle.getText().toString());
                AnalyzeAgent.getInstance().onCustomEvent("page_jump", getPageId(), analyEventMap);
                break;
        }
    }


    @Override
    protected void initData() {
        super.initData();
    }

    private void initHeader(View view) {
        // Sets up the header. The title depends on RunTimeConstant.APP_IDENTIFIER, and both the
        // location button and the city text open the picker. The right button logs two analytics
        // events and dials the phone number from the stored app info.
        headView = (HeadView) view.findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setTextColor(R.color.head_view_text_color);


        // Two known identifiers get their own title; any other falls back to "装修".
        if (RunTimeConstant.APP_IDENTIFIER.equals("jjzx_ftmd_android")) {
            headView.setTitle("示例应用甲");
        } else if (RunTimeConstant.APP_IDENTIFIER.equals("zx_wjkj_android")) {
            headView.setTitle("示例应用乙");
        } else {
            headView.setTitle("装修");
        }

        headView.setLeftBtn(R.mipmap.dingwei, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                openCitySelect();
            }
        });

        // A missing city or an empty city id falls through to the else branch, which uses id "0"
        // and the name "全国" and writes that id into requestParams.
        City city = LocationSPUtil.getSelectCity(mContext);
        if (city != null && !TextUtils.isEmpty(city.getCity_id())) {
            cityId = city.getCity_id();
            cityName = city.getCity_name();
            requestParams.put("city", cityId);
            headView.setLeftTwoText(city.getCity_name(), new HeadView.OnButtonClickListener() {
                @Override
                public void onClick(View v) {
                    openCitySelect();
                }
            });
        } else {
            cityId = "0";
            requestParams.put("city", cityId);
            cityName = "全国";
            headView.setLeftTwoText("全国", new HeadView.OnButtonClickListener() {
                @Override
                public void onClick(View v) {
                    openCitySelect();
                }
            });
        }

        // The number comes from AppInfoSPUtil when the button is clicked, not when the header is
        // built.
        headView.setRightOneBtn(R.mipmap.icon_kefu_call, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                AnalyEventMap analyEventMap = new AnalyEventMap();
                analyEventMap.put("page_id", getPageId());
                AnalyzeAgent.getInstance().onCustomEvent("service_call_phone", getPageId(), analyEventMap);
                AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "service_call_phone");
                AppUtils.callPhone(mContext, AppInfoSPUtil.getAppInfo(mContext).getApp_tel());
            }
        });

    }

    /**
     * Set only by the delayed timer task, and cleared by the first picker result, so onCityReady
     * runs once on that path.
     */
    boolean cityPickerPending = false;

    /** The delayed picker's timer, cancelled with the view. */
    private Timer timer;

    /**
     * Request code 256 is the one onActivityResult matches. The "save_city" extra is passed to the
     * picker, and nothing starts while the fragment has no activity.
     */
    private void openCitySelect() {
        Intent intent = new Intent(mContext, SelectLocationActivity.class);
        intent.putExtra("save_city", true);
        if (getActivity() != null) {
            startActivityForResult(intent, 256);
        }
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroyView() {
        // Cancelling discards the pending picker task if the view goes away within the 4000 ms
        // delay.
        super.onDestroyView();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered for the whole attached period so onCitySelection receives events even while
        // the view is hidden; onDetach unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The located city was saved before this was posted, so the saved city is taken as at start,
     * unless it is the one already shown.
     */
    @Subscribe
    public void onCitySelection(CitySelection selection) {
        City city = LocationSPUtil.getSelectCity(mContext);
        // Returns early when the saved id equals the one already shown, so a repeated event causes
        // no reload.
        if (cityId.equals(city.getCity_id())) {
            return;
        }
        cityId = city.getCity_id();
        cityName = city.getCity_name();
        requestParams.put("city", cityId);
        headView.setLeftText(cityName);
        updateSectionTitles(cityName);
        loadHomeIndex();
    }

    /**
     * Shows the spinner, then refreshes lat and lng from storage on every call. The city entry
     * must already be in requestParams; initHeader, onActivityResult or onCitySelection puts it
     * there.
     */
    private void loadHomeIndex() {
        // The spinner is stopped only by the subscriber's onCompleted or onError.
        swipeRefresh.setRefreshing(true);
        requestParams.put("lat", LocationSPUtil.getLatitude(mContext));
        requestParams.put("lng", LocationSPUtil.getLongitude(mContext));

        // The subscriber passes each response to handleResponse. Whether the call fails or
        // completes, the spinner is turned off and any content already shown stays.
        DecorationBiz.getInstance(mContext.getApplicationContext()).getLorlarenIndex(requestParams, new Subscriber<BaseResponse<HomeIndexBean>>() {
            @Override
            public void onCompleted() {
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onNext(BaseResponse<HomeIndexBean> response) {
                handleResponse(response);
            }

            public void handleResponse(BaseResponse<HomeIndexBean> res) {
                // Responses with any code other than "1000" are ignored, leaving homeIndex and the
                // views as they were.
                if ("1000".equals(res.getCode())) {
                    homeIndex = res.getData();
                    bindHomeIndex();
                }
            }
        });
    }

    private void bindHomeIndex() {
        // Rebuilds the page from homeIndex. The banner is hidden when its list is empty, but its
        // pages are still set. Channels are handled in list order and only known types are
        // handled; unknown types add nothing. A section whose parsed list is null or empty is left
        // out, so the container can end up empty.
        scrollContainer.scrollTo(0, 0);
        bannerList = homeIndex.getBanner_list();
        if (bannerList.size() < 1) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
        }

        // The pages come from the list just stored in bannerList, which keeps onItemClick's
        // positions in step with the pages shown.
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new BannerViewHolder();
            }
        }, homeIndex.getBanner_list()).setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused}).setOnItemClickListener(this);


        // Needed because the same section views are added on every bind; adding a view that still
        // has a parent throws IllegalStateException.
        channelContainer.removeAllViews();
        //逐块处理频道
        for (int i = 0; i < homeIndex.getChannel_list().size(); i++) {
            ChannelListBean channel = homeIndex.getChannel_list().get(i);
            switch (channel.getType()) {
                case "subject":
                    //装修 - 案例
                    List<DecorationCase> caseList = JsonConverter.parseListFromJsonString(channel.getList(), DecorationCase.class);
                    if (caseList != null && caseList.size() > 0) {
                        List<Fragment> fragments = new ArrayList<>();
                        for (DecorationCase item : caseList) {
                            ItemCaseFragment caseFrg = new ItemCaseFragment();
                            Bundle arg = new Bundle();
                            arg.putParcelable("data", item);
                            caseFrg.setArguments(arg);
                            fragments.add(caseFrg);
                        }
                        ChildPagerAdapter adapter = new ChildPagerAdapter(getChildFragmentManager(), fragments);
                        casePager.setAdapter(adapter);
                        casePager.setPageMargin(DensityUtil.dp2px(mContext, 7));
                        channelContainer.addView(caseSection);
                    }
                    break;
                case "company":
                    //装修 - 公司
                    List<CompanyInfo> companyList = JsonConverter.parseListFromJsonString(channel.getList(), CompanyInfo.class);
                    if (companyList != null && companyList.size() > 0) {
                        // Companies are split into sublists of up to 3, one page each. The pager
                        // height is 91 dp times min(size, 3), so 2 companies give 182 dp and 7
                        // give 273 dp. The cast at the putParcelableArrayList call needs each
                        // sublist to be an ArrayList.
                        List<List<CompanyInfo>> subCompanyList = DataUtils.split(companyList, 3);
                        int lines = companyList.size() > 3 ? 3 : companyList.size();
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) companyPager.getLayoutParams();
                        float itemH = DensityUtil.dp2px(mContext, 91);
                        layoutParams.height = (int) (itemH * lines);
                        companyPager.setLayoutParams(layoutParams);


                        List<Fragment> frags = new ArrayList<>();
                        for (int j = 0; j < subCompanyList.size(); j++) {
                            ItemCompanyFragment item = new ItemCompanyFragment();
                            Bundle arg = new Bundle();
                            arg.putParcelableArrayList("data", (ArrayList<CompanyInfo>) subCompanyList.get(j));
                            item.setArguments(arg);
                            frags.add(item);
                        }
                        ChildPagerAdapter adapter = new ChildPagerAdapter(getChildFragmentManager(), frags);
                        companyPager.setAdapter(adapter);
                        channelContainer.addView(companySection);
                    }
                    break;
                case "designer":
                    //装修 - 设计师
                    List<DesignerDetail> designerList = JsonConverter.parseListFromJsonString(channel.getList(), DesignerDetail.class);
                    if (designerList != null && designerList.size() > 0) {
                        // Same scheme with groups of 2. The height is 91 dp times min(size, 2), so
                        // 1 designer gives 91 dp and 5 give 182 dp.
                        List<List<DesignerDetail>> subDesignerList = DataUtils.split(designerList, 2);
                        int lines = designerList.size() > 2 ? 2 : designerList.size();
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) designerPager.getLayoutParams();
                        float itemH = DensityUtil.dp2px(mContext, 91);
                        layoutParams.height = (int) (itemH * lines);
                        designerPager.setLayoutParams(layoutParams);

                        List<Fragment> fragments = new ArrayList<>();
                        for (int k = 0; k < subDesignerList.size(); k++) {
                            ItemDesignerFragment item = new ItemDesignerFragment();
                            Bundle arg = new Bundle();
                            arg.putParcelableArrayList("data", (ArrayList<DesignerDetail>) subDesignerList.get(k));
                            item.setArguments(arg);
                            fragments.add(item);
                        }
                        ChildPagerAdapter adapter = new ChildPagerAdapter(getChildFragmentManager(), fragments);
                        designerPager.setAdapter(adapter);
                        channelContainer.addView(designerSection);
                    }
                    break;
                case "building":
                    //装修 - 楼盘
                    List<BuildingCaseBean> buildingCaseList = JsonConverter.parseListFromJsonString(channel.getList(), BuildingCaseBean.class);
                    if (buildingCaseList != null && buildingCaseList.size() > 0) {
                        // Same scheme as designers, with groups of 2 and the same height rule,
                        // plus a 5 dp page margin.
                        List<List<BuildingCaseBean>> subBuildingList = DataUtils.split(buildingCaseList, 2);
                        int lines = buildingCaseList.size() > 2 ? 2 : buildingCaseList.size();
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) buildingPager.getLayoutParams();
                        float itemH = DensityUtil.dp2px(mContext, 91);
                        layoutParams.height = (int) (itemH * lines);
                        buildingPager.setLayoutParams(layoutParams);

                        List<Fragment> frags = new ArrayList<>();
                        for (int l = 0; l < subBuildingList.size(); l++) {
                            ItemBuildFragment item = new ItemBuildFragment();
                            Bundle arg = new Bundle();
                            arg.putParcelableArrayList("data", (ArrayList<BuildingCaseBean>) subBuildingList.get(l));
                            item.setArguments(arg);
                            frags.add(item);
                        }
                        ChildPagerAdapter adapter = new ChildPagerAdapter(getChildFragmentManager(), frags);
                        buildingPager.setAdapter(adapter);
                        buildingPager.setPageMargin(DensityUtil.dp2px(mContext, 5));
                        channelContainer.addView(buildingSection);
                    }
                    break;
                case "img":
                    // A new horizontal LinearLayoutManager and adapter are set on each bind. Image
                    // clicks are routed to tab 3 by the item's type.
                    List<HomeImageBean> photoList = JsonConverter.parseListFromJsonString(channel.getList(), HomeImageBean.class);
                    if (photoList != null && photoList.size() > 0) {
                        LinearLayoutManager llm = new LinearLayoutManager(mContext);
                        // 横向
                        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
                        galleryRecycler.setLayoutManager(llm);
                        HomeImageAdapter imageAdapter = new HomeImageAdapter(mContext, photoList, new HomeImageAdapter.OnImageClickListener() {
                            @Override
                            public void onImageClick(HomeImageBean bean) {
                                // Items of type "pic" go to tab 3 page 1 with a StringPairAlt, and
                                // all other types go to tab 3 page 0 with a StringPair. The tab is
                                // switched before the object is posted through EventBus.getDefault().
                                if ("pic".equals(bean.getType())) {
                                    //图库
                                    ((MainActivity) getActivity()).switchTab(3, 1);
                                    EventBus.getDefault().post(new StringPairAlt(bean.getId(), bean.getKey()));
                                } else {
                                    //案例
                                    ((MainActivity) getActivity()).switchTab(3, 0);
                                    EventBus.getDefault().post(new StringPair(bean.getId(), bean.getKey()));
                                }
                            }
                        });
                        galleryRecycler.setAdapter(imageAdapter);
                        channelContainer.addView(photoSection);
                    }
                    break;
            }
        }

    }

    @Override
    public void onItemClick(int position) {
        if (!ModularJumpUtil.modularJump(mContext, bannerList.get(position).getAppurl())) {
            WebViewActivity.start(mContext, bannerList.get(position).getH5url(), bannerList.get(position).getTitle(), "");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 256 && data != null) {
            // True only when the timer opened the picker, so MainActivity is told once that the
            // city is ready on that path.
            if (cityPickerPending) {
                cityPickerPending = false;
                ((MainActivity) getActivity()).onCityReady();
            }
            cityName = data.getStringExtra("cityName");
            cityId = data.getStringExtra("city_id");
            provinceId = data.getStringExtra("province_id");
            requestParams.put("city", cityId);
            headView.setLeftText(cityName);
            updateSectionTitles(cityName);
            loadHomeIndex();
            // After each picked city, an EmptyHolder is posted through EventBus.getDefault(), after the reload has
            // been started.
            EventBus.getDefault().post(new EmptyHolder());
        }
    }

    private void updateSectionTitles(String cityName) {
        // The gallery title is left as laid out. For example, "全国" yields "全国装修案例", "全国装修公司",
        // "全国设计师" and "全国装修楼盘".
        caseTitle.setText(cityName + "装修案例");
        companyTitle.setText(cityName + "装修公司");
        designerTitle.setText(cityName + "设计师");
        buildingTitle.setText(cityName + "装修楼盘");
    }
}
