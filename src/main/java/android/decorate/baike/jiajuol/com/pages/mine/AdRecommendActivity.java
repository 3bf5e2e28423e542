/*
 * Hosts the recommended-ads list: onCreate inflates a layout with a header and a content
 * container, adds an AdRecommendFragment to that container and sets up the header, whose left
 * button closes the screen. Other screens open it through startAdRecommend.
 */
package android.decorate.baike.jiajuol.com.pages.mine;

import android.content.Context;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.pages.AppBaseActivity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.haopinjia.base.common.utils.JLog;
import com.haopinjia.base.common.widget.HeadView;

public class AdRecommendActivity extends AppBaseActivity {

    private HeadView headView;
    /**
     * Chooses which fragment setupFragment adds; the only handled value is 0, the starting value.
     */
    private int contentMode = 0;
    private FragmentManager fragmentManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_fragment);
        init();
    }

    @Override
    public String getPageId() {
        return null;
    }


    private void init() {
        setupFragment();
        initHead();
    }

    public static void startAdRecommend(Context context) {
        context.startActivity(new Intent(context, AdRecommendActivity.class));
    }

    private void setupFragment() {
        fragmentManager = getSupportFragmentManager();
        // A recreated screen gets its fragment back from the fragment manager.
        if (fragmentManager.findFragmentByTag("homePageFragment") != null) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Mode 0 adds the list fragment with empty arguments under the same tag the check above
        // looks for, so a recreated activity keeps one copy instead of stacking a second.
        switch (contentMode) {
            case 0:
                AdRecommendFragment fragment = new AdRecommendFragment();
                Bundle b = new Bundle();
                fragment.setArguments(b);
                ft.add(R.id.main_content, fragment, "homePageFragment");
                ft.show(fragment);
                break;
        }
        ft.commit();
    }

    /**
     * Must run after setContentView, since it looks up the header view in the inflated layout.
     */
    private void initHead() {
        JLog.v(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setTitle("精品推荐");
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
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
