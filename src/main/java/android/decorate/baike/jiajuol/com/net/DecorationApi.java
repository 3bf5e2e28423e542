/*
 * Declares the Retrofit endpoints of the decoration service, each returning an RxJava Observable
 * of a BaseResponse wrapper; the request is sent when the Observable is subscribed. GET methods
 * take their parameters as a query map. The form-encoded POST methods take a field map, which
 * Retrofit sends as a FormBody, the body type that CommonParamsInterceptor rewrites and signs.
 * Paths have no leading slash, so they resolve under the base URL's path.
 */
package android.decorate.baike.jiajuol.com.net;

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
import android.decorate.baike.jiajuol.com.bean.UserLikeIds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Some paths serve two methods that parse the reply into different types. The photo list path
 * serves getPhotoList and getGoodsList, the collect list path serves getUserSubjectList and
 * getUserPhotoList, and the favorite user list path serves getFavoriteUserlist and
 * getUserFavoriteIds. getCompanyStoreList, getCityIdBtBaiduCode and getDecotaionCalculateResult
 * require a HashMap argument rather than any Map. saveAppGuide, operateUserFavoriteList and
 * getSubjectFavorite return a BaseResponse with no data type, so their payload is not typed.
 */
public interface DecorationApi {

    /**
     * @param paramsMap params
     * @return 案例列表数据
     */
    @GET("haopinjia/app/lorlaren/subject/list")
    Observable<BaseResponse<CaseBaseAttrsList<DecorationCase>>> getSubjectList(@QueryMap Map<String, String> paramsMap);

    /**
     * @param paramsMap params
     * @return 首页数据
     */
    @GET("haopinjia/app/lorlaren/index/azx")
    Observable<BaseResponse<HomeIndexBean>> getLorlarenIndex(@QueryMap Map<String, String> paramsMap);


    /**
     * @param paramsMap params
     * @return 相似案例列表
     */
    @GET("haopinjia/app/lorlaren/subject/similarlylist")
    Observable<BaseResponse<BaseListResponseData<DecorationCase>>> getSimilarlySubjectList(@QueryMap Map<String, String> paramsMap);


    /**
     * @param paramsMap params
     * @return 图片列表数据
     */
    @GET("haopinjia/app/lorlaren/photo/list")
    Observable<BaseResponse<CaseBaseAttrsList<ImageModel>>> getPhotoList(@QueryMap Map<String, String> paramsMap);

    /**
     * @param paramsMap params
     * @return 图片筛选分类
     */
    @GET("haopinjia/app/lorlaren/photo/attr")
    Observable<BaseResponse<List<TypeBean>>> getPhotoAttr(@QueryMap Map<String, String> paramsMap);




    /**
     * @param paramsMap params
     * @return 案例详情
     */
    @GET("haopinjia/app/lorlaren/subject/get")
    Observable<BaseResponse<CaseDetailNewBean>> getSubjectInfo(@QueryMap Map<String, String> paramsMap);


    /**
     * @param paramsMap params
     * @return 设计师列表
     */
    @GET("haopinjia/app/lorlaren/designer/list")
    Observable<BaseResponse<BaseListResponseData<DesignerDetail>>> getDesignerList(@QueryMap Map<String, String> paramsMap);


    /**
     * @param paramsMap params
     * @return 设计师详情
     */
    @GET("haopinjia/app/lorlaren/designer/get")
    Observable<BaseResponse<DesignerDetail>> getDesignerDetail(@QueryMap Map<String, String> paramsMap);


    /**
     * @param paramsMap params
     * @return 公司列表
     */
    @GET("haopinjia/app/lorlaren/company/list")
    Observable<BaseResponse<BaseListResponseData<CompanyInfo>>> getCompanyList(@QueryMap Map<String, String> paramsMap);

    /**
     * @param paramsMap params
     * @return 公司详情
     */
    @GET("haopinjia/app/lorlaren/company/get")
    Observable<BaseResponse<CompanyInfo>> getCompanyDetail(@QueryMap Map<String, String> paramsMap);


