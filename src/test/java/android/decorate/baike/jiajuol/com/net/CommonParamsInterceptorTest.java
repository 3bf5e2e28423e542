/*
 * Checks against the test server that the app's ParamsInterceptor makes GET and POST requests
 * acceptable to it. The same requests sent by a plain client get code 1002, and so does a request
 * altered after passing through the interceptor.
 */
package android.decorate.baike.jiajuol.com.net;

import android.decorate.baike.jiajuol.com.utils.RunTimeConstant;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import testsupport.AppTest;

import static org.junit.Assert.*;

public class CommonParamsInterceptorTest extends AppTest {

    @Test
    public void serverTakesTheAppsSignedRequestsAndRefusesUnsignedOrAlteredOnes() throws Exception {
        // ParamsInterceptor is an inner class, so it is built from the ServerApiManager instance.
        OkHttpClient app = new OkHttpClient.Builder()
                .addInterceptor(ServerApiManager.getInstance(RuntimeEnvironment.getApplication()).new ParamsInterceptor()).build();
        OkHttpClient plain = new OkHttpClient();
        Request list = new Request.Builder().url(server.getBaseUrl() + "haopinjia/app/lorlaren/company/list?name=居然&page=1").build();
        Response signed = app.newCall(list).execute();
        String body = signed.body().string();
        assertTrue(body, body.startsWith("{\"code\":\"1000\"") && body.contains("北京居然装饰工程有限公司") && body.endsWith("\"total\":1}}"));
        // The response's request is the one the interceptor produced, carrying the parameters and
        // headers it added.
        Request sent = signed.request();
        assertEquals(RunTimeConstant.APP_IDENTIFIER, sent.url().queryParameter("app_identifier"));
        assertEquals(RunTimeConstant.APP_IDENTIFIER, sent.header("app-identifier"));
        assertEquals("1002", code(plain, list));
        // Replaying the rewritten request without the interceptor is accepted, so everything the
        // server checks travels inside the request itself.
        assertEquals("1000", code(plain, sent));
        // Changing only page afterwards is refused, so the check covers query values.
        assertEquals("1002", code(plain, sent.newBuilder().url(sent.url().newBuilder().setQueryParameter("page", "2").build()).build()));

        Request calculate = new Request.Builder().url(server.getBaseUrl() + "haopinjia/app/common/apply/calculator")
                .post(new FormBody.Builder().add("area", "88").add("phone", "13912345678").add("des", "首页-计算器 +1").build()).build();
        assertTrue(app.newCall(calculate).execute().body().string().contains("\"total\":\"88000\""));
        // The POST form is refused without the interceptor too, so form bodies are covered as
        // well.
        assertEquals("1002", code(plain, calculate));
    }

    private static String code(OkHttpClient client, Request request) throws Exception {
        return new JsonParser().parse(client.newCall(request).execute().body().string()).getAsJsonObject().get("code").getAsString();
    }
}
