/*
 * Wraps IntegratedServiceApi in a lazily created, process-wide instance that runs each request on
 * the io scheduler and delivers results on the Android main thread. The four fetch methods handle
 * their own answers and store the payload through AppInfoSPUtil. The ad list and free design
 * methods instead pass the raw stream to the caller's Subscriber. Every call assigns the inherited
 * subscription field, which therefore holds only the most recently started request.
 */
package android.decorate.baike.jiajuol.com.net;

import android.content.Context;
import android.decorate.baike.jiajuol.com.bean.AppInfoBean;
import android.decorate.baike.jiajuol.com.bean.AppUrlInfo;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.FreeServiceInfo;
import android.decorate.baike.jiajuol.com.bean.Photo;
import android.decorate.baike.jiajuol.com.utils.sputil.AppInfoSPUtil;

import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The fetch methods store a "1000" answer through AppInfoSPUtil and then run the callback, when
 * one is given; any other answer or an error leaves the stored value as it was.
 */
public class IntegratedServiceBiz extends BaseBiz {
    /**
     * Created on the first getInstance call; the Context passed then is the one kept, and later
     * calls ignore their argument.
     */
    private static IntegratedServiceBiz singleton;
    private IntegratedServiceApi integratedServiceApi;

    private IntegratedServiceBiz(Context context) {
        super(context);
        integratedServiceApi = ServerApiManager.getInstance(context).getApi(IntegratedServiceApi.class);
    }

    /**
     * The outer null test skips locking once the instance exists; the inner test stops two threads
     * that both saw null from each building an instance.
     */
    public static IntegratedServiceBiz getInstance(Context context) {
        if (singleton == null) {
            synchronized (IntegratedServiceBiz.class) {
                if (singleton == null) {
                    singleton = new IntegratedServiceBiz(context);
                }
            }
        }
        return singleton;
    }

    public void getServiceNum(final Runnable callback) {
        // subscribeOn runs the request on the io scheduler and observeOn moves onNext to the main
        // thread, so the callback runs there; unsubscribeOn keeps teardown off the main thread.
        subscription = integratedServiceApi.getServiceNum().subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResponse<FreeServiceInfo>>() {
            public void onCompleted() {
            }

            // Errors are swallowed: nothing is stored and the callback never runs, so callers
            // cannot count on it being called.
            public void onError(Throwable e) {
            }

            public void onNext(BaseResponse<FreeServiceInfo> baseResponse) {
                // Only a code equal to the string "1000" passes. The constant comes first, so a
                // null code gives false instead of throwing; a code of "1001", for example, skips
                // both the save and the callback.
                if ("1000".equals(baseResponse.getCode())) {
                    // The data is saved before the callback runs, so the callback can read the new
                    // value back through AppInfoSPUtil.
                    AppInfoSPUtil.saveFreeServiceInfo(context, baseResponse.getData());
                    if (callback != null) {
                        callback.run();
                    }
                }
            }
        });
    }

    public void fetchRegNote(final Runnable callback) {
        subscription = integratedServiceApi.getRegNote().subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResponse<AppUrlInfo>>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
            }

            public void onNext(BaseResponse<AppUrlInfo> baseResponse) {
                if ("1000".equals(baseResponse.getCode())) {
                    // Same flow as getServiceNum, storing the registration note's title and url.
                    AppInfoSPUtil.saveRegInfo(context, baseResponse.getData());
                    if (callback != null) {
                        callback.run();
                    }
                }
            }
        });
    }

    public void fetchUserPolicy(final Runnable callback) {
        subscription = integratedServiceApi.getUserPolicy().subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResponse<AppUrlInfo>>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
            }

            public void onNext(BaseResponse<AppUrlInfo> baseResponse) {
                if ("1000".equals(baseResponse.getCode())) {
                    // Same flow, storing the user policy's title and url.
                    AppInfoSPUtil.savePolicyInfo(context, baseResponse.getData());
                    if (callback != null) {
                        callback.run();
                    }
                }
            }
        });
    }

    public void fetchAppInfo(final Runnable callback) {
        subscription = integratedServiceApi.getAppInfo().subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResponse<AppInfoBean>>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
            }

            public void onNext(BaseResponse<AppInfoBean> baseResponse) {
                if ("1000".equals(baseResponse.getCode())) {
                    // Same flow, storing the app info, whose only field is app_tel.
                    AppInfoSPUtil.saveAppInfo(context, baseResponse.getData());
                    if (callback != null) {
                        callback.run();
                    }
                }
            }
        });
    }

    /**
     * The caller's Subscriber receives onNext, onError and onCompleted on the main thread and must
     * check the code itself; nothing is stored here.
     */
    public void getRecommendAdList(Map<String, String> params, Subscriber<BaseResponse<List<Photo>>> subscriber) {
        subscription = integratedServiceApi.getRecommendAdList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * params: name, phone, city_id, area, source, id.
     */
    public void applyFreeDesign(Map<String, String> params, Subscriber<BaseResponse> subscriber) {
        // The params are sent as form fields; as with the ad list, the caller's subscriber sees
        // every outcome unfiltered.
        subscription = integratedServiceApi.applyFreeDesign(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}
