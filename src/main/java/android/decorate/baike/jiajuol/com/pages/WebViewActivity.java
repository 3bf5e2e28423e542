/*
 * Opens the url extra in a MyWebView with JavaScript, DOM storage and a JsBridge object exposed to
 * the page. The head shows the title extra, or the page's own title when that extra is empty; the
 * progress bar tracks loading and disappears when a page finishes. Back steps through web history
 * before closing, and AnalyzeAgent times the page between onResume and onPause.
 */
package android.decorate.baike.jiajuol.com.pages;

import android.content.Context;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.callback.JsBridge;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.MyWebView;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;

/**
 * A web page (extras url and title) in a MyWebView with JsBridge as its JavaScript interface.
 * Without a title the page's own title is shown; without a url the screen closes with a toast.
 */
public class WebViewActivity extends AppBaseActivity {

    private HeadView headView;
    private ProgressBar progressBar;
    private MyWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_note_web_view);
        String url = getIntent().getStringExtra("url");
        // Returning before any view setup leaves headView, progressBar and webView null, which
        // onBackPressed allows for.
        if (TextUtils.isEmpty(url)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.user_web_url_empty));
            finish();
            return;
        }
        initHead(getIntent().getStringExtra("title"));
        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        webView = (MyWebView) findViewById(R.id.myWebView);
        initWebView();
        webView.loadUrl(url);
    }

    /**
     * @param desc not shown; the callers pass ""
     */
    public static void start(Context context, String url, String title, String desc) {
        // desc is never put into the intent.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public String getPageId() {
        return "page_web_view";
    }

    private void initHead(String title) {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
        // Null becomes empty so the page title can fill it in later.
        headView.setTitle(title == null ? "" : title);
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initWebView() {
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setDefaultTextEncodingName("utf-8");
        // Wide viewport with overview mode lays the page out at its viewport width and zooms out
        // to fit the screen.
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        // Page scripts reach the bridge under the name JsBridge.
        webView.addJavascriptInterface(new JsBridge(this), "JsBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs 0 to 100 and is written straight into the bar.
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The extra is read again here rather than kept, so only an empty or missing title
                // lets the page rename the head.
                if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
                    headView.setTitle(title);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first leaves pages the user followed inside the web view; the screen closes only at
        // the first page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // No extra event data is sent for web pages.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }
}
