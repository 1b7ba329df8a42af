/*
 * Hosts a payment page in a WebView and reports the order to TGameSDK.mPayCallback when the
 * activity closes. onCreate must call initParameters before init, because init loads the url read
 * from the intent extras, where an OrderInfo starting at status "0" is also built. When navigation
 * reaches the redirect host or a "paydone.html" URL, queryOrder is scheduled after 1.5 s. It polls
 * TGameSDK.orderQuery and replaces mOrderInfo with each result, rescheduling itself on failure or
 * while the order is unchecked at status "0". onDestroy hands mOrderInfo to onSuccess, or calls
 * onFailed(-1) when there were no extras, clears the static callback and tears down the WebView.
 */
package ai.infinity.game.sdk.ui;

import ai.infinity.game.R;
import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.api.bean.pay.OrderInfo;
import ai.infinity.game.api.callback.TGPayCallback;
import ai.infinity.game.sdk.utils.AndroidtoJs;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.Objects;

import common.util.AppInfo;
import common.util.Logger;

public class TGXsollaActivity extends Activity {

    /**
     * Compared with the URL authority, which includes any port, so a URL naming a port would not
     * match.
     */
    private static final String XSOLLA_REDIRECT_HOST = "redirect.xsolla.com";

    private ProgressBar prograssBar;
    private WebView webView;
    private String url;
    private String orderId;
    private String orderRef;
    private String mCurrency;
    private String mSkuId;
    private String cpOrderId;
    private OrderInfo mOrderInfo;

    /**
     * Each call posts a single query 1500 ms later on a Handler for the calling thread's looper;
     * queryOrder's callbacks call this again, which forms the polling loop.
     */
    public void delayedQueryOrder(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                queryOrder();
            }
        }, 1500);
    }

    public void init() {
        //进度条初始化
        prograssBar = findViewById(R.id.prograssBar);
        // 支付组件初始化
        webView = findViewById(R.id.webview);
        settings();
        webView.loadUrl(url);

        initWebClient();

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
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

    /**
     * Without extras, both url and mOrderInfo stay null, and onDestroy then reports failure
     * instead of success.
     */
    public void initParameters() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mOrderInfo = new OrderInfo();
            url = bundle.getString("url");
            orderRef = bundle.getString("orderRef");
            orderId = bundle.getString("orderId");
            mSkuId = bundle.getString("skuId");
            mCurrency = bundle.getString("currency");
            cpOrderId = bundle.getString("cpOrderId");
            mOrderInfo.setCpOrderId(cpOrderId);
            mOrderInfo.setCurrency(mCurrency);
            mOrderInfo.setOrderRef(orderRef);
            mOrderInfo.setOrderId(orderId);
            mOrderInfo.setSku(mSkuId);
            // Status "0" marks an order that is not yet confirmed; queryOrder keeps polling while
            // it stays at "0".
            mOrderInfo.setStatus("0");
        }
    }

    public void initWebClient() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                Uri uri = Uri.parse(url);
                String host = uri.getAuthority();
                // Objects.equals also handles a null authority, such as from a URL without a host.
                if (Objects.equals(host, XSOLLA_REDIRECT_HOST)) {
                    String orderNumber = uri.getQueryParameter("invoice_id");
                    delayedQueryOrder();
                }
                super.doUpdateVisitedHistory(view,url,isReload);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.logError("shouldOverrideUrlLoading:" + url);

                // Returning true after a manual loadUrl keeps every navigation inside this
                // WebView; a "paydone.html" URL also starts polling.
                if (!TextUtils.isEmpty(url) && url.contains("paydone.html")) {
                    webView.loadUrl(url);
                    delayedQueryOrder();
                } else {
                    webView.loadUrl(url);
                }
                return true;

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tg_activity_web_login);
        initParameters();
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mOrderInfo!=null){
            if (TGameSDK.mPayCallback != null) {
                // Success is reported whenever extras were present, with the latest status, which
                // stays "0" if polling never confirmed the order; nulling the static callback
                // prevents a second report.
                TGameSDK.mPayCallback.onSuccess(mOrderInfo,mOrderInfo.getCpOrderId());
                TGameSDK.mPayCallback = null;
            }
        }else {
            if (TGameSDK.mPayCallback != null) {
                TGameSDK.mPayCallback.onFailed(-1, "unknown error");
                TGameSDK.mPayCallback = null;
            }
        }
        if (null != webView) {
            // Same teardown as the login screen: blank page, cleared history, detach, then
            // destroy.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }

    }

    public void queryOrder() {
        // Returning here ends the poll chain, since nothing is rescheduled.
        if (AppInfo.isActivityInvalid(this))return;
        TGameSDK.orderQuery(orderId, new TGPayCallback() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                delayedQueryOrder();
            }

            @Override
            public void onSuccess(OrderInfo data,String cpOrderId) {
                // A null result changes nothing and schedules no further query.
                if (null != data) {
                    mOrderInfo = data;
                    // With an empty cpOrderId, the cpOrderId carried on the returned data is left
                    // as it is.
                    if (!TextUtils.isEmpty(cpOrderId)){
                        mOrderInfo.setCpOrderId(cpOrderId);
                        TGXsollaActivity.this.cpOrderId =cpOrderId;
                    }

                    // A checked order at status "0" becomes "2" and polling stops; an unchecked
                    // one at "0" is queried again; any other status ends polling.
                    if (data.getChecked() == 1) {
                        if ("0".equals(mOrderInfo.getStatus())) {
                            mOrderInfo.setStatus( "2");
                        } else if ("1".equals(mOrderInfo.getStatus())) {

                        }
                    } else {
                        if ("0".equals(mOrderInfo.getStatus())) {
                            delayedQueryOrder();
                        }
                    }
                }

            }
        });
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

        // Page scripts can reach an AndroidtoJs bound to this activity under the name "obj".
        webView.addJavascriptInterface(new AndroidtoJs(this), "obj");
    }


}
