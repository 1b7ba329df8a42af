/*
 * Sends signed form POSTs through one OkHttp client and hands the results back on the main thread.
 * requestWithToken and requestWithAdId both go through prepareRequest, which on a first authorize
 * call adds device identifiers and waits for an advertising id. Both then go through
 * executeRequest, which signs the params, sets the headers and enqueues the call. Each request
 * passes the logging interceptor first and TokenRefreshInterceptor second. The caller's params map
 * is changed in place, so it must be mutable.
 */
package yyds.network;

import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.api.result.TGResult;
import ai.infinity.game.api.result.TGResults;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import yyds.callback.StringCallback;
import common.util.AppInfo;
import common.util.Logger;
import common.util.LoginPrefs;

/* network-related communication */
public class ApiClient {

    /**
     * Added before TokenRefreshInterceptor, so it logs the request as the caller built it and the
     * response that comes back after any refresh.
     */
    public final Interceptor loggingInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Logger.logDebug("------------------------------TGRequest to begin------------------------------------------");

            Request request = chain.request();
            Logger.logDebug("Request Url：" + request.url().toString());

            if ("POST".equals(request.method())) {
                StringBuilder requestParams = new StringBuilder();
                if (request.body() instanceof FormBody) {
                    FormBody formBody = (FormBody) request.body();

                    for (int i = 0; i < formBody.size(); i++) {
                        String name = formBody.encodedName(i);
                        // 不打印令牌的值
                        String value = "accessToken".equals(name) || "refreshToken".equals(name) ? "***" : formBody.encodedValue(i);
                        requestParams.append(name + "=" + value + ",");//打印参数名与参数值
                    }
                    //移除最后一个,
                    requestParams.delete(requestParams.length() - 1, requestParams.length());
                    Logger.logDebug("TGRequest parameters：" + requestParams.toString());

                }
            }
            Response response = chain.proceed(request);
            Logger.logDebug("TGRequest header information：" + response.networkResponse().request().headers().toString());
            // peekBody copies up to 1 MiB without consuming the body, so the callback can still
            // read the full body afterwards.
            Logger.logDebug("TGResponse data：" + response.peekBody(1024 * 1024).string());

            Logger.logDebug("------------------------------TGRequest closed-----------------------------------------");

