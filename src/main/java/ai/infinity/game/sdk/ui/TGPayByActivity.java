/*
 * Shows a web checkout page in a WebView and follows the resulting order until the server marks it
 * checked. onCreate copies the order fields passed by TGPaymentMethodActivity into a local
 * OrderInfo with status "0", then init loads the url with a progress bar and a custom
 * WebViewClient. When the page navigates to a url containing "paydone.html", queryOrder starts
 * polling TGameSDK.orderQuery every 1.5 seconds through delayedQueryOrder, and each result
 * replaces mOrderInfo. onDestroy hands the last mOrderInfo to TGameSDK.mPayCallback, or reports a
 * failure if none was built, then clears that callback and tears down the WebView.
 */
package ai.infinity.game.sdk.ui;

import ai.infinity.game.R;
import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.api.bean.pay.OrderInfo;
import ai.infinity.game.api.callback.TGPayCallback;
import ai.infinity.game.sdk.utils.AndroidtoJs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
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

import common.util.AppInfo;

public class TGPayByActivity extends Activity {

    private WebView webView;
    private String url;
    private ProgressBar prograssBar;
    private String orderRef;
    private String orderId;
    private String mSkuId, mCurrency;
    /**
     * The order reported in onDestroy. It starts as a copy of the intent extras and is replaced by
     * each non-null orderQuery result, so it is null only when the activity had no extras.
     */
    private OrderInfo mOrderInfo;
    /**
     * Set from the extras and overwritten whenever a query returns a non-empty cpOrderId.
     */
    private String cpOrderId;

    /**
     * 延时执行一次查询
     */
    public void delayedQueryOrder() {
        // The posted runnable is never cancelled; queryOrder's isActivityInvalid check makes a
        // poll that fires after the activity has closed do nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                queryOrder();
            }
        }, 1500);
    }

    /**
     * 初始化组件
     */
    public void init() {
        prograssBar = findViewById(R.id.prograssBar);
        webView = findViewById(R.id.webview);
        settings();
        webView.loadUrl(url);
        initWebClient();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // At 100 the bar hides. Any lower value shows it again if it was hidden, so each
                // new navigation shows progress from the start.
                if (newProgress == 100) {
                    prograssBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == prograssBar.getVisibility()) {
                        prograssBar.setVisibility(View.VISIBLE);
                    }
                    prograssBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * 初始化参数
     */
    public void initParameters() {
        Bundle bundle = getIntent().getExtras();
        // Without extras every field stays null and mOrderInfo is never created, which makes
        // onDestroy report onFailed(-1, ...).
        if (null != bundle) {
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
            // "0" is the starting status; queryOrder changes it to "2" once the server reports the
            // order as checked.
            mOrderInfo.setStatus("0");
        }
    }

    /**
     * 覆写 web client
     */
    public void initWebClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Reaching paydone.html loads the page and starts a polling chain; each such
                // navigation starts one more chain.
                if (!TextUtils.isEmpty(url) && url.contains("paydone.html")) {
                    webView.loadUrl(url);
                    delayedQueryOrder();
                } else if (url.startsWith("http") && !url.contains("botim")) {
                    webView.loadUrl(url);
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // If no app handles the url, the exception is logged and the WebView stays on
                    // the current page.
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Returning true stops the WebView from loading the url by itself; every load it
                // should do is started explicitly above.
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
        // The status is not inspected here. The callback gets "0" if no query finished or the
        // order was never checked, and "2" after a checked result.
        if (mOrderInfo != null) {
            TGPayCallback mPayCallback = TGameSDK.mPayCallback;
            if (mPayCallback != null) {
                mPayCallback.onSuccess(mOrderInfo, mOrderInfo.getCpOrderId());
                TGameSDK.mPayCallback = null;
            }
        } else {
            TGPayCallback mPayCallback = TGameSDK.mPayCallback;
            if (mPayCallback != null) {
                mPayCallback.onFailed(-1, "unknown error");
                TGameSDK.mPayCallback = null;
            }
        }
        if (webView != null) {
            // Loads a blank page and removes the view from its parent before destroy(), so a
            // detached WebView is the one that gets destroyed.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * 订单查询，用于检查订单是否完成
     */
    public void queryOrder() {
        if (AppInfo.isActivityInvalid(this)) {
            return;
        }
        TGameSDK.orderQuery(orderId, new TGPayCallback() {
            @Override
            public void onFailed(int code, String msg) {
                // A failed query retries every 1.5 seconds for as long as the activity is valid.
                delayedQueryOrder();
            }

            @Override
            public void onSuccess(OrderInfo data, String cpOrderId) {
                if (data != null) {
                    mOrderInfo = data;
                    if (!TextUtils.isEmpty(cpOrderId)) {
                        mOrderInfo.setCpOrderId(cpOrderId);
                        TGPayByActivity.this.cpOrderId = cpOrderId;
                    }
                    // 是否核验完成
                    if (1 == data.getChecked()) {
                        if ("0".equals(mOrderInfo.getStatus())) {
                            mOrderInfo.setStatus("2");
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
     * 设置 WebView 参数
     */
    public void settings() {
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 适应内容大小
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);

        // JavaScript is on so the page can call the AndroidtoJs methods exposed below under the
        // name "obj".
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        // With LOAD_NO_CACHE, every visit fetches the checkout page fresh from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBlockNetworkImage(false);

        webView.addJavascriptInterface(new AndroidtoJs(this), "obj");
    }
}
