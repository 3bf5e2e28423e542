/*
 * Hosts three list pages (companies, designers and buildings) in a ViewPager driven by a
 * TopTabView, with a search popup that targets whichever page is showing. initView wires the pager
 * adapter to a fixed array of the three child fragments and builds the tab titles by index. It
 * routes both the search button and the popup's keyword callback by viewPager.getCurrentItem(), so
 * the page index is the shared key throughout. Visibility changes are reported to AnalyzeAgent as
 * page start and end, and setCurrentPage lets callers switch pages once the view exists.
 */
package android.decorate.baike.jiajuol.com.pages.decoration;

import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.pages.AppBaseFragment;
import android.decorate.baike.jiajuol.com.view.SearchPopWindow;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.haopinjia.base.common.widget.TopTabView;
import com.lorlaren.analyticslib.AnalyzeAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 装修父fragment
 */

public class DecorationFragment extends AppBaseFragment {

    /**
     * The three page fragments are created along with the parent and kept in fields. This way the
     * pager, the search callback and the search button all work on the same instances.
     */
    CompanyListFragment companyListFragment = new CompanyListFragment();
    DesignerListFragment designerListFragment = new DesignerListFragment();
    ListBuildingFragment buildingListFragment =new ListBuildingFragment();

    /**
     * 搜索按钮
     */
    private ImageView searchButton;

    private ViewPager viewPager;

    private TopTabView tabView;
    private TopTabView.TopViewAdapter tabAdapter;

    private SearchPopWindow searchPopWindow;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_decoration;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected void initView(View view) {

        searchButton = (ImageView) view.findViewById(R.id.iv_search);
        tabView = (TopTabView) view.findViewById(R.id.toptabview);
        viewPager = (ViewPager) view.findViewById(R.id.vpContainer);
        // With three pages, a limit of 3 keeps every page inside the retained range, so no list is
        // destroyed when the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        // Index 0 is companies, 1 is designers and 2 is buildings. The tab titles, the keyword
        // routing and the search hints below all rely on this order.
        final Fragment[] fragments = {companyListFragment, designerListFragment, buildingListFragment};

        FragmentPagerAdapter viewPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }
        };
        viewPager.setAdapter(viewPagerAdapter);

        // Filled by getView as TopTabView inflates each tab, then handed back through
        // getChangView, so it ends up holding one title view per inflated tab.
        final List<TextView> tabTextViews = new ArrayList<>();

        tabAdapter = new TopTabView.TopViewAdapter() {
            @Override
            public View getView(int position) {
                View topView = LayoutInflater.from(mContext).inflate(R.layout.view_top, tabView, false);
                TextView textView = (TextView) topView.findViewById(R.id.tab1);
                tabTextViews.add(textView);
                if (position == 0) {
                    textView.setText("装修公司");
                }
                else if (position == 1) {
                    textView.setText("设计师");

                }
                else if (position == 2) {
                    textView.setText("装修楼盘");

                }
                return topView;
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public void onClick(int position) {
                viewPager.setCurrentItem(position);

                for (int i = 0; i < tabTextViews.size(); i++) {
                    tabTextViews.get(position).setTextColor(Color.parseColor("#ED807C"));
                }
            }

            @Override
            public View getIndexView() {

                return LayoutInflater.from(mContext).inflate(R.layout.view_top_line, tabView, false);
            }

            @Override
            public List<TextView> getChangView() {
                return tabTextViews;
            }
        };

        final View topView = view.findViewById(R.id.top_view);
        // The popup reports a submitted keyword here, and it goes to the list on the current page.
        // For example, searching while page 1 is shown sets the designer list's keyword.
        searchPopWindow = new SearchPopWindow(mContext, new SearchPopWindow.SearchListener() {
            @Override
            public void searchKeyword(String keyword) {
                if (viewPager.getCurrentItem() == 0) {
                    companyListFragment.setKeyword(keyword);
                }
                else if (viewPager.getCurrentItem() == 1) {
                    designerListFragment.setKeyword(keyword);
                }
                else if (viewPager.getCurrentItem() == 2) {
                    buildingListFragment.setKeyword(keyword);
                }


            }

            @Override
            public void cancel() {

            }
        });

        tabView.setViewPager(viewPager);
        tabView.setAdapter(tabAdapter);

        // Opens the popup under the top bar with a hint matching the current page and that list's
        // current keyword field.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getCurrentItem() == 0) {
                    searchPopWindow.showPopupWindow(topView, "搜索装修公司", companyListFragment.keyword);
                }
                else if (viewPager.getCurrentItem() == 1) {
                    searchPopWindow.showPopupWindow(topView, "搜索设计师", designerListFragment.keyword);
                }
                else if (viewPager.getCurrentItem() == 2) {
                    searchPopWindow.showPopupWindow(topView, "搜索装修楼盘", buildingListFragment.keyword);
                }
            }
        });
    }

    /**
     * Reports page start when the fragment becomes visible and page end when it is hidden; the
     * page id passed here is null.
     */
    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser,boolean invokeInResumeOrPause){
      super.onVisibleToUserChanged(isVisibleToUser,invokeInResumeOrPause);
        if(isVisibleToUser){
            AnalyzeAgent.getInstance().onPageStart();
        }else{
            AnalyzeAgent.getInstance().onPageEnd(getPageId(),null);
        }

    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * If this is called before initView, the pager is still null and the request is dropped;
     * indexes of 3 or more are also ignored.
     */
    public void setCurrentPage(int position) {
        if (viewPager != null && position < 3) {
            viewPager.setCurrentItem(position);
        }
    }
}