            return response;
        }
    };

    // 回调接口
    public interface RequestCallback {
        /**
         * Receives the raw, unparsed body text of a 2xx reply.
         */
        void requestSuccess(String data);

        void requestFailure(TGResult result);
    }

    /**
     * Built once by initClient and reused by every executeRequest on this instance.
     */
    public OkHttpClient client;

    public ApiClient() {
        initClient();
    }

    public void initClient() {
        if (null == client)
            client = new OkHttpClient.Builder()
                    .connectTimeout(1000, TimeUnit.SECONDS)
                    .readTimeout(1000, TimeUnit.SECONDS)
                    .writeTimeout(1000, TimeUnit.SECONDS)
                    .addInterceptor(loggingInterceptor) // 添加日志拦截器
                    .addInterceptor(new TokenRefreshInterceptor())
                    .build();
    }

    // 发送请求的封装方法
    public void requestWithToken(String url, Map<String, Object> params, final RequestCallback callback) {
        LoginPrefs loginPrefs = new LoginPrefs();//获取存储引用
        long expireTimestamp = loginPrefs.getExpireTime();
        // The request is sent from inside this callback, so nothing goes out until prepareRequest
        // calls it, either at once with null or when fetchAdvertisingId invokes it.
        prepareRequest(url, params, new StringCallback() {
            @Override
            public void onResult(String adId) {

                if (!TextUtils.isEmpty(adId)) {
                    params.put("adId", adId);
                }

                // The stored access token is read at send time. TokenRefreshInterceptor sees the
                // accessToken field it produces and checks the stored expiry.
                executeRequest(url, params, loginPrefs.getAccessToken(), loginPrefs.getPushToken(), callback);
            }
        });
    }

    public void requestWithAdId(String url, Map<String, Object> params, final RequestCallback callback) {
        LoginPrefs loginPrefs = new LoginPrefs();//获取存储引用

        prepareRequest(url, params, new StringCallback() {
            @Override
            public void onResult(String adId) {

                if (!TextUtils.isEmpty(adId)) {
                    params.put("adId", adId);
                }

                // With no token, the signed form has no accessToken field, so
                // TokenRefreshInterceptor lets this request through untouched.
                executeRequest(url, params, null, loginPrefs.getPushToken(), callback);
            }
        });
    }

    // 统一的参数预处理逻辑
    public final void prepareRequest(String url, Map<String, Object> params, StringCallback callback) {

        LoginPrefs loginPrefs = new LoginPrefs();//获取存储引用

        // contains matches auth.authorize_guest and the other auth.authorize_ variants as well as
        // auth.authorize itself, but not auth.group.authorize_custom.
        if (url.contains("auth.authorize") && loginPrefs.isFirstLogin()) {
            String androidId = AppInfo.getAndroidId();
            if (!TextUtils.isEmpty(androidId)) {
                params.put("android_id", androidId);
            }

            String appsFlyerId = AppInfo.getAppsFlyerUid();
            if (!TextUtils.isEmpty(appsFlyerId)) {
                params.put("appsflyer_id", appsFlyerId);
            }

            AppInfo.fetchAdvertisingId(callback);
        } else {
            // Other calls continue synchronously with a null id, so no adId is added.
            callback.onResult(null);
        }
    }

    // 统一的请求执行逻辑
    public final void executeRequest(final String url, Map<String, Object> params, String token, String pushToken, final RequestCallback callback) {
        Request request;

        // The x-device header is added only when a push token is stored; the other headers are the
        // same in both branches.
        if (TextUtils.isEmpty(pushToken)) {
            request = new Request.Builder()
                    .addHeader("User-Agent", "GameSDK/" + AppInfo.getSdkVersion())
                    .addHeader("x-platform", "Android")
                    .addHeader("x-version", TGameSDK.xVersion)
                    .post(RequestSigner.buildSignedForm(params, token).build()).url(url).build();
        } else {
            request = new Request.Builder()
                    .addHeader("x-device", pushToken)
                    .addHeader("User-Agent", "GameSDK/" + AppInfo.getSdkVersion())
                    .addHeader("x-platform", "Android")
                    .addHeader("x-version", TGameSDK.xVersion)
                    .post(RequestSigner.buildSignedForm(params, token).build()).url(url).build();
        }

        if (null == client) {
            initClient();
        }

        // enqueue runs the call on OkHttp's worker threads; deliverSuccess or deliverFailure moves
        // either outcome to the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.logDebug("TGRequest failed: " + e);
                deliverFailure(e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful checks only for an HTTP 2xx status; the code field inside the JSON
                // is left for the callback to judge.
                if (response.isSuccessful()) {
                    String jsonResponse = response.body().string();

                    deliverSuccess(jsonResponse, callback);

                    LoginPrefs loginPrefs = new LoginPrefs();// 获取存储引用
                    // The first-login flag is cleared only after a 2xx reply to an authorize call,
                    // so a failed attempt sends the device identifiers again next time.
                    if (url.contains("auth.authorize") && loginPrefs.isFirstLogin()) {
                        loginPrefs.setFirstLogin(false);
                    }

                } else {
                    // A non-2xx response is closed and turned into an IOException that carries
                    // the HTTP status message, and is then reported as TGResults.UNKNOWN.
                    response.close();
                    deliverFailure(new IOException(response.message()), callback);
                }
            }
        });
    }



    /**
     * Posts through a new main-looper Handler, so requestSuccess runs on the main thread; a null
     * callback drops the result.
     */
    public final void deliverSuccess(final String data, final RequestCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (null != callback) callback.requestSuccess(data);
            }
        });
    }

    /**
     * Network errors and HTTP errors alike are reported as the same UNKNOWN result, differing only
     * in its message.
     */
    public final void deliverFailure(final IOException e, final RequestCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (null != callback)
                    callback.requestFailure(TGResults.UNKNOWN(e.getMessage()));
            }
        });
    }

}
