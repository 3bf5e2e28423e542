/*
 * Names the analytics events for skipping an ad and for share actions, and sends any event name to
 * Umeng through MobclickAgent.
 */
package android.decorate.baike.jiajuol.com.utils;

import android.decorate.baike.jiajuol.com.JApplication;

import com.umeng.analytics.MobclickAgent;

public class UmengEventUtil {

    public static final String AD_SKIP = "AD_SKIP";
    public static final String SHARE = "share"; // 分享
    public static final String MORE_SYSTEM_SHARE = "more_system_share"; // 更多系统分享

    public static final String SHARE_WEIXIN = "share_weixin"; // 分享给微信
    public static final String SHARE_QQ = "share_qq"; // 分享给QQ
    public static final String SHARE_WEIBO = "share_weibo"; // 分享给微博

    public static final String SHARE_CANCEL = "SHARE_CANCEL"; // 分享取消
    public static final String SHARE_TO_SAVE = "SHARE_TO_SAVE"; // 分享保存图片

    /**
     * Reports one occurrence of the named event using the application context from JApplication,
     * so callers need no Context of their own.
     */
    public static void onEvent(String event) {
        MobclickAgent.onEvent(JApplication.getContext(), event);
    }
}
