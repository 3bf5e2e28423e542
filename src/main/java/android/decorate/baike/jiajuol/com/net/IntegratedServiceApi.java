/*
 * Declares Retrofit endpoints, each returning an RxJava Observable of a BaseResponse envelope,
 * which IntegratedServiceBiz runs on background threads. Four are parameterless GETs for app-wide
 * data: service count, registration note, user policy and app info. The ad list GET sends its map
 * as query parameters, and the free design POST sends its map as form-encoded fields.
 * applyFreeDesign returns a raw BaseResponse, so its data comes back untyped.
 */
package android.decorate.baike.jiajuol.com.net;

import android.decorate.baike.jiajuol.com.bean.AppInfoBean;
import android.decorate.baike.jiajuol.com.bean.AppUrlInfo;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.FreeServiceInfo;
import android.decorate.baike.jiajuol.com.bean.Photo;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface IntegratedServiceApi {

    /**
     * @return 已申请免费服务人数
     */
    @GET("haopinjia/app/common/service/num")
    Observable<BaseResponse<FreeServiceInfo>> getServiceNum();

    /**
     * @return 注册须知页面
     */
    @GET("haopinjia/app/common/regnote")
    Observable<BaseResponse<AppUrlInfo>> getRegNote();

    /**
     * @return 用户协议页面
     */
    @GET("haopinjia/app/common/userpolicy")
    Observable<BaseResponse<AppUrlInfo>> getUserPolicy();

    /**
     * @return 应用信息（客服电话）
     */
    @GET("haopinjia/app/common/appinfo")
    Observable<BaseResponse<AppInfoBean>> getAppInfo();

    /**
     * @param paramsMap params
     * @return 精品推荐广告列表
     */
    @GET("haopinjia/app/lorlaren/ad/recommend/list")
    Observable<BaseResponse<List<Photo>>> getRecommendAdList(@QueryMap Map<String, String> paramsMap);

    /**
     * @param map 参数
     * @return 免费设计申请
     */
    @FormUrlEncoded
    @POST("haopinjia/app/common/apply/freedesign")
    Observable<BaseResponse> applyFreeDesign(@FieldMap Map<String, String> map);
}