    /**
     * @param paramsMap params
     * @return 产品数据
     */
    @GET("haopinjia/app/lorlaren/photo/productlist")
    Observable<BaseResponse<BaseListResponseData<ProductsBean>>> getProductList(@QueryMap Map<String, String> paramsMap);


    /**
     * @param paramsMap params
     * @return 产品相似图片列表
     */
    @GET("haopinjia/app/lorlaren/photo/productsimilarlylist")
    Observable<BaseResponse<BaseListResponseData<ImageModel>>> getPhotoProductSimilarlyList(@QueryMap Map<String, String> paramsMap);

    /**
     * @param paramsMap params
     * @return 公司门店列表
     */
    @GET("haopinjia/app/lorlaren/company/store/list")
    Observable<BaseResponse<BaseListResponseData<Store>>> getCompanyStoreList(@QueryMap HashMap<String, String> paramsMap);


    /**
     * @param paramsMap params
     * @return 定位城市
     */
    @GET("haopinjia/app/common/city/locate")
    Observable<BaseResponse<City>> getCityIdBtBaiduCode(@QueryMap HashMap<String, String> paramsMap);

    /**
     * @param paramsMap params
     * @return 商品列表
     */
    @GET("haopinjia/app/lorlaren/photo/list")
    Observable<BaseResponse<BaseListResponseData<DecorationCase>>> getGoodsList(@QueryMap Map<String, String> paramsMap);


    /**
     * @param paramsMap params
     * @return 工地列表
     */
    @GET("haopinjia/app/lorlaren/building/list")
    Observable<BaseResponse<BaseListResponseData<BuildingCaseBean>>> getBuildingList(@QueryMap Map<String, String> paramsMap);

    /**
     * @param paramsMap params
     * @return 工地详情
     */
    @GET("haopinjia/app/lorlaren/building/get")
    Observable<BaseResponse<BuildingCaseBean>> getDecorationBuildingDetail(@QueryMap Map<String, String> paramsMap);

    /**
     * @param paramsMap params
     * @return 获取指南数据类别
     */
    @GET("haopinjia/app/lorlaren/story/index")
    Observable<BaseResponse<List<ColumnIndex>>> getStoryIndex(@QueryMap Map<String, String> paramsMap);

    /**
     * @param paramsMap params
     * @return 获取指南列表
     */
    @GET("haopinjia/app/lorlaren/story/list")
    Observable<BaseResponse<BaseListResponseData<GuidesItemBean>>> getStoryList(@QueryMap Map<String, String> paramsMap);


    /**
     * @param paramsMap params
     * @return 获取指南数据类别里面的icon列表
     */
    @GET("haopinjia/app/lorlaren/story/icon/list")
    Observable<BaseResponse<List<GuidesSubIconBean>>> getStoryIconList(@QueryMap Map<String, String> paramsMap);


    /**
     * @param paramsMap params
     * @return 装修资讯分类
     */
    @GET("haopinjia/app/lorlaren/column/list")
    Observable<BaseResponse<List<TypeList>>> getColumnList(@QueryMap Map<String, String> paramsMap);


    /**
     * @param map 参数
     * @return 案例筛选项
     */
    @GET("haopinjia/app/lorlaren/subject/attr")
    Observable<BaseResponse<List<TypeBean>>> getCaseAttr(@QueryMap Map<String, String> map);

    /**
     * @param map 参数
     * @return 保存指南用户选择的风格
     */
    @FormUrlEncoded
    @POST("haopinjia/app/lorlaren/guidelog/save")
    Observable<BaseResponse> saveAppGuide(@FieldMap Map<String, String> map);

    /**
     * @param map 参数
     * @return 获取指南选项
     */
    @GET("haopinjia/app/lorlaren/guidepage/dict/get")
    Observable<BaseResponse<AppGuiListBean>> getAppGuide(@QueryMap Map<String, String> map);


