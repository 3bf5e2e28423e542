/*
 * Signs every outgoing OkHttp request. It adds the header values from getHeaderMap. For GET it
 * appends query parameters from getQueryParamMap plus a sign parameter; for a POST form body it
 * merges getFormBodyParamMap into the fields and adds a sign field. getSign(List) builds the sign
 * from sorted key=value strings, a key and a timestamp. Subclasses supply the three maps, and
 * other methods go through with headers only.
 */
package android.decorate.baike.jiajuol.com.net;

import android.decorate.baike.jiajuol.com.utils.RunTimeConstant;
import android.net.Uri;

import com.haopinjia.base.common.utils.EncryptUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 参数拦截器
 */
public abstract class CommonParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder builder = originalRequest.newBuilder();
        // The builder starts from the original headers and uses add, so same-named headers are
        // kept beside the new ones rather than replaced.
        Headers.Builder headerBuilder = originalRequest.headers().newBuilder();
        Map<String, String> headerParamsMap = getHeaderMap();
        if (headerParamsMap != null && !headerParamsMap.isEmpty()) {
            for (Map.Entry<String, String> entry : headerParamsMap.entrySet()) {
                headerBuilder.add(entry.getKey(), entry.getValue());
            }
            builder.headers(headerBuilder.build());
        }
        if ("GET".equals(originalRequest.method())) {
            HttpUrl.Builder urlBuilder = originalRequest.url().newBuilder();
            Map<String, String> paramsMap = getQueryParamMap();
            // With a null or empty map, the URL is left as it is and no sign is added.
            if (paramsMap != null && !paramsMap.isEmpty()) {
                for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
                // Parameters already in the original URL join the map only for signing; they are
                // not added to the URL again. On a shared key, the URL's value is the one signed.
                paramsMap.putAll(URLRequest(originalRequest.url().uri().toString()));
                String sign = getSign(paramsMap);
                urlBuilder.addQueryParameter("sign", sign);
                HttpUrl httpUrl = urlBuilder.build();
                builder.url(httpUrl);
            }
        } else if ("POST".equals(originalRequest.method())) {
            RequestBody requestBody = originalRequest.body();
            if (requestBody != null) {
                // Only FormBody bodies are rewritten; a null body or any other body type goes
                // through unchanged and unsigned.
                if (requestBody instanceof FormBody) {

                    FormBody body = (FormBody) requestBody;
                    Map<String, String> fixedParamsMap = new HashMap<>();
                    // Duplicate field names collapse to their last value here, and below, fields
                    // from getFormBodyParamMap overwrite same-named originals.
                    for (int i = 0, size = body.size(); i < size; i++) {
                        fixedParamsMap.put(body.name(i), body.value(i));
                    }
                    Map<String, String> dynamicParamsMap = getFormBodyParamMap();
                    // A null map leaves the body untouched and unsigned, while an empty map still
                    // rebuilds and signs it.
                    if (dynamicParamsMap != null) {
                        fixedParamsMap.putAll(dynamicParamsMap);
                        FormBody.Builder formBuilder = new FormBody.Builder();
                        for (Map.Entry<String, String> entry : fixedParamsMap.entrySet()) {
                            formBuilder.add(entry.getKey(), entry.getValue());
                        }
                        String sign = getSign(fixedParamsMap);
                        formBuilder.add("sign", sign);
                        // The rebuilt body follows HashMap iteration order, so its field order can
                        // differ from the original.
                        builder.method(originalRequest.method(), formBuilder.build());
                    }
                }
            }
        }

        return chain.proceed(builder.build());
    }

    private String getSign(FormBody body) {
        List<String> list = new ArrayList<>();
        for (int i = 0, size = body.size(); i < size; i++) {
            if (!body.name(i).equals("sign")) {
                list.add(String.format("%s=%s", body.name(i), body.value(i)));
            }
        }
        return getSign(list);
    }

    private String getSign(Map<String, String> map) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            list.add(String.format("%s=%s", entry.getKey(), entry.getValue()));
        }
        return getSign(list);
    }

    /**
     * Example: [b=2, a=1] sorts to a=1, b=2, which gives SIGN_KEY&T&a=1&b=2, where T is the
     * timestamp. That string is URL-decoded and digested with MD5, and characters 12 to 19 of the
     * digest, followed by T, form the sign.
     */
    private String getSign(List<String> list) {
        Collections.sort(list, new Comparator<String>() {
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        // T is in seconds: SYNCH_TIMESTAMP is added to the device clock in milliseconds before
        // dividing by 1000, and then 300 more is added.
        long timestamp = (System.currentTimeMillis() + RunTimeConstant.SYNCH_TIMESTAMP) / 1000;
        timestamp += 300;
        String sign = RunTimeConstant.SIGN_KEY + "&" + timestamp + "&" + join(list.toArray(), "&");
        sign = EncryptUtil.encrypt(Uri.decode(sign), "MD5").substring(12, 20) + timestamp;
        return sign;
    }

    public static String join(Object[] array, String separator) {
        return array == null ? null : join(array, separator, 0, array.length);
    }

    /**
     * Example: ["a", null, "c"] with "&" gives "a&&c". A null separator counts as empty, an empty
     * or reversed range gives "", and endIndex must not exceed the array length.
     */
    public static String join(Object[] array, String separator, int startIndex, int endIndex) {
        if (array == null) {
            return null;
        } else {
            if (separator == null) {
                separator = "";
            }

            int bufSize = endIndex - startIndex;
            if (bufSize <= 0) {
                return "";
            } else {
                StringBuilder buf = new StringBuilder(bufSize * 16);

                for (int i = startIndex; i < endIndex; ++i) {
                    if (i > startIndex) {
                        buf.append(separator);
                    }

                    if (array[i] != null) {
                        buf.append(array[i]);
                    }
                }

                return buf.toString();
            }
        }
    }

    /**
     * Example: a URL ending ?a=1&b&c=2=3 gives a=1, b="" and c=2, since only the first two parts
     * of each '=' split are used. A URL with no query gives an empty map.
     */
    public Map<String, String> URLRequest(String URL) {
        Map<String, String> mapRequest = new HashMap<String, String>();
        String strUrlParam = TruncateUrlPage(URL);
        if (strUrlParam == null) {
            return mapRequest;
        }

        String strAllParam = strUrlParam;
        String[] arrayParamter = strAllParam.split("[&]");
        for (String strParamter : arrayParamter) {
            String[] arrayParamterKeyValue = strParamter.split("[=]");
            //加入位置判断，防止数组越界
            if (arrayParamterKeyValue.length > 1) {
                mapRequest.put(arrayParamterKeyValue[0], arrayParamterKeyValue[1]);
            } else {
                if (arrayParamterKeyValue[0] != "") {//参数没有值时按空字符串处理
                    mapRequest.put(arrayParamterKeyValue[0], "");
                }
            }
        }

        return mapRequest;
    }

    /**
     * Returns the text between the first '?' and any later '?', or null when nothing follows a
     * '?'.
     */
    private static String TruncateUrlPage(String strURL) {
        String strAllParam = null;
        strURL = strURL.trim();
        String[] arrSplit = strURL.split("[?]");
        if (strURL.length() > 1 && arrSplit.length > 1
                && arrSplit[1] != null) {
            strAllParam = arrSplit[1];
        }
        return strAllParam;
    }

    /**
     * 向请求头添加的参数
     *
     * @return Header参数
     */
    public abstract Map<String, String> getHeaderMap();

    /**
     * 向URL的最后添加的参数，例如多有get请求
     *
     * @return 添加参数
     */
    public abstract Map<String, String> getQueryParamMap();

    /**
     * 向requestBody中添加的参数,, 例如多有 post 请求
     *
     * @return 请求参数
     */
    public abstract Map<String, String> getFormBodyParamMap();
}
