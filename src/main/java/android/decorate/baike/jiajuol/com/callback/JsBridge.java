/*
 * Exposes two methods to JavaScript running in a WebView, and each takes a JSON object string.
 * jumpTo opens native pages through ModularJumpUtil. logEvent forwards each entry to the analytics
 * agent under the hosting page's id. Both do nothing when the JSON yields a null or empty map.
 */
package android.decorate.baike.jiajuol.com.callback;

import android.app.Activity;
import android.decorate.baike.jiajuol.com.pages.AppBaseActivity;
import android.decorate.baike.jiajuol.com.utils.ModularJumpUtil;
import android.webkit.JavascriptInterface;

import com.haopinjia.base.common.utils.JsonConverter;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

import java.util.Map;
import java.util.Set;

public class JsBridge {

    private Boolean flag = false;
    /**
     * Serves as the context for jumps and, in logEvent, as the source of the page id. There it
     * must be an AppBaseActivity, or the cast fails.
     */
    private Activity activity;

    public JsBridge(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void jumpTo(String json) {
        Map infos = JsonConverter.parseObjectFromJsonString(json, Map.class);
        if (infos != null && !infos.isEmpty()) {
            for (Map.Entry entry : (Set<Map.Entry>) infos.entrySet()) {
                String key = entry.getKey().toString();
                // For the native-open key, the value is itself a JSON string, and only its url
                // field is handed on for the jump.
                if ("wjapp_open_native".contains(key)) {
                    String value = entry.getValue().toString();
                    Map webViewArgs = JsonConverter.parseObjectFromJsonString(value, Map.class);
                    ModularJumpUtil.modularJump(activity, (String) webViewArgs.get("url"));
                }
            }

        }
    }

    @JavascriptInterface
    public void logEvent(String json) {
        Map infos = JsonConverter.parseObjectFromJsonString(json, Map.class);
        if (infos != null && !infos.isEmpty()) {
            // Each entry becomes its own custom event named by its key, carrying a one-entry map
            // of that key and value.
            for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) infos.entrySet()) {
                AnalyEventMap eventMap = new AnalyEventMap();
                eventMap.put(entry.getKey(), entry.getValue());
                AnalyzeAgent.getInstance().onCustomEvent(entry.getKey(), ((AppBaseActivity) activity).getPageId(), eventMap);
            }
        }
    }
}
