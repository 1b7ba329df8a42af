/*
 * Shows a web login page in a WebView and passes its outcome back to TGameSDK.authLogin. onCreate
 * sets the layout and calls init, which applies the settings, loads a URL built from the Endpoints
 * host and the SDK app id, then attaches the page and progress clients. When navigation reaches a
 * URL containing the login callback path, the text after "code=" goes to authLogin, isLogin is set
 * and the activity finishes. onDestroy tears down the WebView and, if no callback was seen, calls
 * authLogin with an empty string instead.
 */
package ai.infinity.game.sdk.ui;

import ai.infinity.game.R;
import ai.infinity.game.api.TGameSDK;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import yyds.network.Endpoints;
import common.util.Logger;

public class TGWebLoginActivity extends Activity {

    private WebView webView;
    private ProgressBar prograssBar;
    /**
     * Set only when the callback URL is seen; onDestroy reads it to decide whether to report an
     * empty code.
     */
    private boolean isLogin;

    public void init() {
        //进度条初始化
        prograssBar = findViewById(R.id.prograssBar);
        // 网页组件初始化
        webView = findViewById(R.id.webview);
        settings();
        // For a host H and app id 42 this gives H/web/login/web?appId=42&proxy=1.
        String url = Endpoints.getWwwHost() + "/web/login/web?appId=" + TGameSDK.mAppId + "&proxy=1";
        Logger.logDebug("web login：" + url);
        webView.loadUrl(url);

        initWebClient();

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar is hidden; any lower value shows it again and updates it, so each
                // new page load brings the bar back.
                if (progress == 100) {
                    prograssBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == prograssBar.getVisibility()) {
                        prograssBar.setVisibility(View.VISIBLE);
                    }
                    prograssBar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }
        });

    }

    public void initWebClient() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.contains("web/login/callback?")) {
                    isLogin=true;
                    // Everything after the first "code=" is taken, so
                    // ".../web/login/callback?code=abc" passes "abc", and any later query
                    // parameters would be passed along with it.
                    TGameSDK.authLogin(url.substring(url.indexOf("code=") + 5, url.length()));
                    finish();
                }
                // Returning false lets the WebView load every URL itself, including the callback
                // URL, while finish is pending.
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tg_activity_web_login);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != webView) {
            // A blank page is loaded before the history is cleared, and the view is detached from
            // its parent before destroy.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        // When the user leaves without reaching the callback, the SDK is still told that the login
        // ended, through an empty code.
        if (!isLogin){
            TGameSDK.authLogin("");
        }
    }

    /**
     * 设置WebView的参数
     */
    public void settings() {
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false);//根据需求可变是否支持缩放
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//网页自适应显示
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBlockNetworkImage(false);
    }


}
