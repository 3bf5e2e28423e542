/*
 * Builds one HTTP stack for the app and hands out Retrofit service proxies from it. The first
 * getInstance call creates the OkHttpClient with ParamsInterceptor and 15-second connect and read
 * timeouts, then the Retrofit with Gson conversion and RxJava call adaptation; getApi creates a
 * proxy for any service interface on top of that. ParamsInterceptor reads the stored application
 * context at each request to decide whether to add the user id.
 */
package android.decorate.baike.jiajuol.com.net;

import android.content.Context;
import android.decorate.baike.jiajuol.com.utils.LoginUtil;
import android.decorate.baike.jiajuol.com.utils.RunTimeConstant;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit over one OkHttpClient, built with RunTimeConstant.BASE_URL on first use.
 */
public class ServerApiManager {
    private static ServerApiManager singleton;
    private Context context;
    private Retrofit retrofit;

    /**
     * Only the application context is kept, so the singleton never holds the caller's activity;
     * with a null context the user id is never added.
     */
    private ServerApiManager(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new ParamsInterceptor())
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(RunTimeConstant.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Whatever context later calls pass is ignored once the instance exists.
     */
    public static ServerApiManager getInstance(Context context) {
        if (singleton == null) {
            synchronized (ServerApiManager.class) {
                if (singleton == null) {
                    singleton = new ServerApiManager(context);
                }
            }
        }
        return singleton;
    }

    /**
     * Each call returns a new proxy from Retrofit.create; what they share is the one client and
     * its interceptor.
     */
    public <T> T getApi(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * Adds the app identifier and version, and the user id while a user is logged in, to every
     * GET query and POST form; CommonParamsInterceptor signs them.
     */
    public class ParamsInterceptor extends CommonParamsInterceptor {

        @Override
        public Map<String, String> getHeaderMap() {
            Map<String, String> headers = new HashMap<>();
            headers.put("app-identifier", RunTimeConstant.APP_IDENTIFIER);
            return headers;
        }

        @Override
        public Map<String, String> getQueryParamMap() {
            return getCommonParams();
        }

        @Override
        public Map<String, String> getFormBodyParamMap() {
            return getCommonParams();
        }

        /**
         * A fresh map per request, so a login or logout takes effect on the next call without
         * rebuilding the client.
         */
        private Map<String, String> getCommonParams() {
            Map<String, String> params = new HashMap<>();
            params.put("app_identifier", RunTimeConstant.APP_IDENTIFIER);
            params.put("app_version", RunTimeConstant.APP_VERSION);
            if (context != null && LoginUtil.isUserLogin(context)) {
                params.put("user_base_id", LoginUtil.getUserId(context));
            }
            return params;
        }
    }
}
