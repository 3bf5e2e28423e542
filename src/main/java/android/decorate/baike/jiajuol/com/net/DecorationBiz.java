/*
 * Wraps each server call of the decoration API in an RxJava pipeline that runs the request on the
 * IO scheduler and delivers results to a caller-supplied Subscriber on the Android main thread.
 * One lazily created instance holds the API proxy and the Context it was first built with. Most
 * methods pass the caller's parameter map straight through. Some first add fixed keys or the
 * logged-in user id from LoginUtil. Two methods consume responses themselves: getUserFavoriteIds
 * copies the user's favourite photo and subject ids into local preference stores, and the
 * one-argument getCityIdBtBaiduCode saves the resolved city and posts it on the default EventBus.
 */
package android.decorate.baike.jiajuol.com.net;

import android.content.Context;
import android.decorate.baike.jiajuol.com.bean.AppGuiListBean;
import android.decorate.baike.jiajuol.com.bean.BaiKeItemBean;
import android.decorate.baike.jiajuol.com.bean.BaikeColumnBean;
import android.decorate.baike.jiajuol.com.bean.BaikeIndexBean;
import android.decorate.baike.jiajuol.com.bean.BaseListResponseData;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.BuildingCaseBean;
import android.decorate.baike.jiajuol.com.bean.CaseBaseAttrsList;
import android.decorate.baike.jiajuol.com.bean.CaseDetailNewBean;
import android.decorate.baike.jiajuol.com.bean.City;
import android.decorate.baike.jiajuol.com.bean.ColumnIndex;
import android.decorate.baike.jiajuol.com.bean.CompanyInfo;
import android.decorate.baike.jiajuol.com.bean.DecorationCalculationResult;
import android.decorate.baike.jiajuol.com.bean.DecorationCase;
import android.decorate.baike.jiajuol.com.bean.DesignerDetail;
import android.decorate.baike.jiajuol.com.bean.GuidesItemBean;
import android.decorate.baike.jiajuol.com.bean.GuidesSubIconBean;
import android.decorate.baike.jiajuol.com.bean.HomeIndexBean;
import android.decorate.baike.jiajuol.com.bean.ImageModel;
import android.decorate.baike.jiajuol.com.bean.LikeUserBean;
import android.decorate.baike.jiajuol.com.bean.ProductsBean;
import android.decorate.baike.jiajuol.com.bean.Store;
import android.decorate.baike.jiajuol.com.bean.TypeBean;
import android.decorate.baike.jiajuol.com.bean.TypeList;
import android.decorate.baike.jiajuol.com.callback.CitySelection;
import android.decorate.baike.jiajuol.com.utils.LoginUtil;
import android.decorate.baike.jiajuol.com.utils.PhotoLoveSPUtil;
import android.decorate.baike.jiajuol.com.utils.SubjectLoveSPUtil;
import android.decorate.baike.jiajuol.com.utils.sputil.LocationSPUtil;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DecorationBiz extends BaseBiz {
    /**
     * Created on the first getInstance call; every later call returns this same object.
     */
    private static DecorationBiz singleton;
    /**
     * Proxy from ServerApiManager for the DecorationApi interface; every request method below goes
     * through it.
     */
    private DecorationApi decorationApi;

    /**
     * Private, so instances come only from getInstance; the context goes to BaseBiz and is also
     * used here to look up the API proxy.
     */
    private DecorationBiz(Context context) {
        super(context);
        decorationApi = ServerApiManager.getInstance(context).getApi(DecorationApi.class);
    }

    /**
     * The context passed on the very first call is the one kept for the life of the instance;
     * contexts passed on later calls are ignored, so user-id lookups and preference writes below
     * all use that first context.
     */
    public static DecorationBiz getInstance(Context context) {
        if (singleton == null) {
            synchronized (DecorationBiz.class) {
                if (singleton == null) {
                    singleton = new DecorationBiz(context);
                }
            }
        }
        return singleton;
    }

    /**
     * The chain shared by all request methods: subscribeOn(io) runs the network call off the main
     * thread, unsubscribeOn(io) keeps teardown there too, and observeOn(mainThread) delivers
     * onNext, onError and onCompleted on the UI thread. The resulting Subscription is stored in
     * the inherited field, replacing whatever the previous call stored, so it refers only to the
     * latest request.
     */
    public void getCompanyList(Map<String, String> params, Subscriber<BaseResponse<BaseListResponseData<CompanyInfo>>> subscriber) {
        subscription = decorationApi.getCompanyList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Builds a fresh one-entry map so the caller passes only the id; a null id is put into the map
     * as is.
     */
    public void getCompanyDetail(String id, Subscriber<BaseResponse<CompanyInfo>> subscriber) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        subscription = decorationApi.getCompanyDetail(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void getSubjectList(Map<String, String> params, Subscriber<BaseResponse<CaseBaseAttrsList<DecorationCase>>> subscriber) {
        subscription = decorationApi.getSubjectList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void getSubjectUserFavorite(Map<String, String> params, Subscriber<BaseResponse<CaseBaseAttrsList<DecorationCase>>> subscriber) {
        subscription = decorationApi.getSubjectUserFavorite(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void getDecorationBuildingDetail(Map<String, String> params, Subscriber<BaseResponse<BuildingCaseBean>> subscriber) {
        subscription = decorationApi.getDecorationBuildingDetail(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void getSimilarlySubjectList(Map<String, String> params, Subscriber<BaseResponse<BaseListResponseData<DecorationCase>>> subscriber) {
        subscription = decorationApi.getSimilarlySubjectList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void getPhotoList(Map<String, String> params, Subscriber<BaseResponse<CaseBaseAttrsList<ImageModel>>> subscriber) {
        subscription = decorationApi.getPhotoList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void getPhotoUserFavorite(Map<String, String> params, Subscriber<BaseResponse<CaseBaseAttrsList<ImageModel>>> subscriber) {
        subscription = decorationApi.getPhotoUserFavorite(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void getSimilarlyPhotoList(Map<String, String> params, Subscriber<BaseResponse<BaseListResponseData<ImageModel>>> subscriber) {
        subscription = decorationApi.getSimilarlyPhotoList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void getProductList(Map<String, String> params, Subscriber<BaseResponse<BaseListResponseData<ProductsBean>>> subscriber) {
        subscription = decorationApi.getProductList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void getPhotoProductSimilarlyList(Map<String, String> params, Subscriber<BaseResponse<BaseListResponseData<ImageModel>>> subscriber) {
        subscription = decorationApi.getPhotoProductSimilarlyList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * The user id is read from LoginUtil at call time, so the request reflects whoever is logged
     * in when it is made, not when the instance was created.
     */
    public void getUserPhotoList(Subscriber<BaseResponse<BaseListResponseData<ImageModel>>> subscriber) {
        Map<String, String> params = new HashMap<>();
        params.put("user_base_id", LoginUtil.getUserId(this.context));
        params.put("type", "2");
        subscription = decorationApi.getUserPhotoList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Same shape as getUserPhotoList, differing only in the type value and the result element
     * type.
     */
    public void getUserSubjectList(Subscriber<BaseResponse<BaseListResponseData<DecorationCase>>> subscriber) {
        Map<String, String> params = new HashMap<>();
        params.put("user_base_id", LoginUtil.getUserId(this.context));
        params.put("type", "1");
        subscription = decorationApi.getUserSubjectList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Fires two independent requests at once; they may finish in either order, and the
     * subscription field ends up holding the second one. Errors from either are dropped silently.
     * Ids are only added to the local stores here; nothing in this method removes ids that are no
     * longer favourites on the server.
     */
    public void getUserFavoriteIds() {
        getUserPhotoList(new Subscriber<BaseResponse<BaseListResponseData<ImageModel>>>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
            }

            public void onNext(BaseResponse<BaseListResponseData<ImageModel>> baseResponse) {
                // Only a response whose code equals "1000" is copied into local storage; any other
                // code is ignored without notice.
                if ("1000".equals(baseResponse.getCode())) {
                    for (ImageModel model : baseResponse.getData().getList()) {
                        // Each id is written one at a time, so a list of N photos causes N
                        // preference writes.
                        PhotoLoveSPUtil.putOnePhoto(context, model.getId());
                    }
                }
            }
        });
        getUserSubjectList(new Subscriber<BaseResponse<BaseListResponseData<DecorationCase>>>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
            }

            public void onNext(BaseResponse<BaseListResponseData<DecorationCase>> baseResponse) {
                // Same code check as the photo branch; subject ids go to a separate store from
                // photo ids.
                if ("1000".equals(baseResponse.getCode())) {
                    for (DecorationCase model : baseResponse.getData().getList()) {
                        SubjectLoveSPUtil.putOneSubject(context, model.getId());
                    }
                }
            }
        });
    }

    /**
     * Adds user_base_id into the caller's own map, so the map must be mutable, and the caller will
     * see the added key afterwards; a map reused across calls keeps it.
     */
    public void operateUserFavoriteList(Map<String, String> params, Subscriber<BaseResponse> subscriber) {
        params.put("user_base_id", LoginUtil.getUserId(this.context));
        subscription = decorationApi.operateUserFavoriteList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void getGoodsList(Map<String, String> params, Subscriber<BaseResponse<BaseListResponseData<DecorationCase>>> subscriber) {
        subscription = decorationApi.getGoodsList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Unlike most siblings this takes a HashMap, so a caller holding a plain Map must copy or cast
     * it first.
     */
    public void getDesignerList(HashMap<String, String> params, Subscriber<BaseResponse<BaseListResponseData<DesignerDetail>>> subscriber) {
        subscription = decorationApi.getDesignerList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void getStoryIndex(Map<String, String> params, Subscriber<BaseResponse<List<ColumnIndex>>> subscriber) {
        subscription = decorationApi.getStoryIndex(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void getStoryList(Map<String, String> params, Subscriber<BaseResponse<BaseListResponseData<GuidesItemBean>>> subscriber) {
        subscription = decorationApi.getStoryList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void getBaikeIndex(Map<String, String> params, Subscriber<BaseResponse<BaikeIndexBean>> subscriber) {
        subscription = decorationApi.getBaikeIndex(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void getColumnList(Map<String, String> params, Subscriber<BaseResponse<List<TypeList>>> subscriber) {
        subscription = decorationApi.getColumnList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Same single-id wrapping as getCompanyDetail.
     */
    public void getDesignerDetail(String id, Subscriber<BaseResponse<DesignerDetail>> subscriber) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        subscription = decorationApi.getDesignerDetail(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Also requires a HashMap rather than any Map.
     */
    public void getCompanyStoreList(HashMap<String, String> params, Subscriber<BaseResponse<BaseListResponseData<Store>>> subscriber) {
        subscription = decorationApi.getCompanyStoreList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void getStoryIconList(Map<String, String> params, Subscriber<BaseResponse<List<GuidesSubIconBean>>> subscriber) {
        subscription = decorationApi.getStoryIconList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void getBaikeIcon(Map<String, String> params, Subscriber<BaseResponse<List<BaikeColumnBean>>> subscriber) {
        subscription = decorationApi.getBaikeIcon(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void getBaikeColumn(Map<String, String> params, Subscriber<BaseResponse<List<TypeList>>> subscriber) {
        subscription = decorationApi.getBaikeColumn(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void getBaikeList(Map<String, String> params, Subscriber<BaseResponse<BaseListResponseData<BaiKeItemBean>>> subscriber) {
        subscription = decorationApi.getBaikeList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void getLorlarenIndex(Map<String, String> params, Subscriber<BaseResponse<HomeIndexBean>> subscriber) {
        subscription = decorationApi.getLorlarenIndex(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void getBuildingList(Map<String, String> params, Subscriber<BaseResponse<BaseListResponseData<BuildingCaseBean>>> subscriber) {
        subscription = decorationApi.getBuildingList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Mutates the caller's map with user_base_id before sending, as operateUserFavoriteList does.
     */
    public void getSubjectInfo(Map<String, String> params, Subscriber<BaseResponse<CaseDetailNewBean>> subscriber) {
        params.put("user_base_id", LoginUtil.getUserId(this.context));
        subscription = decorationApi.getSubjectInfo(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Fire-and-forget variant with its own subscriber: the caller gets no callback, and network
     * errors are swallowed by the empty onError.
     */
    public void getCityIdBtBaiduCode(String baiduCityId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("baidu_city_id", baiduCityId);
        subscription = decorationApi.getCityIdBtBaiduCode(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResponse<City>>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
            }

            public void onNext(BaseResponse<City> baseResponse) {
                if ("1000".equals(baseResponse.getCode())) {
                    // The resolved city becomes the selected city only when no selection exists
                    // yet, meaning the stored city_id is null or empty; a city the user already
                    // picked is never overwritten here.
                    if (TextUtils.isEmpty(LocationSPUtil.getSelectCity(context).getCity_id())) {
                        LocationSPUtil.saveSelectCity(context, baseResponse.getData());
                    }
                    // The located city is saved on every "1000" response, independent of whether
                    // the selection above was changed.
                    LocationSPUtil.saveLocation(context, baseResponse.getData());
                    // Subscribers of CitySelection events receive the resolved City wrapped with a
                    // count of 888; the post happens on the main thread because of observeOn.
                    CitySelection cs = new CitySelection(baseResponse.getData());
                    cs.setCount(888);
                    EventBus.getDefault().post(cs);
                }
            }
        });
    }

    /**
     * Overload that leaves handling to the caller: no location is saved and no event is posted.
     */
    public void getCityIdBtBaiduCode(String baiduCityId, Subscriber<BaseResponse<City>> subscriber) {
        HashMap<String, String> params = new HashMap<>();
        params.put("baidu_city_id", baiduCityId);
        subscription = decorationApi.getCityIdBtBaiduCode(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Also writes user_base_id into the passed map before the call.
     */
    public void getSubjectFavorite(Map<String, String> params, Subscriber<BaseResponse> subscriber) {
        params.put("user_base_id", LoginUtil.getUserId(this.context));
        subscription = decorationApi.getSubjectFavorite(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Same user-id injection; the caller's map is modified.
     */
    public void getFavoriteUserlist(Map<String, String> params, Subscriber<BaseResponse<BaseListResponseData<LikeUserBean>>> subscriber) {
        params.put("user_base_id", LoginUtil.getUserId(this.context));
        subscription = decorationApi.getFavoriteUserlist(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void getPhotoAttr(Map<String, String> params, Subscriber<BaseResponse<List<TypeBean>>> subscriber) {
        subscription = decorationApi.getPhotoAttr(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void getCaseAttr(Map<String, String> params, Subscriber<BaseResponse<List<TypeBean>>> subscriber) {
        subscription = decorationApi.getCaseAttr(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Takes a HashMap, like getDesignerList; results arrive as a DecorationCalculationResult.
     */
    public void getDecotaionCalculateResult(HashMap<String, String> params, Subscriber<BaseResponse<DecorationCalculationResult>> subscriber) {
        subscription = decorationApi.getDecotaionCalculateResult(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void getAppGuide(Map<String, String> params, Subscriber<BaseResponse<AppGuiListBean>> subscriber) {
        subscription = decorationApi.getAppGuide(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * The response body type is the raw BaseResponse, so callers get no typed data, only the
     * fields BaseResponse itself exposes.
     */
    public void saveAppGuide(Map<String, String> params, Subscriber<BaseResponse> subscriber) {
        subscription = decorationApi.saveAppGuide(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}
