/*
 * Hosts two favorites tabs, cases and photos, in a ScrollableViewPager with a TopTabView strip,
 * plus a header button that switches the visible tab's fragment into and out of edit mode.
 * initViews builds the fragments list once, and both the pager adapter and the tab adapter read
 * from it. Position 0 must stay UserFavoriteCaseFragment and position 1 UserFavoritePhotoFragment
 * for the casts in toggleEdit to hold. While a fragment is in edit mode, the header reads "取消",
 * swiping is off and the tab strip is hidden. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy.
 */
package android.decorate.baike.jiajuol.com.pages.mine;

import android.app.Activity;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.callback.CountMap;
import android.decorate.baike.jiajuol.com.callback.ParamMap;
import android.decorate.baike.jiajuol.com.pages.adapter.TabFragmentAdapter;
import android.decorate.baike.jiajuol.com.pages.AppBaseActivity;
import android.decorate.baike.jiajuol.com.view.ScrollableViewPager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.haopinjia.base.common.utils.JLog;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.TopTabView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * title: 我的收藏
 */

public class UserFavoriteActivity extends AppBaseActivity{

    private HeadView headView;
    private ScrollableViewPager pager;
    private ArrayList<Fragment> fragments;
    private TopTabView topTabView;
    private TopTabView.TopViewAdapter tabAdapter;
    private TextView editButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_favorite);
        // Registration is paired with unregister in onDestroy, so the default bus drops its
        // reference once the activity is destroyed.
        EventBus.getDefault().register(this);
        initViews();
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
        headView.setTitle(getString(R.string.text_user_favorite));
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The header's right text view serves as the edit toggle; toggleEdit switches its label
        // between "编辑" and "取消" to match the current fragment's state.
        editButton = headView.getRightOneTextView();
        editButton.setText("编辑");
        editButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEdit();
            }
        });
    }

    private void toggleEdit() {
        // Nothing happens until the pager has attached page views. The edit state lives in the
        // fragment itself, so reading isEditMode and writing its negation flips it: false becomes
        // true, and the button then shows "取消".
        if (pager != null && pager.getChildCount() > 0) {
            if (pager.getCurrentItem() == 0) {
                boolean caseState = ((UserFavoriteCaseFragment) fragments.get(pager.getCurrentItem())).isEditMode();
                ((UserFavoriteCaseFragment) fragments.get(pager.getCurrentItem())).setEditMode(!caseState);
                if (!caseState) {
                    editButton.setText("取消");
                    // Locking swipe and hiding the tab strip keep the current page from changing
                    // while editing, so the button label keeps matching the fragment that is in
                    // edit mode.
                    pager.setScanScroll(false);
                    topTabView.setVisibility(View.GONE);
                } else {
                    editButton.setText("编辑");
                    pager.setScanScroll(true);
                    topTabView.setVisibility(View.VISIBLE);
                }
            } else if (pager.getCurrentItem() == 1) {
                // Index 1 is the photo fragment, by the order of initViews; any other index leaves
                // everything unchanged.
                boolean photoState = ((UserFavoritePhotoFragment) fragments.get(pager.getCurrentItem())).isEditMode();
                ((UserFavoritePhotoFragment) fragments.get(pager.getCurrentItem())).setEditMode(!photoState);
                if (!photoState) {
                    editButton.setText("取消");
                    pager.setScanScroll(false);
                    topTabView.setVisibility(View.GONE);
                } else {
                    editButton.setText("编辑");
                    pager.setScanScroll(true);
                    topTabView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void initViews() {
        initHead();
        pager = (ScrollableViewPager) findViewById(R.id.pager);
        pager.setScanScroll(true);
        topTabView = (TopTabView) findViewById(R.id.toptabview);
        fragments = new ArrayList<>();
        fragments.add(new UserFavoriteCaseFragment());
        fragments.add(new UserFavoritePhotoFragment());
        // A limit of 3 is more than the two pages, so the pager keeps both fragments alive when
        // the tab changes.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getFragment(int position) {
                // getFragment hands out the instances stored in fragments. These are the same
                // objects toggleEdit reads and changes.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        // views collects each tab's TextView as getView inflates it, and the same list is handed
        // to TopTabView through getChangView.
        final List<TextView> views = new ArrayList<>();
        tabAdapter = new TopTabView.TopViewAdapter() {
            @Override
            public View getView(int position) {
                View view = LayoutInflater.from(UserFavoriteActivity.this).inflate(R.layout.view_top, topTabView, false);
                TextView tab1 = (TextView) view.findViewById(R.id.tab1);
                views.add(tab1);
                // Labels follow the order of the fragments list: position 0 is the case tab and 1
                // is the photo tab.
                if (position == 0) {
                    tab1.setText("案例");
                } else if (position == 1) {
                    tab1.setText("图库");
                }
                return view;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public void onClick(int position) {
                pager.setCurrentItem(position);
                for (int i = 0; i < views.size(); i++) {
                    views.get(position).setTextColor(Color.parseColor("#ED807C"));
                }
            }

            @Override
            public View getIndexView() {
                return LayoutInflater.from(UserFavoriteActivity.this).inflate(R.layout.view_top_line, topTabView, false);
            }

            @Override
            public List<TextView> getChangView() {
                return views;
            }
        };
        topTabView.setViewPager(pager);
        topTabView.setAdapter(tabAdapter);
    }

    @Override
    public String getPageId() {
        return null;
    }

    public static void start(Activity activity) {
        // The launcher passes no extras; both tabs build their own content.
        Intent intent = new Intent(activity, UserFavoriteActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUserCaseFavChanged(ParamMap paramMap) {
    }

    @Subscribe
    public void onUserPhotoFavChanged(CountMap countMap) {
    }
}
