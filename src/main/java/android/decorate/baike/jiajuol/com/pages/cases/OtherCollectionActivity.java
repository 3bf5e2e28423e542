/*
 * Shows another user's collection: a header titled with the user's name, an avatar that opens a
 * large view, and a pager of one or two fragments switched by a radio group. onCreate reads the
 * user id, name and avatar URLs from the intent extras before building any view, because the
 * header and views use them. Both fragments get the same arguments bundle. Expanding or collapsing
 * the app bar turns refresh on or off in the fragments.
 */
package android.decorate.baike.jiajuol.com.pages.cases;

import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.callback.AppBarStateChangeListener;
import android.decorate.baike.jiajuol.com.pages.SingleBigImageActivity;
import android.decorate.baike.jiajuol.com.pages.adapter.TabPagerAdapter;
import android.decorate.baike.jiajuol.com.pages.AppBaseActivity;
import android.decorate.baike.jiajuol.com.utils.RunTimeConstant;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.haopinjia.base.common.widget.HeadView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class OtherCollectionActivity extends AppBaseActivity {
    private HeadView headView;
    private String userId;
    private String userName;
    private String userUrl;
    private String userUrlLarge;
    private TextView designerName;
    private ImageView designerPhoto;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private OtherFragment otherFragment;
    private OtherPhotoFragment otherPhotoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_collection);
        Bundle bundle = getIntent().getExtras();
        // The extras use the key "useid", and the same key is passed on to the fragments.
        this.userId = bundle.getString("useid");
        this.userName = bundle.getString("username");
        this.userUrl = bundle.getString("user_url");
        this.userUrlLarge = bundle.getString("user_url_L");
        // 依赖用户数据
        initHeadView();
        initViews();
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected String getPageIdForTouchDown() {
        // Touch-down events are attributed to the first tab's page id; otherFragment is assigned
        // in initViews during onCreate.
        return otherFragment.getPageId();
    }

    private void initViews() {
        designerPhoto = (ImageView) findViewById(R.id.designer_photo);
        designerName = (TextView) findViewById(R.id.designer_name);
        designerName.setText(userName);
        // The avatar is loaded and made clickable only when a small avatar URL was passed.
        if (!TextUtils.isEmpty(userUrl)) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(null)
                    .showImageForEmptyUri(null)
                    .showImageOnFail(null)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(5000)).build();
            ImageLoader.getInstance().displayImage(userUrl, designerPhoto, options);
            designerPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the large image URL, or falls back to the small one when no large URL
                    // was given.
                    SingleBigImageActivity.start(OtherCollectionActivity.this, TextUtils.isEmpty(userUrlLarge) ? userUrl : userUrlLarge);
                }
            });
        }
        viewPager = (ViewPager) findViewById(R.id.id_viewpager);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_detail_tab_panel);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Radio buttons map to pager indices 0 and 1; the second exists only when the
                // photo tab is added below.
                if (checkedId == R.id.rb_tab_1) {
                    viewPager.setCurrentItem(0);
                } else if (checkedId == R.id.rb_tab_2) {
                    viewPager.setCurrentItem(1);
                }
            }
        });

        otherFragment = new OtherFragment();
        Bundle bundle = new Bundle();
        bundle.putString("useid", userId);
        bundle.putString("username", userName);
        otherFragment.setArguments(bundle);
        fragments.add(otherFragment);
        // When APP_NAME equals "zxal" only the first tab is built and the tab bar is hidden.
        if (!RunTimeConstant.APP_NAME.equals("zxal")) {
            otherPhotoFragment = new OtherPhotoFragment();
            otherPhotoFragment.setArguments(bundle);
            fragments.add(otherPhotoFragment);
        } else {
            radioGroup.setVisibility(View.GONE);
        }
        // The adapter gets the radio group and is also added as the page-change listener, so
        // swipes reach it as well as radio clicks.
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this.fragments, radioGroup);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pagerAdapter);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbarlayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Only fully expanded or fully collapsed states change refresh; in between, the
                // last setting stays.
                if (state == State.EXPANDED) {
                    setFragmentsExpanded(true);
                } else if (state == State.COLLAPSED) {
                    setFragmentsExpanded(false);
                }
            }
        });
    }
    /**
     * Passes the expanded flag to each fragment type that is present in the list, so a single-tab
     * page updates only otherFragment.
     */
    private void setFragmentsExpanded(boolean isExpanded) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof OtherFragment) {
                otherFragment.setRefreshEnabled(isExpanded);
            } else if (fragment instanceof OtherPhotoFragment) {
                otherPhotoFragment.setRefreshEnabled(isExpanded);
            }
        }
    }
    private void initHeadView() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        // The title appends a fixed suffix to the user's name.
        headView.setTitle(userName + "的收藏");
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
