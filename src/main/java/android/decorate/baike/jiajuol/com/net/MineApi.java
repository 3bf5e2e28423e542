/*
 * Declares Retrofit endpoints for the user's own account, each a form-encoded POST built from a
 * caller-supplied map and returning an RxJava Observable of a BaseResponse. The map's keys become
 * the form field names as given. The suggestion and verify code calls return an untyped envelope,
 * while login and nickname update carry a UserInfo payload.
 */
package android.decorate.baike.jiajuol.com.net;

import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.UserInfo;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface MineApi {

    /**
     * @param map 参数
     * @return 意见反馈
     */
    @FormUrlEncoded
    @POST("haopinjia/app/common/suggestion/save")
    Observable<BaseResponse> submitSuggestion(@FieldMap Map<String, String> map);

    /**
     * @param map 参数
     * @return 发送登录验证码
     */
    @FormUrlEncoded
    @POST("haopinjia/user/app/login/verifycode")
    Observable<BaseResponse> getVerifyCode(@FieldMap Map<String, String> map);

    /**
     * @param map 参数
     * @return 登录
     */
    @FormUrlEncoded
    @POST("haopinjia/user/app/login")
    Observable<BaseResponse<UserInfo>> login(@FieldMap Map<String, String> map);

    /**
     * @param map 参数
     * @return 修改昵称
     */
    @FormUrlEncoded
    @POST("haopinjia/user/app/nickname/update")
    Observable<BaseResponse<UserInfo>> updateNickname(@FieldMap Map<String, String> map);
}
