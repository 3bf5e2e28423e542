/*
 * Behaves exactly as WebViewActivity; its only override reports "page_ad_web_view" as the
 * analytics page id.
 */
package android.decorate.baike.jiajuol.com.pages.decoration;

import android.decorate.baike.jiajuol.com.pages.WebViewActivity;

/**
 * An ad's web page, opened with the extras url and title.
 */
public class InsertAdWebViewActivity extends WebViewActivity {

    @Override
    public String getPageId() {
        return "page_ad_web_view";
    }
}
