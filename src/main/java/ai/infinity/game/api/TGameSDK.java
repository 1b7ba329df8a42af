/*
 * Static entry point a game calls for SDK setup, login, sharing, payment, push, analytics and
 * launch links. init reads manifest meta-data into static fields and sets isInit, which most other
 * entry points check first; it then starts push-token polling, a server config fetch, topic
 * subscription and attribution. Public calls run a short series of guards (activity, init, login
 * type, forced update, network, in varying order) and either answer at once with an error or hand
 * off to a manager class. Many store the caller's callback in a static field that a later
 * activity, redirect handler or server reply completes and clears. getAppConfig caches the server
 * config in mConfig, and start and destroy bracket a 30-second heartbeat.
 */
package ai.infinity.game.api;

import ai.infinity.game.api.bean.pay.OrderInfo;
import ai.infinity.game.api.bean.pay.TGSkuDetails;
import ai.infinity.game.api.bean.push.TGMessage;
import ai.infinity.game.api.bean.user.TGUserInfo;
import ai.infinity.game.api.bean.user.VersionInfo;
import ai.infinity.game.api.callback.TGAccountKickedNotification;
import ai.infinity.game.api.callback.TGAvailableTokenCallback;
import ai.infinity.game.api.callback.TGBotimFriendsCallback;
import ai.infinity.game.api.callback.TGBotimPlayingFriendsCallback;
import ai.infinity.game.api.callback.TGCashierCallback;
import ai.infinity.game.api.callback.TGFriendsCallback;
import ai.infinity.game.api.callback.TGInitCallback;
import ai.infinity.game.api.callback.TGOrderCallback;
import ai.infinity.game.api.callback.TGPayCallback;
import ai.infinity.game.api.callback.TGPlayingFriendsCallback;
import ai.infinity.game.api.callback.TGQuerySkuCallback;
import ai.infinity.game.api.callback.TGResultCallback;
import ai.infinity.game.api.callback.TGUserInfoCallback;
import ai.infinity.game.api.callback.TGVersionUpdateCallback;
import ai.infinity.game.api.callback.TrackEventCallback;
import ai.infinity.game.api.callback.UserStatusCallback;
import ai.infinity.game.api.result.TGResult;
import ai.infinity.game.api.result.TGResults;
import ai.infinity.game.base.DataResult;
import ai.infinity.game.sdk.bean.ShareObject;
import ai.infinity.game.sdk.pay.TGPaymentPlatform;
import ai.infinity.game.sdk.ui.TGAgreementActivity;
import ai.infinity.game.sdk.ui.TGFacebookLoginActivity;
import ai.infinity.game.sdk.ui.TGFacebookShareActivity;
import ai.infinity.game.sdk.ui.TGGoogleLoginActivity;
import ai.infinity.game.sdk.ui.TGPaymentMethodActivity;
import ai.infinity.game.sdk.ui.TGTwitterLoginActivity;
import ai.infinity.game.sdk.ui.TGWebLoginActivity;
import ai.infinity.game.sdk.user.GameLoginActivity;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.analytics.AnalyticsManager;
import sdk.analytics.EventApi;
import app.auth.AuthManager;
import app.auth.LoginViewModel;
import yyds.callback.ResultCallback;
import yyds.network.ApiClient;
import yyds.network.Endpoints;
import yyds.network.NetworkUtils;
import app.payment.CashierDialog;
import app.payment.GoogleBillingHelper;
import app.payment.GooglePayManager;
import app.payment.PayManager;
import app.payment.PaymentOrderHandler;
import app.response.OrderResponse;
import app.response.UpdateConfig;
import yyds.share.ShareManager;
import common.util.AppInfo;
import common.util.LoginPrefs;
import common.util.Logger;

/**
 * 对外Api
 *
 */

public class TGameSDK {
    /**
     * Set by init, either to the given context or to its application context. The network checks,
     * version lookups and analytics setup read it, so it is null until init has run.
     */
    public static Application application;
    public static String mBotimAppId;
    public static String mGoogleId;
    public static String mTwitterConsumerKey;
    public static String mTwitterConsumerSecret;
    public static String mAfDevKey;
    public static String mTapjoyKey;
    public static String mAppId;
    public static String mAppSecret;
    public static String mGameId;
    public static String mChannel;
    /**
     * Null until the first successful getAppConfig. Only that method assigns it, and only while it
     * is null, so once loaded it is returned without another request.
     */
    public static UpdateConfig mConfig;
    public static TGUserInfoCallback mFacebookLoginCallback; //FACEBOOK第三方登录回调
    public static TGUserInfoCallback mHuaweiLoginCallback; //华为第三方登录回调
    public static TGUserInfoCallback mGoogleLoginCallback; //GOOGLE第三方登录回调
    public static TGUserInfoCallback mTwitterLoginCallback; //TWITTER第三方登录回调
    public static TGUserInfoCallback mClientLoginCallback; //客户端登录回调
    /**
     * Version label that AppInfo reads from the application during init.
     */
    public static String xVersion;
    /**
     * Becomes true only after the game id, app id and secret pass validation in init. Nothing in
     * this class sets it back to false, not even destroy.
     */
    public static boolean isInit = false;
    /**
     * The heartbeat task reads this before reposting itself. start clears it and destroy sets it,
     * so a destroyed session stops after the current beat.
     */
    private static boolean isDestroy = false;
    public static TGResultCallback mShareCallback; //分享回调
    public static TGResultCallback mShareFacebookCallback; //Facebook分享回调
    public static TGPayCallback mPayCallback; //支付回调
    public static TGInitCallback initCallback; //初始化回调
    public static TGPayCallback unconfirmedCallback; //查询未完成订单回调
    public static TGResultCallback agreementCallback; //隐私政策回调
    public static TGPayCallback hwPayCallback; //华为平台支付回调
    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that creates it.
     * Here that is the thread that first loads this class, and it throws if that thread has no
     * Looper, so the class must first be touched on a thread such as the main thread.
     */
    private static Handler handler = new Handler(); //用户保持在线心跳
    private static Runnable task = null; //用户保持在线心跳任务
    /**
     * Null until the first registration. destroy empties it and sets it to null, so a listener
     * registered after destroy starts a fresh list.
     */
    private static List<TGAccountKickedNotification> kickedNotification; //账号被踢掉线通知回调
    /**
     * Kept only in memory. It is passed to guest login and to the Google, Facebook and Twitter
     * login activities as they start.
     */
    private static String migrationCode;
    /**
     * Random state from newBotimAuthState for the latest authorization request. botimAuthLogin
     * accepts a redirect only if it carries this exact value, then sets it back to null.
     */
    private static String botimAuthState; //Botim授权请求的state
    /**
     * Filled from launch links by getInviterUserId and written to LoginPrefs there. It keeps its
     * previous value when a link yields no inviter.
     */
    public static String inviterUserId;
    /**
     * Polling timer created by setPushTokenCofig. updatePushToken cancels it once a non-empty
     * token arrives.
     */
    public static Timer timer; //定时获取推送

    public static int PAY_ENV = 1;//默认是线上环境 0测试环境 1线上环境

    private TGameSDK() {
    }

    public static void setServerDomainDev() {
        Endpoints.useDevEnv();
    }

    public static void setServerDomainTest() {
        Endpoints.useTestEnv();
    }

    public static void setServerDomainProduction() {
        Endpoints.useProdEnv();
    }

    public static void setPayEnvironmentTest() {
        PAY_ENV = 0;
    }

    public static void setPayEnvironmentProduction() {
        PAY_ENV = 1;
    }

    public static boolean isShowLog = false;

    public static void openLogInfo() {
        isShowLog = true;

    }

    public static void closeLogInfo() {
        isShowLog = false;

    }

    /**
     * 获取资源路径前缀
     */
    public static String getImgUrlPrefix() {
        if (!isInit) {
            return null;
        }
        String imgUrlPrefix = "";
        if (mConfig != null) {
            imgUrlPrefix = mConfig.getImgUrlPrefix();
        }
        return imgUrlPrefix;
    }

    /**
     * 获取本地登录类型
     */
    public static int getLoginType(Activity activity) {
        // A new LoginPrefs is read on every call. The value -1 means no stored login; the share
        // and friend APIs also compare it with 7 or 2 to decide who may call them.
        LoginPrefs loginPrefs = new LoginPrefs();
        return loginPrefs.getLoginType();
    }

    /**
     * 获取本地登录类型
     */
    public static int getLoginType() {
        LoginPrefs loginPrefs = new LoginPrefs();
        return loginPrefs.getLoginType();
    }

