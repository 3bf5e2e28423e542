/*
 * Parses the trimmed URL once, then dispatches first on scheme and then on host. http and https
 * open WebViewActivity with the full URL and its optional title parameter. App URLs must carry a
 * non-empty id, and the label routes also need key. Every early exit returns false without
 * starting anything, so callers can fall back when routing fails.
 */
package android.decorate.baike.jiajuol.com.utils;

import android.app.Activity;
import android.content.Context;
import android.decorate.baike.jiajuol.com.pages.WebViewActivity;
import android.decorate.baike.jiajuol.com.pages.cases.BuildingCaseDetailActivity;
import android.decorate.baike.jiajuol.com.pages.cases.CaseDetailActivity3;
import android.decorate.baike.jiajuol.com.pages.cases.LabelCaseListPageActivity;
import android.decorate.baike.jiajuol.com.pages.cases.LabelPhotoListPageActivity;
import android.decorate.baike.jiajuol.com.pages.decoration.CompanyDetailActivity;
import android.decorate.baike.jiajuol.com.pages.decoration.DesignerDetailActivity;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Routes the app URLs that banners and ads carry:
 * <pre>
 * app://case?id=12[&amp;is_recommended=1&amp;recommend_algorithm=x]  case detail
 * app://designer?id=3                                         designer detail
 * app://company?id=2                                          company detail
 * app://building?id=4                                         building detail
 * app://photolabel?key=style_id&amp;id=1                          photo list of one label
 * app://caselabel?key=style_id&amp;id=1                           case list of one label
 * http://... or https://...[?title=...]                       web page
 * </pre>
 * Case, designer and company pages need an activity as the context.
 */
public class ModularJumpUtil {

    /**
     * @return true when the URL was routed, false for an empty, unknown or incomplete URL
     */
    public static boolean modularJump(Context context, String appUrl) {
        if (context == null || TextUtils.isEmpty(appUrl)) {
            return false;
        }
        // Trimmed so surrounding whitespace doesn't spoil the scheme or the query.
        Uri uri = Uri.parse(appUrl.trim());
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            String title = uri.getQueryParameter("title");
            // The whole URL, title parameter included, is loaded. A missing title becomes "", and
            // the last argument is always "".
            WebViewActivity.start(context, appUrl.trim(), title == null ? "" : title, "");
            return true;
        }
        // Any other scheme, or a URL without a host, is rejected.
        if (!"app".equalsIgnoreCase(scheme) || uri.getHost() == null) {
            return false;
        }
        String id = uri.getQueryParameter("id");
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        String key = uri.getQueryParameter("key");
        switch (uri.getHost()) {
            case "case":
                // The case, designer and company starters need an Activity, so another context
                // yields false instead of a failed cast.
                if (!(context instanceof Activity)) {
                    return false;
                }
                String isRecommended = uri.getQueryParameter("is_recommended");
                String algorithm = uri.getQueryParameter("recommend_algorithm");
                CaseDetailActivity3.start((Activity) context, id,
                        isRecommended == null ? "0" : isRecommended, algorithm == null ? "" : algorithm);
                return true;
            case "designer":
                if (!(context instanceof Activity)) {
                    return false;
                }
                DesignerDetailActivity.start((Activity) context, id);
                return true;
            case "company":
                if (!(context instanceof Activity)) {
                    return false;
                }
                CompanyDetailActivity.start((Activity) context, id);
                return true;
            case "building":
                // The building and both label routes accept any Context.
                BuildingCaseDetailActivity.startById(context, id);
                return true;
            case "photolabel":
                if (TextUtils.isEmpty(key)) {
                    return false;
                }
                LabelPhotoListPageActivity.start(context, key, id);
                return true;
            case "caselabel":
                if (TextUtils.isEmpty(key)) {
                    return false;
                }
                LabelCaseListPageActivity.start(context, key, id);
                return true;
            // Any host not listed above returns false.
            default:
                return false;
        }
    }
}