    /**
     * @param map 参数
     * @return 用户的收藏案例列表
     */
    @GET("haopinjia/user/app/home/collect/list")
    Observable<BaseResponse<BaseListResponseData<DecorationCase>>> getUserSubjectList(@QueryMap Map<String, String> map);


    /**
     * @param map 参数
     * @return 用户的收藏图片列表
     */
    @GET("haopinjia/user/app/home/collect/list")
    Observable<BaseResponse<BaseListResponseData<ImageModel>>> getUserPhotoList(@QueryMap Map<String, String> map);


    /**
     * @param map 参数
     * @return 对用户的列表进行数据操作
     */
    @FormUrlEncoded
    @POST("haopinjia/user/app/home/collect")
    Observable<BaseResponse> operateUserFavoriteList(@FieldMap Map<String, String> map);

    /**
     * @param map 参数
     * @return 点赞
     */
    @GET("haopinjia/app/lorlaren/subject/favorite")
    Observable<BaseResponse> getSubjectFavorite(@QueryMap Map<String, String> map);


    /**
     * @param map 参数
     * @return 图片列表
     */
    @GET("haopinjia/app/lorlaren/photo/user/favorite")
    Observable<BaseResponse<CaseBaseAttrsList<ImageModel>>> getPhotoUserFavorite(@QueryMap Map<String, String> map);

    /**
     * @param map 参数
     * @return 案例列表
     */
    @GET("haopinjia/app/lorlaren/subject/user/favorite")
    Observable<BaseResponse<CaseBaseAttrsList<DecorationCase>>> getSubjectUserFavorite(@QueryMap Map<String, String> map);


    /**
     * @param map 参数
     * @return 获取百科首页数据
     */
    @GET("haopinjia/app/lorlaren/baike/index")
    Observable<BaseResponse<BaikeIndexBean>> getBaikeIndex(@QueryMap Map<String, String> map);

    /**
     * @param map 参数
     * @return 已经点赞用户列表
     */
    @GET("haopinjia/app/lorlaren/subject/favorite/userlist")
    Observable<BaseResponse<BaseListResponseData<LikeUserBean>>> getFavoriteUserlist(@QueryMap Map<String, String> map);

    /**
     * @param map 参数
     * @return ids
     */
    @GET("haopinjia/app/lorlaren/subject/favorite/userlist")
    Observable<BaseResponse<UserLikeIds>> getUserFavoriteIds(@QueryMap Map<String, String> map);

    /**
     * @param map 参数
     * @return 装修计算结果
     */
    @FormUrlEncoded
    @POST("haopinjia/app/common/apply/calculator")
    Observable<BaseResponse<DecorationCalculationResult>> getDecotaionCalculateResult(@FieldMap HashMap<String, String> map);

    /**
     * @param map 参数
     * @return 获取百科图标列表
     */
    @GET("haopinjia/app/lorlaren/baike/icon/new/list")
    Observable<BaseResponse<List<BaikeColumnBean>>> getBaikeIcon(@QueryMap Map<String, String> map);


    /**
     * @param map 参数
     * @return 搜索相似列表
     */
    @GET("haopinjia/app/lorlaren/photo/similarly")
    Observable<BaseResponse<BaseListResponseData<ImageModel>>> getSimilarlyPhotoList(@QueryMap Map<String, String> map);


    /**
     * @param map 参数
     * @return 百科分类
     */
    @GET("haopinjia/app/lorlaren/baike/column")
    Observable<BaseResponse<List<TypeList>>> getBaikeColumn(@QueryMap Map<String, String> map);

    /**
     * @param map 参数
     * @return 百科列表
     */
    @GET("haopinjia/app/lorlaren/baike/list")
    Observable<BaseResponse<BaseListResponseData<BaiKeItemBean>>> getBaikeList(@QueryMap Map<String, String> map);
}