    /**
     * 登出
     */
    public static void logout(final Activity activity, final TGResultCallback callback) {
        if (AppInfo.isActivityInvalid(activity)) {
            if (callback != null) {
                callback.onResult(TGResults.PARAMETER_ERROR);
            }
            return;
        }
        //未初始化
        if (!TGameSDK.isInit) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_INIT);
            }
            return;
        }

        int localLoginType = getLoginType();
        if (localLoginType == -1) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_LOGIN);
            }
            return;
        }
        //无网络
        if (!NetworkUtils.isConnected(TGameSDK.application)) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_NETWORK);
            }
            return;
        }
        //登出中
        AuthManager authManager = new AuthManager();
        authManager.logout(activity, callback);
    }

    /**
     * 游客登录
     */
    public static void guestLogin(Activity activity, TGUserInfoCallback callback) {
        if (AppInfo.isActivityInvalid(activity)) {
            if (callback != null) {
                callback.onResult(TGResults.PARAMETER_ERROR, null);
            }
            return;
        }
        if (!isInit) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_INIT, null);
            }
            return;
        }
        if (!NetworkUtils.isConnected(activity)) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_NETWORK, null);
            }
            return;
        }
        AuthManager authManager = new AuthManager();
        authManager.loginAsGuest(activity, mChannel, migrationCode, callback);
    }

    /**
     * 初始化SDK
     *
     * @param context  上下文
     * @param callback 回调
     */
    public static void init(Context context, TGInitCallback callback) {
        // Touching getInstance loads the Holder class. The instance carries no state of its own,
        // because every field here is static.
        TGameSDK.getInstance();
        if (context == null) {
            //参数错误
            if (callback != null) {
                callback.initComplete(TGResults.PARAMETER_ERROR);
            }
            return;
        }
        // An Application context is used directly; any other context is replaced by its
        // application context. The result is cast to Application and kept for the life of the
        // process.
        if (context instanceof Application) {
            application = (Application) context;
        } else {
            application = (Application) context.getApplicationContext();
        }
        xVersion = AppInfo.getVersionLabel(application);
        //记录SDK版本号
        LoginPrefs loginPrefs = new LoginPrefs();
        loginPrefs.setVersionCode(AppInfo.getPlatformId());
        loginPrefs.setVersionName(AppInfo.getSdkVersion());
        try {
            // GET_META_DATA is what makes the PackageManager fill in metaData; without the flag
            // the bundle would come back empty or null.
            ApplicationInfo applicationInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            // A manifest without meta-data reads as one with no keys.
            if (applicationInfo.metaData == null) {
                applicationInfo.metaData = new Bundle();
            }
            // Each key is read as a string and may be null. Only the game id, app id and secret
            // are required further down.
            mGameId = applicationInfo.metaData.getString("ttk_game_gameId");
            mChannel = applicationInfo.metaData.getString("ttk_game_channel");
            mAppId = applicationInfo.metaData.getString("ttk_game_appId");
            mBotimAppId = applicationInfo.metaData.getString("ttk_game_botim_clientId");
            mAppSecret = applicationInfo.metaData.getString("ttk_game_appSecret");
            mGoogleId = applicationInfo.metaData.getString("ttk_game_google_clientId");
            mTwitterConsumerKey = applicationInfo.metaData.getString("ttk_game_twitter_consumerKey");
            mTwitterConsumerSecret = applicationInfo.metaData.getString("ttk_game_twitter_consumerSecret");
            mAfDevKey = applicationInfo.metaData.getString("ttk_game_af_key");
            mTapjoyKey = applicationInfo.metaData.getString("ttk_game_tapjoy_key");

            // The channel must carry the prefix to be recognised. For example, "ttk_Google"
            // becomes "Google", is compared in lower case, and maps to "4". A missing value, a
            // value without the prefix, or an unlisted name leaves the channel as an empty string.
            if (!TextUtils.isEmpty(mChannel) && mChannel.contains("ttk_")) {
                mChannel = mChannel.replace("ttk_", "");

                if ("ttk".equals(mChannel.toLowerCase())) {
                    mChannel = "1";
                } else if ("botim".equals(mChannel.toLowerCase())) {
                    mChannel = "2";
                } else if ("huawei".equals(mChannel.toLowerCase())) {
                    mChannel = "3";
                } else if ("google".equals(mChannel.toLowerCase())) {
                    mChannel = "4";
                } else if ("vidmate".equals(mChannel.toLowerCase())) {
                    mChannel = "6";
                } else if ("khalaspay".equals(mChannel.toLowerCase())) {
                    mChannel = "7";
                } else {
                    mChannel = "";
                }
            } else {
                mChannel = "";
            }

            // A missing game id stops init with GAMEID_INVALID before isInit is set. replace
            // strips every occurrence of the prefix, so "ttk_1001" becomes "1001".
            if (TextUtils.isEmpty(mGameId)) {
                //游戏标识不正确
                if (callback != null) {
                    callback.initComplete(TGResults.GAMEID_INVALID);
                }
                return;
            } else {
                if (mGameId.contains("ttk_")) {
                    mGameId = mGameId.replace("ttk_", "");
                }
            }


            // Same rule for the app id: empty means APPID_INVALID and init stops; otherwise the
            // prefix is stripped.
            if (TextUtils.isEmpty(mAppId)) {
                //三方登录标识不正确
                if (callback != null) {
                    callback.initComplete(TGResults.APPID_INVALID);
                }
                return;
            } else {
                if (mAppId.contains("ttk_")) {
                    mAppId = mAppId.replace("ttk_", "");
                }
            }
            // Same rule for the secret, reported as APPSECRET_INVALID.
            if (TextUtils.isEmpty(mAppSecret)) {
                //appsecret不正确
                if (callback != null) {
                    callback.initComplete(TGResults.APPSECRET_INVALID);
                }
                return;
            } else {
                if (mAppSecret.contains("ttk_")) {
                    mAppSecret = mAppSecret.replace("ttk_", "");
                }
            }
            // The optional keys are stripped of the prefix only when present. Empty ones stay
            // empty and are rejected later by the feature that needs them: googleLogin,
            // botimLogin, twitterLogin or initAppsFlyer.
            if (!TextUtils.isEmpty(mGoogleId)) {
                if (mGoogleId.contains("ttk_")) {
                    mGoogleId = mGoogleId.replace("ttk_", "");
                }
            }

            if (!TextUtils.isEmpty(mBotimAppId)) {
                if (mBotimAppId.contains("ttk_")) {
                    mBotimAppId = mBotimAppId.replace("ttk_", "");
                }
            }
            if (!TextUtils.isEmpty(mAfDevKey)) {
                if (mAfDevKey.contains("ttk_")) {
                    mAfDevKey = mAfDevKey.replace("ttk_", "");
                }
            }
            if (!TextUtils.isEmpty(mTapjoyKey)) {
                if (mTapjoyKey.contains("ttk_")) {
                    mTapjoyKey = mTapjoyKey.replace("ttk_", "");
                }
            }
            if (!TextUtils.isEmpty(mTwitterConsumerKey)) {
                if (mTwitterConsumerKey.contains("ttk_")) {
                    mTwitterConsumerKey = mTwitterConsumerKey.replace("ttk_", "");
                }
            }
            if (!TextUtils.isEmpty(mTwitterConsumerSecret)) {
                if (mTwitterConsumerSecret.contains("ttk_")) {
                    mTwitterConsumerSecret = mTwitterConsumerSecret.replace("ttk_", "");
                }
            }
            // isInit is set before the callback runs, so the game may call other APIs from inside
            // initComplete. The callback is kept only when non-null, which means push messages,
            // login expiry and forbidden notices all need a non-null init callback.
            isInit = true;
            if (callback != null) {
                initCallback = callback;
                // initComplete fires before getAppConfig is started below, so mConfig may still be
                // null at that point. checkForceUpdate then returns 1, which none of its callers
                // treat as blocking.
                callback.initComplete(TGResults.SUCCEED);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.initComplete(TGResults.UNKNOWN(e.getMessage()));
            }
            return;
        }
        // These follow-up steps run only after a successful validation. Each skips itself when its
        // library class is missing or, for AppsFlyer, when no dev key was given.
        setPushTokenCofig();
        // 在线更新
        getAppConfig(null);
        subscribeToAllTopic();//订阅TOPIC
        initAppsFlyer(application);
    }

    /**
     * 分享成功后回调
     *
     * @param intent
     */
    public static void share(Intent intent) {
        if (intent == null) {
            if (TGameSDK.mShareCallback != null) {
                TGameSDK.mShareCallback.onResult(TGResults.SHARE_FAILED);
                TGameSDK.mShareCallback = null;
            }
        } else {
            Uri backUrl = intent.getData();
            if (backUrl != null) {
                // getBooleanQueryParameter treats "false" or "0" as false and any other value as
                // true, and a missing parameter falls back to false. For example, "?result=1"
                // reports SUCCEED, while a missing result reports UNKNOWN.
                boolean result = backUrl.getBooleanQueryParameter("result", false);
                if (result) {
                    if (TGameSDK.mShareCallback != null) {
                        TGameSDK.mShareCallback.onResult(TGResults.SUCCEED);
                        TGameSDK.mShareCallback = null;
                    }
                } else {
                    if (TGameSDK.mShareCallback != null) {
                        TGameSDK.mShareCallback.onResult(TGResults.UNKNOWN);
                        TGameSDK.mShareCallback = null;
                    }
                }
            } else {
                if (TGameSDK.mShareCallback != null) {
                    TGameSDK.mShareCallback.onResult(TGResults.SHARE_FAILED);
                    TGameSDK.mShareCallback = null;
                }
            }
        }
    }

    /**
     * 显示用户协议或者隐私政策
     */
    public static void openPrivacyPolicyAndUserAgreement(final Activity activity, final TGResultCallback callback) {
        if (!TGameSDK.isInit) {
            return;
        }
        if (AppInfo.isActivityInvalid(activity)) {
            if (callback != null) {
                callback.onResult(TGResults.PARAMETER_ERROR);
            }
            return;
        }
        if (!NetworkUtils.isConnected(activity)) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_NETWORK);
            }
            return;
        }
        // The cached config is used when present; otherwise it is fetched first. A config without
        // an agreement URL reports UNKNOWN, and a failed fetch passes the fetch result on
        // unchanged.
        getAppConfig(new ResultCallback() {
            @Override
            public void onResult(TGResult result, UpdateConfig updateConfig) {
                if (result.isSuccessful()) {
                    if (!TextUtils.isEmpty(mConfig.getAgreementUrl())) {
                        TGameSDK.showAgreementDialog(activity, mConfig.getAgreementUrl(), callback);
                    } else {
                        if (callback != null) {
                            callback.onResult(TGResults.UNKNOWN);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }
            }
        });
    }

    /**
     * 分享到Botim客户端
     *
     * @param shareObject
     * @param callback
     */
    public static void shareToBotimApp(Activity activity, ShareObject shareObject, final TGResultCallback callback) {
        if (AppInfo.isActivityInvalid(activity) || shareObject == null) {
            if (callback != null) {
                callback.onResult(TGResults.PARAMETER_ERROR);
            }
            return;
        }
        if (!TGameSDK.isInit) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_INIT);
            }
            return;
        }
        int localLoginType = getLoginType();
        if (localLoginType == -1) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_LOGIN);
            }
            return;
        }
        // Only a stored login type of 7 may use this API; any other logged-in type gets
        // NO_PERMISSION_TO_CAL_THIS_API.
        if (localLoginType != 7) {
            if (callback != null) {
                callback.onResult(TGResults.NO_PERMISSION_TO_CAL_THIS_API);
            }
            return;
        }
        int updateStatus = checkForceUpdate();
        // Only status 2 blocks the call. Status 1, meaning the config has not loaded yet, lets it
        // through.
        if (updateStatus == 2) {
            if (callback != null) {
                callback.onResult(TGResults.unforcedUpdate);
            }
            return;
        }
        if (!NetworkUtils.isConnected(activity)) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_NETWORK);
            }
            return;
        }
        // The callback is stored so that share(Intent) can report when the app returns through its
        // redirect, and it is also passed to ShareManager.
        TGameSDK.mShareCallback = callback;
        ShareManager shareManager = new ShareManager();
        shareManager.shareObject(activity, TGameSDK.mAppId, shareObject, callback);
    }

    /**
     * 分享至服务器
     *
     * @param shareObject 需要分享的对象
     * @param callback    分享回调
     */
    public static void shareToBotimServer(final Activity activity, final ShareObject shareObject, final TGResultCallback callback) {
        if (shareObject == null) {
            if (callback != null) {
                callback.onResult(TGResults.PARAMETER_ERROR);
            }
            return;
        }
        if (!TGameSDK.isInit) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_INIT);
            }
            return;
        }
        int localLoginType = getLoginType();
        if (localLoginType == -1) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_LOGIN);
            }
            return;
        }
        if (localLoginType != 7) {
            if (callback != null) {
                callback.onResult(TGResults.NO_PERMISSION_TO_CAL_THIS_API);
            }
            return;
        }
        int updateStatus = checkForceUpdate();
        if (updateStatus == 2) {
            if (callback != null) {
                callback.onResult(TGResults.unforcedUpdate);
            }
            return;
        }
        ShareManager shareManager = new ShareManager();
        shareManager.share(shareObject, callback);
    }

    /**
     * 查询订单
     */
    public static void orderQuery(final String orderId, final TGPayCallback callback) {
        if (TextUtils.isEmpty(orderId)) {
            if (callback != null) {
                callback.onFailed(2003, "Parameter error");
            }
            return;
        }
        if (!TGameSDK.isInit) {
            if (callback != null) {
                callback.onFailed(1005, "Uninitialized");
            }
            return;
        }
        int localLoginType = getLoginType();
        if (localLoginType == -1) {
            if (callback != null) {
                callback.onFailed(3002, "Invalid access tokens, please login first.");
            }
            return;
        }
        int updateStatus = checkForceUpdate();
        if (updateStatus == 2) {
            if (callback != null) {
                callback.onFailed(2002, "Unforced update");
            }
            return;
        }
        orderQueryApi(orderId, callback);
    }

    /**
     * Posts the order id with the stored token and maps the server code. 0 is success; 922, 924
     * and 921 each wipe the stored login and fire a different session notice; any other code is
     * passed to the caller as is.
     */
    private static void orderQueryApi(String orderId, final TGPayCallback callback) {
        final TGPayCallback payCallback = callback;
        Map<String, Object> fields = new HashMap<>();
        fields.put("orderId", orderId);
        String url = Endpoints.getOrderQueryUrl();
        ApiClient apiClient = new ApiClient();
        apiClient.requestWithToken(url, fields, new ApiClient.RequestCallback() {
            @Override
            public void requestSuccess(String response) {
                OrderResponse result = OrderResponse.fromJson(response);
                if (result == null) {
                    if (payCallback != null) {
                        payCallback.onFailed(2004, "Server returns data exceptions");
                    }
                    return;
                }
                LoginPrefs loginPrefs = new LoginPrefs();
                // On success the callback gets the order info together with that order's cp order
                // id.
                if (result.getCode() == 0) {
                    if (payCallback != null) {
                        payCallback.onSuccess(result.getOrderInfo(), result.getOrderInfo().getCpOrderId());
                    }
                } else if (result.getCode() == 922) {
                    loginPrefs.setUserId("");
                    loginPrefs.setExpireTime(-1);
                    loginPrefs.setAccessToken("");
                    loginPrefs.setRefreshToken("");
                    loginPrefs.setLoginType(-1);
                    TGameSDK.loginExpired();
                    if (payCallback != null) {
                        payCallback.onFailed(3002, "Invalid access token, another client was authorized.");
                    }
                } else if (result.getCode() == 924) {
                    loginPrefs.setUserId("");
                    loginPrefs.setExpireTime(-1);
                    loginPrefs.setAccessToken("");
                    loginPrefs.setRefreshToken("");
                    loginPrefs.setLoginType(-1);
                    TGameSDK.accountKickedCallback();
                    if (payCallback != null) {
                        payCallback.onFailed(3002, "Invalid access token, another client was authorized.");
                    }
                } else if (result.getCode() == 921) {
                    loginPrefs.setUserId("");
                    loginPrefs.setExpireTime(-1);
                    loginPrefs.setAccessToken("");
                    loginPrefs.setRefreshToken("");
                    loginPrefs.setLoginType(-1);
                    String message = result.getMessage();
                    if (!TextUtils.isEmpty(message)) {
                        // The message carries JSON with escaped quotes. Removing the backslashes
                        // turns {\"reason\":\"x\",\"expired\":5} into an object that JSONObject
                        // can parse.
                        String r = message.replace("\\", "");
                        try {
                            JSONObject jsonObject = new JSONObject(r);
                            String reason = null;
                            long expired = 0;
                            if (jsonObject.has("reason")) {
                                reason = jsonObject.getString("reason");
                            }
                            if (jsonObject.has("expired")) {
                                expired = jsonObject.getLong("expired");
                            }
                            // A missing reason stays null and a missing expiry stays 0.
                            TGameSDK.forbiddenCallback(expired, reason);
                        } catch (JSONException e) {
                            Logger.logDebug("forbiddenCallback==JSONException=====" + e);
                            e.printStackTrace();
                        }
                    }
                    if (payCallback != null) {
                        payCallback.onFailed(3002, "Invalid access token, another client was authorized.");
                    }
                } else {
                    if (payCallback != null) {
                        payCallback.onFailed(result.getCode(), result.getMessage());
                    }
                }
            }

            @Override
            public void requestFailure(TGResult tgResult) {
                if (payCallback != null) {
                    payCallback.onFailed(tgResult.getResponseCode(), tgResult.getDebugMessage());
                }
            }
        });
    }

    /**
     * 开始游戏
     */
    public static void start(final Activity activity, final TGResultCallback callback) {
        if (AppInfo.isActivityInvalid(activity)) {
            if (callback != null) {
                callback.onResult(TGResults.UNKNOWN);
            }
            return;
        }
        // Cleared here so that a heartbeat started below keeps reposting itself.
        isDestroy = false;
        // This runs before the init check, but getInviterUserId returns early without mGameId,
        // which only init sets.
        getDynamicLink(activity);
        if (activity == null) {
            if (callback != null) {
                callback.onResult(TGResults.PARAMETER_ERROR);
            }
            return;
        }
        if (!TGameSDK.isInit) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_INIT);
            }
            return;
        }
        //成功
        if (callback != null) {
            callback.onResult(TGResults.SUCCEED);
        }
        // The heartbeat starts after the success callback and only when a login is stored.
        startHeartKeep();
    }

    /**
     * 停止游戏
     */
    public static void pause(Activity activity, TGResultCallback callback) {
        if (!TGameSDK.isInit) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_INIT);
            }
            return;
        }
        if (callback != null) {
            callback.onResult(TGResults.SUCCEED);
        }
    }

    /**
     * 再次开始
     */
    public static void resume(final Activity activity, final TGResultCallback callback) {
        if (AppInfo.isActivityInvalid(activity)) {
            if (callback != null) {
                callback.onResult(TGResults.PARAMETER_ERROR);
            }
            return;
        }
        if (!TGameSDK.isInit) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_INIT);
            }
            return;
        }
        if (callback != null) {
            callback.onResult(TGResults.SUCCEED);
        }
    }

    /**
     * 销毁游戏
     */
    public static void destroy(Activity activity, TGResultCallback callback) {
        // Set before the heartbeat is removed, so a beat already running does not post itself
        // again.
        isDestroy = true;
        stopHeartKeep();
        if (mClientLoginCallback != null) {
            mClientLoginCallback = null;
        }
        if (mGoogleLoginCallback != null) {
            mGoogleLoginCallback = null;
        }
        if (googleSignInClient != null) {
            googleSignInClient = null;
        }
        if (mHuaweiLoginCallback != null) {
            mHuaweiLoginCallback = null;
        }
        if (mTwitterLoginCallback != null) {
            mTwitterLoginCallback = null;
        }
        if (mFacebookLoginCallback != null) {
            mFacebookLoginCallback = null;
        }
        if (mShareCallback != null) {
            mShareCallback = null;
        }
        if (mPayCallback != null) {
            mPayCallback = null;
        }
        if (initCallback != null) {
            initCallback = null;
        }
        if (agreementCallback != null) {
            agreementCallback = null;
        }
        if (kickedNotification != null) {
            // The list is emptied and then dropped; addAccountKickedNotification creates a new one
            // on the next registration.
            while (kickedNotification.size() > 0) {
                kickedNotification.remove(0);
            }
            kickedNotification = null;
        }
        if (callback != null) {
            callback.onResult(TGResults.SUCCEED);
        }
    }

    /**
     * 检测是否需要强制更新：2需要强制更新，0不需要，1尚未获取到配置
     */
    public static int checkForceUpdate() {
        if (mConfig != null) {
            if (mConfig.isForceUpdate()) {
                int versionCode = AppInfo.getVersionCode(application);
                if (versionCode < mConfig.getLastBuild()) {
                    return 2;
                }
            }
            return 0;
        }
        return 1;
    }

    /**
     * 该方法用于检查接入方更新
     */
    public static void checkVersionUpdate(TGVersionUpdateCallback callback) {
        if (!TGameSDK.isInit) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_INIT, null);
            }
            return;
        }
        if (mConfig != null) {
            VersionInfo versionInfo = new VersionInfo();
            versionInfo.setVersionCode(mConfig.getLastBuild());
            versionInfo.setForceUpdate(mConfig.isForceUpdate());
            versionInfo.setVersionName(mConfig.getLastVersion());
            versionInfo.setVersionInfo(mConfig.getVersionInfo());
            if (callback != null) {
                callback.onResult(TGResults.SUCCEED, versionInfo);
            }
        } else {
            if (callback != null) {
                callback.onResult(TGResults.getCofigFail, null);
            }
        }
    }

    /**
     * 获取FCM的token
     */
    public static void getPushToken() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (task.isSuccessful()) {
                    Logger.logDebug("Push==>isSuccessful:" + task.isSuccessful());
                    if (task != null && task.getResult() != null) {
                        String token = task.getResult().getToken();
                        Logger.logDebug("Push==>pushToken:" + token);
                        updatePushToken(token);
                    }
                } else {
                    Logger.logDebug("Push==>Get PushToken Exception:" + task.getException());
                }
            }
        });
    }

    /**
     * An empty token is ignored and leaves the timer running. The first non-empty token cancels
     * the polling timer.
     */
    private static void updatePushToken(String pushToken) {
        if (!TextUtils.isEmpty(pushToken)) {
            if (timer != null) {
                timer.cancel();
            }
            LoginPrefs loginPrefs = new LoginPrefs();
            // With no stored login the token is only saved. With a login, the device is reported
            // to the server only when the stored token was empty or differs, so repeated identical
            // tokens cause no request.
            if (loginPrefs.getLoginType() != -1) {
                String storedToken = loginPrefs.getPushToken();
                if (TextUtils.isEmpty(storedToken)) {
                    loginPrefs.setPushToken(pushToken);
                    setPushTokenToService(storedToken);
                } else {
                    if (!pushToken.equals(storedToken)) {
                        loginPrefs.setPushToken(pushToken);
                        setPushTokenToService(storedToken);
                    }
                }
            } else {
                loginPrefs.setPushToken(pushToken);
            }
        }
    }

    /**
     * 设置推送的token
     */
    public static void setPushToken(String pushToken) {
        updatePushToken(pushToken);
    }

    /**
     * Push is treated as optional: without the Firebase instance-id class nothing is scheduled.
     * The daemon Timer runs the first lookup at once and then every 5000 ms until updatePushToken
     * cancels it.
     */
    public static void setPushTokenCofig() {
        try {
            Class.forName("com.google.firebase.iid.FirebaseInstanceId");
        } catch (ClassNotFoundException e) {
            Logger.logDebug("Push==>setPushTokenCofig" + e);
            return;
        }
        timer = new Timer(true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Logger.logDebug("Push==>getPushToken");
                getPushToken();
            }
        };
        timer.schedule(task, new Date(), 5000L);//五秒获取一次
    }

    /**
     * 设置绑定token
     */
    public static void setPushTokenToService(String token) {
        Logger.logDebug("Push==>setBindDevice==" + token);
        AuthManager authManager = new AuthManager();
        authManager.transferDevice(token, new TGResultCallback() {
            @Override
            public void onResult(TGResult result) {
                result.isSuccessful();
            }
        });
    }

    /**
     * fcm接收消息回调
     */
    public static void setPushMessage(TGMessage tgMessage) {
        if (!TGameSDK.isInit) {
            return;
        }
        if (initCallback != null) {
            initCallback.onMessageReceived(tgMessage);
        }
    }

    /**
     * 设置迁移码
     */
    public static void setMigrationCode(String code) {
        migrationCode = code;
    }

    /**
     * 复制迁移码
     */
    public static void copyMigrationCode(Context context, String code) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("migration code", code);
        cm.setPrimaryClip(clipData);
    }

    public static String getMigrationCode() {
        return migrationCode;
    }

    /**
     * 一键下载
     */
    public static void downloadApp(Context context) {
        getAppConfig((tgResult, updateConfig) -> {
            if (tgResult.isSuccessful()) {
                String downloadUrl = updateConfig.getMigrationConfig().getNewGameUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 游戏配置
     */
    public static void getAppConfig(final ResultCallback callback) {
        if (mConfig == null) {
            AuthManager authManager = new AuthManager();
            authManager.queryAccountStatus(new ResultCallback() {
                @Override
                public void onResult(TGResult result, UpdateConfig updateConfig) {
                    if (result.isSuccessful()) {
                        mConfig = updateConfig;
                        if (callback != null) {
                            callback.onResult(result, updateConfig);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(result, null);
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onResult(TGResults.SUCCEED, mConfig);
            }
        }
    }

    /**
     * 获取可用的accessToken
     */
    public static void getAvailableAccessToken(TGAvailableTokenCallback callback) {
        if (!TGameSDK.isInit) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_INIT, null);
            }
            return;
        }
        AuthManager authManager = new AuthManager();
        authManager.getAvailableToken(callback);
    }

    /**
     * 监听用户登录状况
     */
    public static void getUserInfo(ComponentActivity activity, final UserStatusCallback callback) {
        LoginViewModel loginViewModel = new ViewModelProvider.NewInstanceFactory().create(LoginViewModel.class);
        LiveData<DataResult<TGUserInfo>> dataResultLiveData = loginViewModel.fetchUserInfo();
        dataResultLiveData.observe(activity, infoDataResult -> {
            if (infoDataResult.status == DataResult.Status.SUCCESS) {
                TGUserInfo userInfo = infoDataResult.data;
                LoginPrefs loginPrefs = new LoginPrefs();
                String accessToken = loginPrefs.getAccessToken();
                // The fetched profile carries no token, so the access token stored in LoginPrefs
                // is attached before it is handed to the caller.
                userInfo.setAccessToken(accessToken);
                if (callback != null) {
                    callback.onSuccess(userInfo);
                }
            } else {
                if (callback != null) {
                    callback.onFailed(infoDataResult.code, infoDataResult.msg);
                }
            }
        });
    }

    /**
     * GameLoginActivity中保存回调
     */
    public static UserStatusCallback userStatusCallback;

    /**
     * 登录入口
     */
    public static void startLogin(Context context, UserStatusCallback callback) {
        userStatusCallback = callback;
        GameLoginActivity.launch(context);
    }

    /**
     * 第三方绑定
     *
     * @param authCode
     */
    public static void authLogin(String authCode) {
        if (!TextUtils.isEmpty(authCode)) {
            final LoginPrefs loginPrefs = new LoginPrefs();
            AuthManager authManager = new AuthManager();
            authManager.loginByAuthCode(TGameSDK.mChannel, authCode, loginPrefs.getGuestAccessToken(), new TGUserInfoCallback() {
                @Override
                public void onResult(TGResult result, TGUserInfo userInfo) {
                    if (result.isSuccessful()) {
                        if (mClientLoginCallback != null) {
                            mClientLoginCallback.onResult(TGResults.SUCCEED, userInfo);
                            mClientLoginCallback = null;
                            // Clearing the guest token and subscribing to the online topic both
                            // sit inside the callback check, so they run only while a client login
                            // callback is stored.
                            loginPrefs.setGuestAccessToken("");//绑定后清空游客token
                            subscribeToOnlineTopic();
                        }
                    } else {
                        if (mClientLoginCallback != null) {
                            mClientLoginCallback.onResult(TGResults.UNKNOWN, null);
                            mClientLoginCallback = null;
                        }
                    }
                }
            });
        } else {
            if (mClientLoginCallback != null) {
                mClientLoginCallback.onResult(TGResults.AUTHORIZE_FAILED, null);
                mClientLoginCallback = null;
            }
        }
    }

    /**
     * Stores the callback and opens the web login screen. The result comes back through authLogin,
     * which completes and clears mClientLoginCallback.
     */
    public static void webLogin(final Activity activity, TGUserInfoCallback callback) {
        if (AppInfo.isActivityInvalid(activity)) {
            if (callback != null) {
                callback.onResult(TGResults.PARAMETER_ERROR, null);
            }
            return;
        }
        if (!TGameSDK.isInit) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_INIT, null);
            }
            return;
        }
        mClientLoginCallback = callback;
        activity.startActivity(new Intent(activity, TGWebLoginActivity.class));
    }


    /**
     * 查看未支付的订单
     */
    public static void checkUnconfirmedOrder(TGPayCallback callback) {
        unconfirmedCallback = callback;
        if (getLoginType() > -1) {
            GooglePayManager.getInstance().retryLocalOrders();
            GooglePayManager.getInstance().restorePurchases();
        }
    }

    /**
     * 创建订单
     */
    public static void createOrder(Activity activity, TGPaymentPlatform platform, TGSkuDetails details, String extra, TGOrderCallback callback) {
        PaymentOrderHandler orderHandler = new PaymentOrderHandler();
        orderHandler.createOrder(platform, details, extra, callback);
    }

    /**
     * 按平台支付
     */
    public static void payment(Activity activity, TGPaymentPlatform platform, OrderInfo orderInfo, String extra, TGPayCallback callback) {
        PaymentOrderHandler orderHandler = new PaymentOrderHandler();
        orderHandler.launchPayment(activity, platform, orderInfo, extra, callback);
    }

    /**
     * 收银台：根据配置选择支付方式
     */
    public static void paymentByCashier(final Activity activity, final TGCashierCallback callback) {
        getAppConfig(new ResultCallback() {
            @Override
            public void onResult(TGResult result, UpdateConfig updateConfig) {
                if (result.isSuccessful()) {
                    UpdateConfig.PaymentConfig paymentConfig = updateConfig.getPayment();
                    if (paymentConfig == null) {
                        if (callback != null) {
                            callback.onSelectPayment(TGPaymentPlatform.GOOGLE_PAY);
                        }
                    } else {
                        List<String> payTypes = paymentConfig.getMethods();
                        if (payTypes != null && !payTypes.isEmpty()) {
                            // With two or more methods the user chooses in CashierDialog, which
                            // reports through the same callback.
                            if (payTypes.size() > 1) {
                                CashierDialog cashierDialog = new CashierDialog(activity, payTypes);
                                cashierDialog.setCashierCallback(callback);
                                cashierDialog.show();
                            } else {
                                // A single method maps directly. For example, ["xsolla"] selects
                                // XSOLLA_PAY without showing a dialog.
                                switch (payTypes.get(0)) {
                                    case "google":
                                        if (callback != null) {
                                            callback.onSelectPayment(TGPaymentPlatform.GOOGLE_PAY);
                                        }
                                        break;
                                    case "xsolla":
                                        if (callback != null) {
                                            callback.onSelectPayment(TGPaymentPlatform.XSOLLA_PAY);
                                        }
                                        break;
                                    case "payBy":
                                        if (callback != null) {
                                            callback.onSelectPayment(TGPaymentPlatform.PAY_BY);
                                        }
                                        break;
                                    // An unrecognised single method produces no callback.
                                    default:
                                        break;
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onSelectPayment(TGPaymentPlatform.GOOGLE_PAY);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Google支付
     */
    public static void paymentGoogle(Activity activity, String productId, String orderId, String extra, TGPayCallback callback) {
        if (AppInfo.isActivityInvalid(activity) || TextUtils.isEmpty(productId) || TextUtils.isEmpty(orderId)) {
            if (callback != null) {
                callback.onFailed(2003, "Parameter error");
            }
            return;
        }
        if (!TGameSDK.isInit) {
            if (callback != null) {
                callback.onFailed(1005, "Uninitialized");
            }
            return;
        }
        if (getLoginType() == -1) {
            if (callback != null) {
                callback.onFailed(3002, "Invalid access tokens, please login first.");
            }
            return;
        }
        if (checkForceUpdate() == 2) {
            if (callback != null) {
                callback.onFailed(2002, "Unforced update");
            }
            return;
        }
        if (!NetworkUtils.isConnected(application)) {
            if (callback != null) {
                callback.onFailed(-2, "Network not connected");
            }
            return;
        }
        if (TextUtils.isEmpty(productId)) {
            if (callback != null) {
                callback.onFailed(2003, "Parameter error");
            }
            return;
        }
        // GooglePayManager runs the purchase for the SKU and order id and reports through the
        // callback.
        GooglePayManager.getInstance().payBySku(activity, productId, orderId, extra, callback);
    }

    /**
     * Google支付（商品详情）
     */
    public static void paymentGoogle(Activity activity, TGSkuDetails details, String extra, TGPayCallback callback) {
        if (AppInfo.isActivityInvalid(activity) || TextUtils.isEmpty(details.getSku()) || TextUtils.isEmpty("" + details.getPrice())
                || TextUtils.isEmpty(details.getDescription())) {
            if (callback != null) {
                callback.onFailed(2003, "Parameter error");
            }
            return;
        }
        if (!TGameSDK.isInit) {
            if (callback != null) {
                callback.onFailed(1005, "Uninitialized");
            }
            return;
        }
        if (getLoginType() == -1) {
            if (callback != null) {
                callback.onFailed(3002, "Invalid access tokens, please login first.");
            }
            return;
        }
        if (checkForceUpdate() == 2) {
            if (callback != null) {
                callback.onFailed(2002, "Unforced update");
            }
            return;
        }
        if (!NetworkUtils.isConnected(application)) {
            if (callback != null) {
                callback.onFailed(-2, "Network not connected");
            }
            return;
        }
        // This overload goes through PayManager with the full SKU details, not through
        // GooglePayManager.
        PayManager.getInstance().pay(activity, details, extra, callback);
    }

    /**
     * PayBy支付
     */
    public static void paymentPayBy(Activity activity, String productId, String orderId, String price, String extra, TGPayCallback callback) {
        if (AppInfo.isActivityInvalid(activity) || TextUtils.isEmpty(productId)) {
            if (callback != null) {
                callback.onFailed(2003, "Parameter error");
            }
            return;
        }
        if (!TGameSDK.isInit) {
            if (callback != null) {
                callback.onFailed(1005, "Uninitialized");
            }
            return;
        }
        if (getLoginType() == -1) {
            if (callback != null) {
                callback.onFailed(3002, "Invalid access tokens, please login first.");
            }
            return;
        }
        if (checkForceUpdate() == 2) {
            if (callback != null) {
                callback.onFailed(2002, "Unforced update");
            }
            return;
        }
        mPayCallback = callback;
        TGPaymentMethodActivity.start(activity, 0, productId, orderId, price, extra);
    }

    /**
     * Xsolla支付
     */
    public static void paymentXsolla(Activity activity, String productId, String orderId, String price, String extra, TGPayCallback callback) {
        if (AppInfo.isActivityInvalid(activity) || TextUtils.isEmpty(productId)) {
            if (callback != null) {
                callback.onFailed(2003, "Parameter error");
            }
            return;
        }
        if (!TGameSDK.isInit) {
            if (callback != null) {
                callback.onFailed(1005, "Uninitialized");
            }
            return;
        }
        if (getLoginType() == -1) {
            if (callback != null) {
                callback.onFailed(3002, "Invalid access tokens, please login first.");
            }
            return;
        }
        if (checkForceUpdate() == 2) {
            if (callback != null) {
                callback.onFailed(2002, "Unforced update");
            }
            return;
        }
        mPayCallback = callback;
        TGPaymentMethodActivity.start(activity, 1, productId, orderId, price, extra);
    }


    /**
     * 第三方登录后的回调
     */
    public static void botimAuthLogin(Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            Logger.logDebug("======uri========" + uri);
            if (uri != null) {
                String code = uri.getQueryParameter("code");
                String result = uri.getQueryParameter("result");
                String state = uri.getQueryParameter("state");
                String expectedState = botimAuthState;
                if (!TextUtils.isEmpty(result) && "approve".equals(result)
                        && !TextUtils.isEmpty(expectedState) && expectedState.equals(state)) {
                    // The expected state is cleared before the code exchange, so the same redirect
                    // delivered a second time fails the state check.
                    botimAuthState = null;
                    botimAuthLoginApi(code, TGameSDK.mBotimLoginCallback);
                    return;
                }
            }
        }
        if (mBotimLoginCallback != null) {
            mBotimLoginCallback.onResult(TGResults.AUTHORIZE_FAILED, null);
            mBotimLoginCallback = null;
        }
    }

    /**
     * 账号绑定
     */
    public static void botimAuthLoginApi(String code, TGUserInfoCallback callback) {
        mBotimLoginCallback = callback;
        final LoginPrefs loginPrefs = new LoginPrefs();
        if (!TextUtils.isEmpty(code)) {
            AuthManager authManager = new AuthManager();
            // Any guest token is sent along so the guest account can be bound. On success that
            // token is cleared and the online topic subscribed, both only while the callback is
            // still stored.
            authManager.loginByAuthCodeExpiring(TGameSDK.mChannel, code, loginPrefs.getGuestAccessToken(), new TGUserInfoCallback() {
                @Override
                public void onResult(TGResult result, TGUserInfo userInfo) {
                    if (result.isSuccessful()) {
                        if (mBotimLoginCallback != null) {
                            mBotimLoginCallback.onResult(TGResults.SUCCEED, userInfo);
                            mBotimLoginCallback = null;
                            loginPrefs.setGuestAccessToken("");
                            subscribeToOnlineTopic();
                        }
                    } else {
                        if (mBotimLoginCallback != null) {
                            mBotimLoginCallback.onResult(TGResults.UNKNOWN, null);
                            mBotimLoginCallback = null;
                        }
                    }
                }
            });
        } else {
            if (mBotimLoginCallback != null) {
                mBotimLoginCallback.onResult(TGResults.AUTHORIZE_FAILED, null);
                mBotimLoginCallback = null;
            }
        }
    }

    /**
     * 聊天客户端版本号
     */
    public static int getClientVersionCode(Activity activity) {
        int versionCode = -1;
        List<PackageInfo> pinfo = activity.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            if (AppInfo.getDecodedIdentifier().equals(pinfo.get(i).packageName)) {
                versionCode = pinfo.get(i).versionCode;
                break;
            }
        }
        return versionCode;
    }

    /**
     * botim版本号
     */
    public static int getBotimClientVersionCode(Activity activity) {
        int versionCode = -1;
        List<PackageInfo> pinfo = activity.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            if (AppInfo.getAppPackageName().equals(pinfo.get(i).packageName)) {
                versionCode = pinfo.get(i).versionCode;
                break;
            }
        }
        return versionCode;
    }

    /**
     * 获取botim好友列表
     */
    public static void getBotimFriendsList(Activity activity, TGBotimFriendsCallback callback) {
        if (!TGameSDK.isInit) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_INIT, null);
            }
            return;
        }
        int localLoginType = getLoginType();
        if (localLoginType == -1) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_LOGIN, null);
            }
            return;
        }
        if (localLoginType != 7) {
            if (callback != null) {
                callback.onResult(TGResults.NO_PERMISSION_TO_CAL_THIS_API, null);
            }
            return;
        }
        int updateStatus = checkForceUpdate();
        if (updateStatus == 2) {
            if (callback != null) {
                callback.onResult(TGResults.unforcedUpdate, null);
            }
            return;
        }
        ShareManager shareManager = new ShareManager();
        shareManager.getBotimFriends(callback);
    }

    /**
     * 获取正在玩游戏的botim好友列表
     */
    public static void getBotimPlayingFriendsList(Activity activity, TGBotimPlayingFriendsCallback callback) {
        if (!TGameSDK.isInit) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_INIT, null);
            }
            return;
        }
        int localLoginType = getLoginType();
        if (localLoginType == -1) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_LOGIN, null);
            }
            return;
        }
        if (localLoginType != 7) {
            if (callback != null) {
                callback.onResult(TGResults.NO_PERMISSION_TO_CAL_THIS_API, null);
            }
            return;
        }
        int updateStatus = checkForceUpdate();
        if (updateStatus == 2) {
            if (callback != null) {
                callback.onResult(TGResults.unforcedUpdate, null);
            }
            return;
        }
        ShareManager shareManager = new ShareManager();
        shareManager.getBotimPlayingFriends(callback);
    }

    /**
     * 玩家在游戏中的好友，现在先没有
     */
    public static void getPlayingFriendsList(Activity activity, TGPlayingFriendsCallback callback) {
        if (!TGameSDK.isInit) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_INIT, null);
            }
            return;
        }
        int localLoginType = getLoginType();
        if (localLoginType == -1) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_LOGIN, null);
            }
            return;
        }
        // The friend APIs below accept only login type 2, unlike the type 7 that the share APIs
        // above require.
        if (localLoginType != 2) {
            if (callback != null) {
                callback.onResult(TGResults.NO_PERMISSION_TO_CAL_THIS_API, null);
            }
            return;
        }
        int updateStatus = checkForceUpdate();
        if (updateStatus == 2) {
            if (callback != null) {
                callback.onResult(TGResults.unforcedUpdate, null);
            }
            return;
        }

    }

    /**
     * 获取好友列表
     */
    public static void getFriendsList(Activity activity, TGFriendsCallback callback) {
        if (!TGameSDK.isInit) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_INIT, null);
            }
            return;
        }
        int localLoginType = getLoginType();
        if (localLoginType == -1) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_LOGIN, null);
            }
            return;
        }
        if (localLoginType != 2) {
            if (callback != null) {
                callback.onResult(TGResults.NO_PERMISSION_TO_CAL_THIS_API, null);
            }
            return;
        }
        int updateStatus = checkForceUpdate();
        if (updateStatus == 2) {
            if (callback != null) {
                callback.onResult(TGResults.unforcedUpdate, null);
            }
            return;
        }

    }


    /**
     * Attribution is optional. It is skipped when no dev key was configured or when the AppsFlyer
     * classes are absent, so apps without the library still run.
     */
    private static void initAppsFlyer(Application application) {
        if (mAfDevKey == null) {
            return;
        }
        try {
            Class.forName("com.appsflyer.AppsFlyerConversionListener");
            Class.forName("com.appsflyer.AppsFlyerLib");
        } catch (ClassNotFoundException e) {
            return;
        }
        // Every listener method only logs what it receives; conversion data is not stored.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                for (String attrName : map.keySet())
                    Logger.logDebug("AppsFlyer==>attribute: " + attrName + " = " + map.get(attrName));
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Logger.logDebug("AppsFlyer==>error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                for (String attrName : map.keySet()) {
                    Logger.logDebug("AppsFlyer==>attribute: " + attrName + " = " + map.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Logger.logDebug("AppsFlyer==>error onAttributionFailure : " + errorMessage);
            }
        };
        // init registers the key and listener, and startTracking then begins reporting for the
        // application.
        AppsFlyerLib.getInstance().init(mAfDevKey, conversionListener, application);
        AppsFlyerLib.getInstance().startTracking(application);
    }

    /**
     * Built by the first googleLogin and reused afterwards. destroy sets it to null so the next
     * login builds it again.
     */
    public static GoogleSignInClient googleSignInClient;

    /**
     * Google Login
     */
    public static void googleLogin(final Activity activity, TGUserInfoCallback callback) {
        if (!TGameSDK.isInit) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_INIT, null);
            }
            return;
        }
        if (AppInfo.isActivityInvalid(activity)) {
            if (callback != null) {
                callback.onResult(TGResults.PARAMETER_ERROR, null);
            }
            return;
        }
        if (!NetworkUtils.isConnected(TGameSDK.application)) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_NETWORK, null);
            }
            return;
        }
        try {
            Class.forName("com.google.android.gms.auth.api.signin.GoogleSignInOptions");
            Class.forName("com.google.android.gms.auth.api.signin.GoogleSignIn");
        } catch (ClassNotFoundException e) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_SUPPORTED_GOOGLE_LOGIN, null);
            }
            return;
        }
        if (TextUtils.isEmpty(mGoogleId)) {
            if (callback != null) {
                callback.onResult(TGResults.GOOGLE_CLIENT_ID_INVALID, null);
            }
            return;
        }
        mGoogleLoginCallback = callback;
        // The options request an ID token for the configured client id. The client is bound to the
        // activity passed on the first call.
        if (googleSignInClient == null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(mGoogleId).build();
            googleSignInClient = GoogleSignIn.getClient(activity, gso);
        }
        TGGoogleLoginActivity.start(activity, migrationCode);
    }

    /**
     * Set by botimLogin and botimAuthLoginApi. The redirect handler, the auth launcher and the
     * code exchange report through it and clear it.
     */
    public static TGUserInfoCallback mBotimLoginCallback;

    /**
     * Botim Login
     */
    public static void botimLogin(final Activity activity, final TGUserInfoCallback callback) {
        if (AppInfo.isActivityInvalid(activity)) {
            if (callback != null) {
                callback.onResult(TGResults.PARAMETER_ERROR, null);
            }
            return;
        }
        if (TextUtils.isEmpty(mBotimAppId)) {
            if (callback != null) {
                callback.onResult(TGResults.BOTIM_CLIENT_ID_INVALID, null);
            }
            return;
        }
        if (!isInit) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_INIT, null);
            }
            return;
        }
        if (!NetworkUtils.isConnected(activity)) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_NETWORK, null);
            }
            return;
        }
        // Stored before the config fetch so that authByBotimClient and the later redirect can
        // report to the same caller.
        mBotimLoginCallback = callback;
        getAppConfig(new ResultCallback() {
            @Override
            public void onResult(TGResult result, UpdateConfig updateConfig) {
                if (result.isSuccessful()) {
                    // Client login is tried only when the app is installed, the config allows
                    // Android login (a value other than 0) and the installed version is at least
                    // the configured minimum. For example, minimum 500 and installed 480 sends the
                    // user to the store.
                    if (!AppInfo.isPackageInstalled(activity, AppInfo.getAppPackageName())) {
                        downBotimApp(activity, "", callback);
                    } else {
                        if (mConfig != null && mConfig.getApp() != null) {
                            if (mConfig.getApp().getAndroidLogin() == 0) {
                                downBotimApp(activity, "", callback);
                            } else {
                                int clientVersion = getBotimClientVersionCode(activity);
                                if (clientVersion >= mConfig.getApp().getMinBotImVersion()) {
                                    // A fresh state is made for every attempt, so a redirect from
                                    // an earlier attempt no longer matches.
                                    authByBotimClient(activity, TGameSDK.mBotimAppId, newBotimAuthState());
                                } else {
                                    downBotimApp(activity, "", callback);
                                }
                            }
                        } else {
                            downBotimApp(activity, "", callback);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(result, null);
                    }
                }
            }
        });
    }

    /**
     * An empty packageName opens a fixed default store listing. Any exception from starting the
     * activity is swallowed.
     */
    public static void downBotimApp(Activity activity, String packageName, TGUserInfoCallback callback) {
        try {
            Uri uri;
            if (TextUtils.isEmpty(packageName)) {
                uri = Uri.parse("market://details?id=im.thebot.messenger");
            } else {
                uri = Uri.parse("market://details?id=" + packageName);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("play.google.com");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {

        }
        // The caller gets NOT_SUPPORTED_BOTIM_LOGIN whether or not the store page opened.
        if (callback != null) {
            callback.onResult(TGResults.NOT_SUPPORTED_BOTIM_LOGIN, null);
        }
    }

    /**
     * Sixteen bytes from SecureRandom become 32 lowercase hex characters. Masking with 0xff maps a
     * byte of -1 to 255, which prints as "ff". The value is also saved in botimAuthState for
     * botimAuthLogin to compare.
     */
    private static String newBotimAuthState() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        botimAuthState = sb.toString();
        return botimAuthState;
    }

    /**
     * Sends the authorization URL to the client app. An invalid activity, an empty URL or no
     * activity able to handle the intent each report an error and clear the callback.
     */
    private static void authByBotimClient(Activity activity, String clientId, String state) {
        if (AppInfo.isActivityInvalid(activity)) {
            if (mBotimLoginCallback != null) {
                mBotimLoginCallback.onResult(TGResults.UNKNOWN, null);
                mBotimLoginCallback = null;
            }
            return;
        }
        try {
            Intent intent = new Intent();
            String uri = AppInfo.buildRedirectUri(activity);
            String authUrl = AppInfo.buildAuthUrl(clientId, state, uri);
            if (TextUtils.isEmpty(authUrl)) {
                if (mBotimLoginCallback != null) {
                    mBotimLoginCallback.onResult(TGResults.UNKNOWN, null);
                    mBotimLoginCallback = null;
                }
                return;
            }
            Logger.logDebug("==url====" + authUrl);
            intent.setData(Uri.parse(authUrl));
            // Limiting the intent to the client's package keeps other apps from receiving the URL
            // and its state.
            intent.setPackage(AppInfo.getAppPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (mBotimLoginCallback != null) {
                mBotimLoginCallback.onResult(TGResults.UNKNOWN("No Activity found to handle Intent"), null);
                mBotimLoginCallback = null;
            }
        }
    }

    /**
     * Facebook Login
     */
    public static void facebookLogin(final Activity activity, TGUserInfoCallback callback) {
        if (!TGameSDK.isInit) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_INIT, null);
            }
            return;
        }
        if (AppInfo.isActivityInvalid(activity)) {
            if (callback != null) {
                callback.onResult(TGResults.PARAMETER_ERROR, null);
            }
            return;
        }
        if (!NetworkUtils.isConnected(application)) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_NETWORK, null);
            }
            return;
        }
        try {
            Class.forName("com.facebook.CallbackManager");
            Class.forName("com.facebook.login.LoginManager");
        } catch (ClassNotFoundException e) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_SUPPORTED_FACEBOOK_LOGIN, null);
            }
            return;
        }
        mFacebookLoginCallback = callback;
        TGFacebookLoginActivity.start(activity, migrationCode);
    }

    /**
     * 分享到Facebook
     */
    public static void shareToFacebook(final Activity activity, final TGResultCallback callback) {
        if (AppInfo.isActivityInvalid(activity)) {
            if (callback != null) {
                callback.onResult(TGResults.PARAMETER_ERROR);
            }
            return;
        }
        if (!TGameSDK.isInit) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_INIT);
            }
            return;
        }
        int updateStatus = checkForceUpdate();
        if (updateStatus == 2) {
            if (callback != null) {
                callback.onResult(TGResults.unforcedUpdate);
            }
            return;
        }
        if (!NetworkUtils.isConnected(activity)) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_NETWORK);
            }
            return;
        }
        mShareFacebookCallback = callback;
        activity.startActivity(new Intent(activity, TGFacebookShareActivity.class));
    }

    /**
     * 显示用户协议或者隐私政策
     */
    public static void showAgreementDialog(Activity activity, String url, TGResultCallback callback) {
        if (!NetworkUtils.isConnected(TGameSDK.application)) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_NETWORK);
            }
            return;
        }
        agreementCallback = callback;
        if (!AppInfo.isActivityInvalid(activity)) {
            Intent intent = new Intent(activity, TGAgreementActivity.class);
            // TGAgreementActivity reads the page to load from the "url" extra.
            intent.putExtra("url", url);
            activity.startActivity(intent);
        } else {
            if (callback != null) {
                callback.onResult(TGResults.UNKNOWN);
            }
        }
    }

    /**
     * 使用google获取商品信息
     */
    public static void queryGoogleSkuDetailsAsync(List<String> skuList, TGQuerySkuCallback callback) {
        if (!TGameSDK.isInit) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_INIT, null);
            }
            return;
        }

        int localLoginType = getLoginType();
        if (localLoginType == -1) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_LOGIN, null);
            }
            return;
        }

        int updateStatus = checkForceUpdate();
        if (updateStatus == 2) {
            if (callback != null) {
                callback.onResult(TGResults.unforcedUpdate, null);
            }
            return;
        }

        if (!NetworkUtils.isConnected(TGameSDK.application)) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_NETWORK, null);
            }
            return;
        }
        if (skuList == null || skuList.size() == 0) {
            if (callback != null) {
                callback.onResult(TGResults.PARAMETER_ERROR, null);
            }
            return;
        }
        // The helper is not kept here; its constructor receives the SKUs and the callback.
        new GoogleBillingHelper(skuList, callback);
    }

    /**
     * 事件追踪
     */
    public static void trackEvent(String eventName, Map<String, Object> paramsMap) {
        AnalyticsManager.getInstance().trackEvent(eventName, paramsMap, null);
    }

    /**
     * 监听用户行为追踪状态
     */
    public static void trackEvent(String eventName, Map<String, Object> paramsMap, TrackEventCallback callback) {
        AnalyticsManager.getInstance().trackEvent(eventName, paramsMap, callback);
    }

    /**
     * Each analytics call below first checks that AppsFlyer is present and returns quietly when it
     * is not.
     */
    public static void analyticsAdClick(Object adUnitId, Object adFormat, Object adNetword) {
        try {//判断是否集成AF SDK
            Class.forName("com.appsflyer.AppsFlyerLib");
        } catch (ClassNotFoundException e) {
            return;
        }
        AnalyticsManager.getInstance().trackAdClick(adUnitId, adFormat, adNetword);
    }

    public static void analyticsRank(Map<String, Object> paramsMap) {
        try {
            Class.forName("com.appsflyer.AppsFlyerLib");
        } catch (ClassNotFoundException e) {
            return;
        }
        AnalyticsManager.getInstance().trackRank(paramsMap);
    }

    public static void analyticsVipInfo(Object vipLv, Object num, Object expirationDate) {
        try {
            Class.forName("com.appsflyer.AppsFlyerLib");
        } catch (ClassNotFoundException e) {
            return;
        }
        AnalyticsManager.getInstance().trackVipInfo(vipLv, num, expirationDate);
    }

    public static void analyticsActiveRole(Object region, Object serverId, Object role, Object level) {
        try {
            Class.forName("com.appsflyer.AppsFlyerLib");
        } catch (ClassNotFoundException e) {
            return;
        }
        AnalyticsManager.getInstance().trackActivity(region, serverId, role, level);
    }

    public static void analyticsReward(Object rewardId, Object rewardNum, Object rewardMethod) {
        try {
            Class.forName("com.appsflyer.AppsFlyerLib");
        } catch (ClassNotFoundException e) {
            return;
        }
        AnalyticsManager.getInstance().trackReward(rewardId, rewardNum, rewardMethod);
    }

    public static void analyticsGuide(Map<String, Object> paramsMap) {
        try {
            Class.forName("com.appsflyer.AppsFlyerLib");
        } catch (ClassNotFoundException e) {
            return;
        }
        AnalyticsManager.getInstance().trackGuide(paramsMap);
    }

    /**
     * 上报购买事件
     */
    public static void analyticsPurchase(Object currency, Object totalPrice, Object orderId, Object productId, Object price, Object quantity, Object description) {
        try {
            Class.forName("com.appsflyer.AppsFlyerLib");
        } catch (ClassNotFoundException e) {
            return;
        }
        AnalyticsManager.getInstance().trackPurchase(currency, totalPrice, orderId, productId, price, quantity, description);
    }

    /**
     * 订阅全体用户的推送主题
     */
    public static void subscribeToAllTopic() {
        try {
            Class.forName("com.google.firebase.messaging.FirebaseMessaging");
        } catch (ClassNotFoundException e) {
            return;
        }
        FirebaseMessaging.getInstance().subscribeToTopic(mGameId + "_all").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                task.isSuccessful();
            }
        });
    }

    /**
     * Subscribed after a successful code login, giving "<gameId>_online".
     */
    public static void subscribeToOnlineTopic() {
        try {
            Class.forName("com.google.firebase.messaging.FirebaseMessaging");
        } catch (ClassNotFoundException e) {
            return;
        }
        FirebaseMessaging.getInstance().subscribeToTopic(mGameId + "_online").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                task.isSuccessful();
            }
        });
    }

    /**
     * Unsubscribed when the account is kicked, the login expires or it is forbidden.
     */
    public static void unSubscribeToOnlineTopic() {
        try {
            Class.forName("com.google.firebase.messaging.FirebaseMessaging");
        } catch (ClassNotFoundException e) {
            return;
        }
        FirebaseMessaging.getInstance().unsubscribeFromTopic(mGameId + "_online").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                task.isSuccessful();
            }
        });
    }

    /**
     * 读取启动链接中的邀请人
     *
     * @param activity
     */
    private static void getDynamicLink(final Activity activity) {
        try {
            Class.forName("com.google.firebase.dynamiclinks.FirebaseDynamicLinks");
            Class.forName("com.google.android.gms.tasks.OnSuccessListener");
        } catch (ClassNotFoundException e) {
            return;
        }
        if (AppInfo.isActivityInvalid(activity)) {
            return;
        }
        Intent i = activity.getIntent();
        if (i != null) {
            Uri uri = i.getData();
            if (uri != null) {
                Logger.logDebug("Applink=》" + uri.toString());
                getInviterUserId(activity, uri.toString());
            }
        }
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(activity.getIntent())
                .addOnSuccessListener(activity, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                            if (deepLink != null) {
                                Logger.logDebug("DynamicLink=》" + deepLink);
                                getInviterUserId(activity, deepLink.toString());
                            }
                        }
                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Logger.logDebug("getDynamicLink:onFailure");
                    }
                });
    }

    /**
     * Two link forms are handled: a path segment after the game id, or a "userId=" parameter when
     * the game id does not appear.
     */
    private static void getInviterUserId(Activity activity, String deepLink) {
        Logger.logDebug("getDynamicLink===mGameId=》" + mGameId);
        Logger.logDebug("getDynamicLink===link=》" + deepLink);

        if (TextUtils.isEmpty(deepLink)) {
            return;
        }
        if (TextUtils.isEmpty(mGameId)) {
            return;
        }
        if (!TextUtils.isEmpty(deepLink)) {
            if(deepLink.contains(mGameId)){
                int index = deepLink.indexOf(mGameId);
                if(index > 0){
                    int len = mGameId.length();
                    // Worked example: with mGameId "g7" and link "h/g7/42?a=1", index is 2 and the
                    // path starts at 2 + 2 + 1 = 5, giving "42?a=1". The extra 1 skips the single
                    // separator character after the game id. The check above needs index > 0, so a
                    // link that starts with the game id is ignored, and one that ends with it has an
                    // empty path.
                    String path = deepLink.substring(Math.min(index + len + 1, deepLink.length()));
                    Logger.logDebug("getDynamicLink===path=》" + path);

                    if(!TextUtils.isEmpty(path)){
                        // In the path form, only the part before "?" is kept, so "42?a=1" yields
                        // "42". A "?" at the start yields nothing.
                        if(path.contains("?")){
                            int pos = path.indexOf("?");
                            if(pos > 0 ){
                                String userId = path.substring(0,pos);
                                if(!TextUtils.isEmpty(userId)){
                                    // "0" is treated as no inviter in the path form.
                                    if(!"0".equals(userId)){
                                        inviterUserId = userId;
                                    }
                                }
                            }
                        }else{
                            if(!TextUtils.isEmpty(path)){
                                if(!"0".equals(path)){
                                    inviterUserId = path;
                                }
                            }
                        }
                    }
                }
            }else if(deepLink.contains("userId=")){
                int pos = deepLink.indexOf("userId=");
                if(pos > 0 ){
                    int len = "userId=".length();
                    String userId = deepLink.substring(pos+len);
                    if(!TextUtils.isEmpty(userId)){
                        inviterUserId = userId;
                    }
                }
            }
            // The current inviter, possibly unchanged or null, is saved on every non-empty link.
            LoginPrefs loginPrefs = new LoginPrefs();
            loginPrefs.setInviterUserId(inviterUserId);
        }
        Logger.logDebug("getDynamicLink===inviterUserId=》" + inviterUserId);
    }


    /**
     * 心跳
     */
    private static void startHeartKeep() {
        int localLoginType = getLoginType();
        if (localLoginType != -1) {
            task = new Runnable() {
                @Override
                public void run() {
                    EventApi.reportLoginStatus(null);
                    if (!isDestroy) {
                        // The task reposts itself through the static field, so stopHeartKeep can
                        // remove it.
                        handler.postDelayed(task, 30000L);
                    }
                }
            };
            handler.postDelayed(task, 500L);
        }
    }

    /**
     * Removes any pending beat and clears the field.
     */
    private static void stopHeartKeep() {
        if (task != null) {
            handler.removeCallbacks(task);
            task = null;
        }
    }

    /**
     * Holder-class singleton: the instance is created the first time getInstance is called.
     */
    public static class Holder {
        public static final TGameSDK instance = new TGameSDK();

        public static TGameSDK getInstance() {
            return instance;
        }
    }

    public static TGameSDK getInstance() {
        return Holder.getInstance();
    }


    /**
     * 账号被踢掉线通知
     */
    public static void accountKicked(Context context, String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        LoginPrefs loginPrefs = new LoginPrefs();
        String localUserId = loginPrefs.getUserId();
        if (TextUtils.isEmpty(localUserId)) {
            return;
        }
        if (userId.equals(localUserId)) {
            LoginPrefs loginPrefs2 = new LoginPrefs();
            loginPrefs2.setAccessToken("");
            loginPrefs2.setUserId("");
            loginPrefs2.setRefreshToken("");
            loginPrefs2.setExpireTime(-1);
            loginPrefs2.setLoginType(-1);
            unSubscribeToOnlineTopic();
            if (kickedNotification != null) {
                for (int i = 0; i < kickedNotification.size(); i++) {
                    kickedNotification.get(i).onResult("Your account has been logged in on another device, please login again.");
                }
            }
        }
    }

    /**
     * 账号被踢掉线回调
     */
    public static void accountKickedCallback() {
        unSubscribeToOnlineTopic();
        if (kickedNotification != null) {
            for (int i = 0; i < kickedNotification.size(); i++) {
                kickedNotification.get(i).onResult("Your account has been logged in on another device, please login again.");
            }
        }
    }

    /**
     * 账号被踢掉线注册
     */
    public static void addAccountKickedNotification(TGAccountKickedNotification callback) {
        if (kickedNotification == null) {
            kickedNotification = new ArrayList<>();
        }
        if (callback != null) {
            kickedNotification.add(callback);
        }
    }

    /**
     * loginExpired
     * 登录过期被强制下线
     */
    public static void loginExpired() {
        unSubscribeToOnlineTopic();
        if (initCallback != null) {
            initCallback.onLoginExpired();
        }
    }

    /**
     * forbiddenCallback
     * 封号
     */
    public static void forbiddenCallback(long expired, String reason) {
        unSubscribeToOnlineTopic();
        if (initCallback != null) {
            initCallback.onForbiddenCallback(expired, reason);
        }
    }

    /**
     * customerService
     * 客服功能实现
     */
    public static void customerService(final Context context) {
        getAppConfig(new ResultCallback() {
            @Override
            public void onResult(TGResult result, UpdateConfig updateConfig) {
                if (result.isSuccessful()) {
                    try {
                        String customerServiceAcc = updateConfig.getCustServAcc();
                        JSONObject jsonObject = new JSONObject(customerServiceAcc);
                        String messengerSerAcc = jsonObject.optString("messengerSerAcc");
                        if (messengerSerAcc == null) {
                            return;
                        }
                        Uri uri = Uri.parse("fb-messenger://user/" + messengerSerAcc);
                        if (!AppInfo.isPackageInstalled(context, "com.facebook.orca")) {
                            String url = "https://www.facebook.com/" + messengerSerAcc;
                            uri = Uri.parse(url);
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * twitter login
     */
    public static void twitterLogin(final Activity activity, final TGUserInfoCallback callback) {
        if (!TGameSDK.isInit) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_INIT, null);
            }
            return;
        }
        if (!NetworkUtils.isConnected(TGameSDK.application)) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_NETWORK, null);
            }
            return;
        }
        if (AppInfo.isActivityInvalid(activity)) {
            if (callback != null) {
                callback.onResult(TGResults.PARAMETER_ERROR, null);
            }
            return;
        }
        try {
            Class.forName("com.twitter.sdk.android.core.Twitter");
        } catch (ClassNotFoundException e) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_SUPPORTED_TWITTER_LOGIN, null);
            }
            return;
        }
        if (TextUtils.isEmpty(mTwitterConsumerKey)) {
            if (callback != null) {
                callback.onResult(TGResults.TWITTER_CONSUMEKEY_INVALID, null);
            }
            return;
        }
        if (TextUtils.isEmpty(mTwitterConsumerSecret)) {
            if (callback != null) {
                callback.onResult(TGResults.TWITTER_CONSUMESECRET_INVALID, null);
            }
            return;
        }
        mTwitterLoginCallback = callback;
        TGTwitterLoginActivity.start(activity, migrationCode);
    }
}
