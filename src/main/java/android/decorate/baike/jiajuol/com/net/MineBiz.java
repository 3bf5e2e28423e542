/*
 * Account requests through one shared MineApi: feedback, verification code, phone login and
 * nickname change. Each method builds its form map, runs the call on the io scheduler, hands
 * results to the given Subscriber on the Android main thread and keeps the Subscription in the
 * field inherited from BaseBiz.
 */
package android.decorate.baike.jiajuol.com.net;

import android.content.Context;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.UserInfo;
import android.decorate.baike.jiajuol.com.utils.LoginUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MineBiz extends BaseBiz {
    private static MineBiz singleton;
    /**
     * Made once from the shared ServerApiManager, so every request here also carries the
     * parameters its interceptor adds.
     */
    private MineApi mineApi;

    private MineBiz(Context context) {
        super(context);
        mineApi = ServerApiManager.getInstance(context).getApi(MineApi.class);
    }

    /**
     * The first caller's context builds the instance; later calls return it unchanged whatever
     * context they pass.
     */
    public static MineBiz getInstance(Context context) {
        if (singleton == null) {
            synchronized (MineBiz.class) {
                if (singleton == null) {
                    singleton = new MineBiz(context);
                }
            }
        }
        return singleton;
    }

    public void submitSuggestion(Map<String, String> params, Subscriber<BaseResponse> subscriber) {
        // Each call replaces subscription, so only the latest request's Subscription is kept
        // there.
        subscription = mineApi.submitSuggestion(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void getVerifyCode(String phone, Subscriber<BaseResponse> subscriber) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        subscription = mineApi.getVerifyCode(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void login(String phone, String code, Subscriber<BaseResponse<UserInfo>> subscriber) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        subscription = mineApi.login(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void updateNickname(String nickname, Subscriber<BaseResponse<UserInfo>> subscriber) {
        Map<String, String> params = new HashMap<>();
        // The user id is read from LoginUtil at call time, not cached, so it follows the current
        // login.
        params.put("user_base_id", LoginUtil.getUserId(this.context));
        params.put("nickname", nickname);
        subscription = mineApi.updateNickname(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}
