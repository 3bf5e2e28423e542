/*
 * Runs the profile tab: it binds the header and menu rows, shows the signed-in user's avatar and
 * nickname, and routes taps to the matching screen. refreshUserInfo reads the user from LoginUtil
 * on every resume, and again whenever a UserStateChangeEvent arrives on the EventBus, so the
 * header follows sign-in and sign-out without waiting for a resume. Favorites and profile editing
 * first check the login state and send a signed-out user to the login screen instead.
 */
package android.decorate.baike.jiajuol.com.pages.mine;

import android.content.Context;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.UserInfo;
import android.decorate.baike.jiajuol.com.callback.UserStateChangeEvent;
import android.decorate.baike.jiajuol.com.pages.AppBaseFragment;
import android.decorate.baike.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorate.baike.jiajuol.com.pages.mine.login.UserInfoActivity;
import android.decorate.baike.jiajuol.com.utils.AppUtils;
import android.decorate.baike.jiajuol.com.utils.ImageLoaderManager;
import android.decorate.baike.jiajuol.com.utils.LoginUtil;
import android.decorate.baike.jiajuol.com.utils.sputil.AppInfoSPUtil;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorlaren.analyticslib.AnalyzeAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/***
 * 个人页面
 */
public class MineFragment extends AppBaseFragment implements View.OnClickListener {

    /**
     * 我的个人信息区域
     */
    private RelativeLayout mineInfoLayout;
    /**
     * 用户头像
     */
    private SimpleDraweeView avatarView;
    /**
     * 用户名
     */
    private TextView nameView;
    /**
     * 我的收藏
     */
    private RelativeLayout favoriteLayout;
    /**
     * 编辑个人资料
     */
    private RelativeLayout editUserLayout;
    /**
     * 联系客服
     */
    private RelativeLayout contactCsLayout;
    /**
     * 意见反馈
     */
    private RelativeLayout feedbackLayout;

    /**
     * 精品推荐
     */
    private RelativeLayout recommendLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public String getPageId() {
        // Fixed page id sent with this tab's analytics page-end events.
        return "page_main_tab_mine";
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // Analytics page start and end follow tab visibility; the page end carries no extra data
        // map.
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }

    @Override
    protected void initView(final View view) {
        avatarView = (SimpleDraweeView) view.findViewById(R.id.iv_user_photo);
        nameView = (TextView) view.findViewById(R.id.tv_user_name);
        favoriteLayout = (RelativeLayout) view.findViewById(R.id.rl_user_favorite);
        editUserLayout = (RelativeLayout) view.findViewById(R.id.rl_edit_user);
        contactCsLayout = (RelativeLayout) view.findViewById(R.id.rl_contact_cs);
        feedbackLayout = (RelativeLayout) view.findViewById(R.id.rl_feedback);
        mineInfoLayout = (RelativeLayout) view.findViewById(R.id.ll_mine_info);
        recommendLayout = (RelativeLayout) view.findViewById(R.id.rl_recommend);


        // All these views share this fragment as listener, and onClick tells them apart by view
        // id.
        avatarView.setOnClickListener(this);
        mineInfoLayout.setOnClickListener(this);
        favoriteLayout.setOnClickListener(this);
        editUserLayout.setOnClickListener(this);
        contactCsLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on each resume picks up changes to the stored user made while this tab was
        // not shown.
        refreshUserInfo();

    }

    private void refreshUserInfo() {
        UserInfo userInfo = LoginUtil.getUserInfo(mContext);
        if (userInfo != null) {
            // The avatar is handed to the image loader with a default image and size 200, then
            // also set directly from the image URL; an empty URL sets an empty URI instead.
            ImageLoaderManager manager = new ImageLoaderManager(R.mipmap.ic_avatar_default, 200);
            manager.show(userInfo.getImgfile(), avatarView);
            if (!TextUtils.isEmpty(userInfo.getImgfile())) {
                avatarView.setImageURI(Uri.parse(userInfo.getImgfile()));
            } else {
                avatarView.setImageURI("");
            }
            nameView.setText(userInfo.getNickname());
        } else {
            avatarView.setImageURI("");
            nameView.setText("登录");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_user_favorite://我的收藏
                // Signed-in users open their favorites; others get the login screen.
                if (LoginUtil.isUserLogin(mContext)) {
                    UserFavoriteActivity.start(getActivity());
                } else {
                    LoginActivity.start(getActivity());
                }
                break;
            // Four ids share one branch: the user-info screen when signed in, login otherwise.
            case R.id.rl_edit_user://编辑资料
            case R.id.iv_user_photo://头像
            case R.id.tv_user_name://用户名
            case R.id.ll_mine_info://个人信息
                if (LoginUtil.isUserLogin(mContext)) {
                    UserInfoActivity.start(getActivity());
                } else {
                    LoginActivity.start(getActivity());
                }
                break;
            case R.id.rl_contact_cs://联系客服
                // Dials the phone number kept in the stored app info.
                AppUtils.callPhone(mContext, AppInfoSPUtil.getAppInfo(mContext).getApp_tel());
                break;
            case R.id.rl_feedback://意见反馈
                SuggestionActivity.start(mContext);
                break;
            case R.id.rl_recommend://精品推荐
                AdRecommendActivity.startAdRecommend(mContext);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering on attach and unregistering on detach ties the subscription to the
        // fragment's attached lifetime, so onUserStateChange is only called between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on each UserStateChangeEvent posted to the default EventBus and redraws the avatar and
     * name.
     */
    @Subscribe
    public void onUserStateChange(UserStateChangeEvent event) {
        refreshUserInfo();
    }
}
