/*
 * Shows one of two informational web pages in a web view with a header and a progress bar, picked
 * by the isRegNote extra that start puts into the intent. loadPage reads the page's url and title
 * from AppInfoSPUtil; when nothing is stored yet, it asks IntegratedServiceBiz to fetch them and
 * reads the store again in the callback. The title goes into the header and the url into the web
 * view. The two nested clients drive the progress bar while a page loads.
 */
package android.decorate.baike.jiajuol.com.pages.mine;

import android.app.Activity;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.AppUrlInfo;
import android.decorate.baike.jiajuol.com.net.IntegratedServiceBiz;
import android.decorate.baike.jiajuol.com.pages.AppBaseActivity;
import android.decorate.baike.jiajuol.com.utils.sputil.AppInfoSPUtil;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.haopinjia.base.common.utils.JLog;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.MyWebView;

public class AppInfoWebViewActivity extends AppBaseActivity {

    private HeadView headView;
    private ProgressBar progressBar;
    private MyWebView webView;

    /**
     * Hold whatever url and title were last read from the store and loaded.
     */
    private String url;
    private String title;
    private boolean isRegNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_note_web_view);
        readIntent();
        loadPage();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to true, so an intent without it shows the page from
            // getRegInfo rather than getPolicyInfo.
            isRegNote = intent.getBooleanExtra("isRegNote", true);
        }
    }

    @Override
    public String getPageId() {
        return null;
    }

    private void loadPage() {
        // The header and web view are looked up and configured before any url loads, so the title
        // can be set and the first load uses these settings and clients.
        initHead();
        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        webView = (MyWebView) findViewById(R.id.myWebView);
        initWebSettings();
        if (isRegNote) {
            AppUrlInfo info = AppInfoSPUtil.getRegInfo(getApplicationContext());
            if (info != null) {
                url = info.getUrl();
                title = info.getTitle();
                headView.setTitle(title);
                webView.loadUrl(url);
            } else {
                // When nothing is stored, the fetch is given this callback to run afterwards; it
                // rereads the store and loads nothing if the store is still empty.
                IntegratedServiceBiz.getInstance(getApplicationContext()).fetchRegNote(new Runnable() {
                    @Override
                    public void run() {
                        AppUrlInfo info = AppInfoSPUtil.getRegInfo(getApplicationContext());
                        if (info != null) {
                            url = info.getUrl();
                            title = info.getTitle();
                            headView.setTitle(title);
                            webView.loadUrl(url);
                        }
                    }
                });
            }
        } else {
            // Same steps for the policy page, using the policy entry of the store and the
            // fetchUserPolicy request.
            AppUrlInfo info = AppInfoSPUtil.getPolicyInfo(getApplicationContext());
            if (info != null) {
                url = info.getUrl();
                title = info.getTitle();
                headView.setTitle(title);
                webView.loadUrl(url);
            } else {
                IntegratedServiceBiz.getInstance(getApplicationContext()).fetchUserPolicy(new Runnable() {
                    @Override
                    public void run() {
                        AppUrlInfo info = AppInfoSPUtil.getPolicyInfo(getApplicationContext());
                        if (info != null) {
                            url = info.getUrl();
                            title = info.getTitle();
                            headView.setTitle(title);
                            webView.loadUrl(url);
                        }
                    }
                });
            }
        }
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        // Both right buttons are hidden, so only the back button remains; it finishes the
        // activity.
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
        headView.setBackgroundResource(R.color.color_theme);
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * JavaScript is on, file access is allowed, UTF-8 is the default text encoding, and the cache
     * is bypassed on load. A wide viewport with overview mode fits the page to the screen width,
     * and zoom is allowed with built-in controls.
     */
    private void initWebSettings() {
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setAllowFileAccess(true);
        ws.setDefaultTextEncodingName("utf-8");

        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

        ws.setTextSize(WebSettings.TextSize.NORMAL);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);

        // Setting both clients here means progress updates and the page-finished hide apply to
        // every load.
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
    }

    /**
     * isRegNote picks the page: true for the registration info, false for the policy info.
     */
    public static void start(Activity activity, boolean isRegNote) {
        Intent intent = new Intent(activity, AppInfoWebViewActivity.class);
        intent.putExtra("isRegNote", isRegNote);
        activity.startActivity(intent);
    }

    @Override
    protected void onPause() {
        // Reloads the current url each time the activity pauses, before the base class handles the
        // pause.
        webView.reload();
        super.onPause();
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. Below 100 a hidden bar is shown again and updated.
            if (newProgress == 100) {
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                if (View.VISIBLE != progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // GONE here, unlike INVISIBLE in the progress callback; both are shown again on the
            // next load.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    }

}
