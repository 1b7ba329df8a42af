/*
 * Shows the page named by the url extra in a WebView inside a panel sized from the screen, as a
 * dialog-like screen with enter and exit animations. The outcome goes once to the static
 * TGameSDK.agreementCallback: pressing accept reports SUCCEED and clears it, while any other way
 * of closing, such as a press outside the panel, leaves acceptance false so onDestroy reports
 * UNKNOWN and clears it. onCreate must set the content view before init, because init looks up the
 * views.
 */
package ai.infinity.game.sdk.ui;

import ai.infinity.game.R;
import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.api.callback.TGResultCallback;
import ai.infinity.game.api.result.TGResults;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class TGAgreementActivity extends Activity
{
    private String url;
    /**
     * Set only by the accept button; keeps onDestroy from also reporting UNKNOWN after an accept.
     */
    private boolean acceptance;

    private ProgressBar prograssBar;
    private LinearLayout llAll;
    private LinearLayout llAgreement;

    private WebView webView;
    private Button btAccept;

    private void init()
    {
        url = getIntent().getStringExtra("url");

        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;         // 屏幕宽
        int height = dm.heightPixels;       // 屏幕高

        prograssBar = findViewById(R.id.prograssBar);
        llAll = findViewById(R.id.ll_all);
        llAgreement = findViewById(R.id.ll_agreement);

        webView = findViewById(R.id.webview);
        btAccept = findViewById(R.id.bt_accept);

        // 获取screen 方向
        int orientation = getResources().getConfiguration().orientation;
        // 设置协议弹框大小
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llAgreement.getLayoutParams();
        // Landscape subtracts 120 dip from the width and 60 dip from the height; portrait
        // subtracts 60 dip from the width and takes two thirds of the height. On a 1080x1920
        // portrait screen at density 3 this gives 900 by 1280, since 1920 / 3 * 2 divides first;
        // an undefined orientation keeps the layout's own size.
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) // 横屏
        {
            layoutParams.width = width - dip2px(this, 120);
            layoutParams.height = height - dip2px(this, 60);
        }
        else if (Configuration.ORIENTATION_PORTRAIT == orientation) // 竖屏
        {
            layoutParams.width = width - dip2px(this, 60);
            layoutParams.height = height / 3 * 2;
        }
        llAgreement.setLayoutParams(layoutParams);

        // Settings are applied before loadUrl so the first load already uses them; an empty url
        // leaves the WebView blank.
        settings();

        if (!TextUtils.isEmpty(url)) webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient()
		{
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // At 100 the bar is hidden but keeps its space; a lower value shows it again for
                // the next load and sets the progress.
                if (newProgress == 100)
                    prograssBar.setVisibility(View.INVISIBLE);
                else
                {
                    if (View.INVISIBLE == prograssBar.getVisibility())
                        prograssBar.setVisibility(View.VISIBLE);
                    prograssBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        btAccept.setOnClickListener(new View.OnClickListener()
		{
            @Override
            public void onClick(View v)
            {
                acceptance = true;
                // Read into a local first; clearing the static after reporting means onDestroy
                // does not report a second result.
                TGResultCallback agreementCallback = TGameSDK.agreementCallback;
                if (null != agreementCallback)
                {
                    agreementCallback.onResult(TGResults.SUCCEED);
                    TGameSDK.agreementCallback = null;
                }
                finish();
            }
        });
    }

    public int dip2px(Context context, float dipValue)
	{
        // Rounds to the nearest pixel: 7 dip at density 1.5 is 10.5, plus 0.5 gives 11.0, cast to
        // 11.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // A press that starts outside the panel closes the screen and is still dispatched; other
        // events of a gesture go to the window's views, falling back to onTouchEvent when none
        // consumes them.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {// 获取触摸动作，如果ACTION_DOWN
            if (isShouldFinish(getCurrentFocus(), ev))
                finish();

            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev))
            return true;

        return onTouchEvent(ev);
    }

    @Override
    public void finish()
    {
        // Every finish, from accept or an outside press, plays the exit animation instead of the
        // default transition.
        super.finish();
        overridePendingTransition(0, R.anim.dialog_exit_anim);
    }

    public boolean isShouldFinish(View view, MotionEvent event)
    {
        // Compares the press with the panel's bounds in window coordinates; the bounds are
        // exclusive, so a press exactly on an edge counts as outside and returns true.
        int location[] = {0, 0};
        llAgreement.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int bottom = top + llAgreement.getHeight();
        int right = left + llAgreement.getWidth();
        if (event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tg_activity_agreement);
        overridePendingTransition(R.anim.dialog_enter_anim, 0);

        init();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (null != webView)
        {
            // Blanks the page and its history, detaches the view from its parent, then destroys
            // it; nulling the field makes this run once.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        // If accept was never pressed and a callback is still registered, the caller learns the
        // screen closed without acceptance.
        TGResultCallback agreementCallback = TGameSDK.agreementCallback;
        if (null != agreementCallback && !acceptance)
        {
            agreementCallback.onResult(TGResults.UNKNOWN);
            TGameSDK.agreementCallback = null;
        }
    }

    /**
     * JavaScript, DOM storage and geolocation are on for the page; caching is off so each open
     * fetches the page again, and zoom is disabled.
     */
    public void settings()
    {
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBlockNetworkImage(false);
    }
}
