package yyds.network;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.response.AuthResponse;
import common.util.AppInfo;
import common.util.LoginPrefs;

/**
 * Before a request that carries accessToken, refreshes an expired token. The request is then
 * resent with the new token and a new signature.
 */
public class TokenRefreshInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The class-wide lock handles one request at a time. A request waiting behind a refresh
        // sees the new expiry and skips a second refresh.
        synchronized (TokenRefreshInterceptor.class) {
            Request request = chain.request();
            // ApiClient always posts a FormBody, which this cast depends on.
            FormBody body = (FormBody) request.body();

            // 检查请求体中是否包含accessToken
            boolean needsRefreshToken = false;
            for (int i = 0; i < body.size(); i++) {
                // A substring match: any field name that contains "accessToken" counts.
                if (body.name(i).contains("accessToken")) {
                    needsRefreshToken = true;
                    break;
                }
            }

            if (!needsRefreshToken) {
                return chain.proceed(chain.request());
            }

            LoginPrefs loginPrefs = new LoginPrefs();// 获取存储引用
            long expireTime = loginPrefs.getExpireTime();//获取过期时间

            // An expiry of zero or less counts as expired, so a missing expiry always triggers a
            // refresh.
            boolean expired = expireTime <= 0 || AppInfo.isExpired(expireTime); // 过期时间无效或当前时间已超过过期时间
            // An unexpired token falls through, and the original request is sent unchanged.
            if (expired) {
                // Clearing the token first makes buildSignedForm leave accessToken out of the
                // refresh request below.
                loginPrefs.setAccessToken("");

                // 同步请求刷新Token
                String refreshToken = loginPrefs.getRefreshToken();
                Map<String, Object> refreshParams = new HashMap<>();
                refreshParams.put("refreshToken", refreshToken);

                // The refresh request keeps the original headers but goes to the refresh URL. It
                // carries no accessToken, so this interceptor passes it through. execute() runs on
                // this thread, so the class lock is simply re-entered. If the refresh fails, the
                // refresh response, with its body, is returned in place of the original response,
                // and the stored token stays empty.
                Request newRequest = request.newBuilder()
                        .headers(request.headers())
                        .post(RequestSigner.buildSignedForm(refreshParams, loginPrefs.getAccessToken()).build())
                        .url(Endpoints.getRefreshTokenUrl()).build();

                // 获取OKHttpClient实例
                OkHttpClient client = new ApiClient().client;
                // 发送同步请求
                Response response = client.newCall(newRequest).execute();

                // 解析响应来获取新的token
                String jsonResponse = response.body().string();
                AuthResponse authResponse = AuthResponse.fromJson(jsonResponse);
                // 刷新成功时保存新的token
                if (authResponse != null && authResponse.getCode() == 0 && authResponse.getTokenInfo() != null) {
                    // Success means code 0 with token info present. The new token, refresh token
                    // and expiry are all stored before the retry.
                    loginPrefs.setAccessToken(authResponse.getTokenInfo().getAccessToken());//新的accessToken
                    loginPrefs.setRefreshToken(authResponse.getTokenInfo().getRefreshToken());//新的refreshToken
                    loginPrefs.setExpireTime(authResponse.getTokenInfo().getAccessExpire());//新的过期时间

                    // 使用更新后的token重新构建请求体
                    // 获取请求中的表单体（假设原始请求已经是表单请求）
                    FormBody originalBody = (FormBody) request.body();

                    // 创建一个新的参数映射，以便更新accessToken
                    Map<String, Object> newParams = new HashMap<>();

                    // 遍历原始表单体的每个参数，将它们添加到新的参数映射中
                    // 这里我们还需要排除旧的signature字段，因为它将在下一步重新生成
                    for (int i = 0; i < originalBody.size(); i++) {
                        String name = originalBody.name(i);
                        // The old signature and accessToken are dropped. appId, nonce and
                        // timestamp are kept here and then overwritten by buildSignedForm.
                        if (!name.contentEquals("signature") && !name.contentEquals("accessToken")) {
                            newParams.put(name, originalBody.value(i));
                        }
                    }

                    // 重新构建带有新accessToken的表单体
                    FormBody.Builder newFormBodyBuilder = RequestSigner.buildSignedForm(newParams, loginPrefs.getAccessToken());
                    FormBody newFormBody = newFormBodyBuilder.build();

                    // 创建一个新的请求，使用更新后的表单体
                    Request newRequestWithToken = request.newBuilder()
                            .headers(request.headers())
                            .post(newFormBody)
                            .url(request.url()) // 确保使用原始请求的URL
                            .build();

                    // 发送带有新token的请求
                    return chain.proceed(newRequestWithToken);
                } else {
                    // 处理错误
                    return response.newBuilder().body(ResponseBody.create(response.body().contentType(), jsonResponse)).build();
                }
            }
        }
        //token有效
        return chain.proceed(chain.request());
    }
}
