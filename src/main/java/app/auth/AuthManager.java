/*
 * Signs a player in and out against the game's account server and keeps the resulting session in
 * LoginPrefs. Each login method builds a parameter map, wipes the stored session and posts through
 * a new yyds.network ApiClient. On code 0 with login info it stores user id, tokens, expiry and a
 * login type, reports the login through EventReporter, hands a TGUserInfo to the caller and
 * subscribes to the online topic. Every handler except requestMigrationCode's maps codes 922, 924
 * and 921 to a session wipe plus TGameSDK.loginExpired, accountKickedCallback or
 * forbiddenCallback. getAvailableToken reuses the stored token until it expires and then refreshes
 * it, and logout reads the stored login type to pick a provider sign-out before clearing the
 * session.
 */
package app.auth;

import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.api.bean.user.LoginType;
import ai.infinity.game.api.bean.user.TGTokenInfo;
import ai.infinity.game.api.bean.user.TGUserInfo;
import ai.infinity.game.api.callback.MigrationCodeCallback;
import ai.infinity.game.api.callback.TGAvailableTokenCallback;
import ai.infinity.game.api.callback.TGResultCallback;
import ai.infinity.game.api.callback.TGUserInfoCallback;
import ai.infinity.game.api.result.TGResult;
import ai.infinity.game.api.result.TGResults;
import ai.infinity.game.sdk.user.MigrationCodeActivity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.response.AuthResponse;
import app.response.ConfigResponse;
import app.response.LoginResponse;
import app.response.MigrationResponse;
import sdk.analytics.EventReporter;
import yyds.base.BaseResponse;
import yyds.callback.ResultCallback;
import yyds.network.ApiClient;
import yyds.network.Endpoints;
import common.util.AppInfo;
import common.util.LoginPrefs;
import common.util.Logger;

/**
 * Holds no state of its own apart from the singleton field. Each call creates its own ApiClient
 * and LoginPrefs, so the state shared between calls is what LoginPrefs persists plus the static
 * fields read from TGameSDK. Two logins started back to back both wipe and then rewrite the same
 * stored session, and the response handled last decides what stays stored.
 */
public class AuthManager {

    /**
     * Created lazily by getInstance and null until the first call; nothing ever resets it.
     */
    private static AuthManager instance;

    /**
     * The shared AuthManager that LoginRepository goes through.
     */
    public static synchronized AuthManager getInstance() {
        // The null check and the assignment run under the class lock because getInstance is static
        // synchronized, so concurrent first calls still end up with a single instance.
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    /**
     * A client bound to url, which LoginRepository posts through.
     */
    public yyds.client.ApiClient createService(String url) {
        // Builds a new yyds.client.ApiClient on every call and caches nothing per url. This is a
        // different class from the yyds.network.ApiClient that every request method below creates
        // for itself.
        return new yyds.client.ApiClient(url);
    }

    /**
     * Guest login keyed on the device id from AppInfo.getOrCreateDeviceId. Unlike the provider
     * logins it sends no guestAccessToken. On success it also copies the new access token into the
     * guest-token slot and then runs queryAccountStatus. The callback gets DATA_EXCEPTIONS both
     * for an unparsable body and for a code-0 body that lacks login info.
     */
    public void loginAsGuest(Context context, String channel, String migrationCode, TGUserInfoCallback userCallback){
        Map<String, Object> params = new HashMap<>();
        //唯一编码
        params.put("uniqDeviceId", AppInfo.getOrCreateDeviceId());

        // channel is sent only when it is non-empty, so the server never receives an empty
        // channel.
        if (!TextUtils.isEmpty(channel)){
            params.put("channel", channel);
        }

        // This single LoginPrefs is captured by the response callback, so the same object reads
        // the inviter id now and writes the session when the answer arrives.
        final LoginPrefs loginPrefs = new LoginPrefs();
        //记录上线/下线邀请人
        final String inviterUserId = loginPrefs.getInviterUserId();
        // The inviter id is cleared only after a successful login. A failed or rejected attempt
        // therefore keeps it stored, and the next attempt sends it again.
        if (!TextUtils.isEmpty(inviterUserId)){
            params.put("inviterUserId", inviterUserId);
        }

        // migrationCode is sent only when non-empty.
        if (!TextUtils.isEmpty(migrationCode)){
            params.put("migrationCode", migrationCode);
        }

        // The stored session is wiped before the request goes out, so the user counts as signed
        // out from here until a code-0 response. An expiry of -1 makes getAvailableToken skip its
        // cached-token branch. Stored orders are dropped as well. A transport failure or error
        // code leaves everything in this wiped state.
        loginPrefs.setUserId("");
        loginPrefs.setExpireTime(-1);
        loginPrefs.setAccessToken("");
        loginPrefs.setGuestAccessToken("");
        loginPrefs.setRefreshToken("");
        loginPrefs.setLoginType(-1);
        loginPrefs.clearOrders();

        ApiClient apiClient = new ApiClient();
        // requestWithAdId ends in exactly one of two callbacks. requestFailure passes on the
        // client's own TGResult unchanged. requestSuccess hands over the raw body, which is parsed
        // and interpreted below.
        apiClient.requestWithAdId(Endpoints.getGuestAuthUrl(), params, new ApiClient.RequestCallback() {
            @Override
            public void requestFailure(TGResult errorResult) {
                if (userCallback != null){
                    userCallback.onResult(errorResult, null);
                }
            }

            @Override
            public void requestSuccess(String responseData) {
                // A null from fromJson is treated as a malformed body and reported as
                // DATA_EXCEPTIONS. The prefs, already wiped before the request, are not touched
                // again.
                LoginResponse authResponse = LoginResponse.fromJson(responseData);
                if (authResponse == null){
                    if (userCallback != null){
                        userCallback.onResult(TGResults.DATA_EXCEPTIONS, null);
                    }
                    return;
                }

                // Code 0 alone is not enough. A code-0 body with no login info falls to the else
                // branch below, stores nothing and is reported as DATA_EXCEPTIONS.
                if (authResponse.getCode() == 0){
                    if (authResponse.getLoginInfo() != null){
                        loginPrefs.setUserId(authResponse.getLoginInfo().getUserId());
                        loginPrefs.setAccessToken(authResponse.getLoginInfo().getAccessToken());
                        loginPrefs.setRefreshToken(authResponse.getLoginInfo().getRefreshToken());
                        // Only guest login writes the guest access token, and it uses the same
                        // access token the server just returned. The provider logins receive
                        // guestAccessToken as an argument instead, and their pre-request wipes
                        // leave this slot alone.
                        loginPrefs.setGuestAccessToken(authResponse.getLoginInfo().getAccessToken());
                        // Guest login stores accessExpire exactly as received, as do
                        // loginByTwitter, loginByAuthCode and loginByIdToken. getAvailableToken
                        // later judges it with AppInfo.isExpired.
                        loginPrefs.setExpireTime(authResponse.getLoginInfo().getAccessExpire());
                        // Emptying the inviter id here means later logins do not send it again
                        // unless something stores a new one.
                        loginPrefs.setInviterUserId("");
                        // Guest stores LoginType.GUEST's value, while the other logins store plain
                        // numbers (2, 3, 4, 5, 7). The report string is "1" here. Each of the
                        // other logins reports the same number it stores.
                        loginPrefs.setLoginType(LoginType.GUEST.getTypeValue());


                        EventReporter eventReporter = new EventReporter();
                        eventReporter.reportLogin(authResponse.getLoginInfo().getUserId(), "1");
                        if (userCallback != null){
                            // The TGUserInfo handed to the caller carries user id, access token,
                            // and the third-party id and type from the response. The refresh token
                            // and expiry are kept only in LoginPrefs.
                            TGUserInfo tgUserInfo = new TGUserInfo();
                            if (authResponse.getLoginInfo() != null){
                                tgUserInfo.setUserId(authResponse.getLoginInfo().getUserId());
                                tgUserInfo.setAccessToken(authResponse.getLoginInfo().getAccessToken());
                                tgUserInfo.setThirdUid(authResponse.getLoginInfo().getOpenId());
                                tgUserInfo.setThirdType(authResponse.getLoginInfo().getThirdType());
                            }
                            userCallback.onResult(TGResults.SUCCEED, tgUserInfo);
                        }

                        // The status query starts after the callback has been told of success. If
                        // the returned migration config has status 1, the migration screen is
                        // launched on context. A success may carry no data.
                        queryAccountStatus((result, config) -> {
                            // A failed status query, including UNAUTHORIZE or FORBIDDEN from its
                            // own error branches, only skips the migration check, because the
                            // login result has already been delivered. A 922, 924 or 921 from that
                            // query does, however, wipe the session that was just stored above.
                            if (result.isSuccessful() && config != null && config.getMigrationConfig() != null) {
                                if (config.getMigrationConfig().getStatus() == 1) {
                                    // context is the one passed to loginAsGuest. This lambda holds
                                    // on to it until the status query answers, possibly after the
                                    // caller's screen has moved on.
                                    MigrationCodeActivity.launch(context);
                                }
                            }
                        });

                        // The subscription is made right away, while the status query may still be
                        // in flight, and after the caller has been told of success.
                        TGameSDK.subscribeToOnlineTopic();
                    }else {
                        if (userCallback != null){
                            userCallback.onResult(TGResults.DATA_EXCEPTIONS, null);
                        }
                    }
                }else {
                    // On 922 the session fields are emptied again (the pre-request wipe already
                    // cleared them). TGameSDK.loginExpired then fires before the caller sees
                    // UNAUTHORIZE, so listeners of that SDK hook run first.
                    if (authResponse.getCode() == 922){
                        loginPrefs.setUserId("");
                        loginPrefs.setAccessToken("");
                        loginPrefs.setRefreshToken("");
                        loginPrefs.setExpireTime(-1);
                        loginPrefs.setLoginType(-1);

                        //登录过期，重新登录回调接口
                        TGameSDK.loginExpired();

                        if (userCallback != null){
                            userCallback.onResult(TGResults.UNAUTHORIZE, null);
                        }
                    } else if (authResponse.getCode() == 924){
                        loginPrefs.setUserId("");
                        loginPrefs.setAccessToken("");
                        loginPrefs.setRefreshToken("");
                        loginPrefs.setExpireTime(-1);
                        loginPrefs.setLoginType(-1);

                        //被顶号
                        TGameSDK.accountKickedCallback();
                        //被踢用户操作 UNAUTHORIZE
                        if (userCallback != null){
                            userCallback.onResult(TGResults.UNAUTHORIZE, null);
                        }
                    } else if (authResponse.getCode() == 921){
                        loginPrefs.setUserId("");
                        loginPrefs.setExpireTime(-1);
                        loginPrefs.setAccessToken("");
                        loginPrefs.setRefreshToken("");
                        loginPrefs.setLoginType(-1);
                        //禁用动作
                        String message = authResponse.getMessage();
                        if (!TextUtils.isEmpty(message)){
                            // Every backslash is removed before parsing. A message whose quotes
                            // are each preceded by a backslash becomes plain JSON such as reason
                            // "spam" and expired 1700, which leads to forbiddenCallback(1700,
                            // "spam"). Backslashes that belong inside a value are removed as well.
                            String cleanedJsonString = message.replace("\\", "");
                            try{
                                JSONObject jsonObject = new JSONObject(cleanedJsonString);
                                // 解析 JSON 对象
                                String reason = null;
                                if (jsonObject.has("reason")){
                                    reason = jsonObject.getString("reason");
                                }
                                // Absent keys fall back to reason null and expired 0, so a message
                                // of {} still calls forbiddenCallback(0, null).
                                long expired = 0;
                                if (jsonObject.has("expired")){
                                    expired = jsonObject.getLong("expired");
                                }
                                TGameSDK.forbiddenCallback(expired, reason);
                            }catch (JSONException jsonException){
                                Logger.logDebug("ForbiddenCallback : JSONException==>" + jsonException);
                                jsonException.printStackTrace();
                            }
                        }

                        if (userCallback != null){
//禁用用户操作 FORBIDDEN
                            userCallback.onResult(TGResults.FORBIDDEN, null);
                        }
                    } else{
                        // Any other nonzero code reaches the caller as TGResults.CUSTOM with the
                        // server's own code and message. The session stays in the state the
                        // pre-request wipe left it.
                        if (userCallback != null){
                            userCallback.onResult(TGResults.CUSTOM(authResponse.getCode(), authResponse.getMessage()), null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches the app config from getAppConfigUrl and, on code 0, passes ConfigResponse's data to
     * the caller. Unlike the logins it does not wipe the session before sending. Its 922, 924 and
     * 921 branches still clear user id, tokens, expiry and login type, so calling it while signed
     * in can end the session. loginAsGuest reads the migration config from the data delivered
     * here.
     */
    public void queryAccountStatus(ResultCallback callback){
        ApiClient apiClient = new ApiClient();
        // No parameters are passed: the request carries only what requestWithAdId adds on its own.
        apiClient.requestWithAdId(Endpoints.getAppConfigUrl(), null, new ApiClient.RequestCallback() {
            @Override
            public void requestFailure(TGResult errorResult) {
                if (callback != null) {
                    callback.onResult(errorResult, null);
                }
            }
            @Override
            public void requestSuccess(String responseData) {
                // A null from parseResponse means the body could not be read and becomes
                // DATA_EXCEPTIONS before any prefs object exists.
                ConfigResponse accountResponse = ConfigResponse.parseResponse(responseData);
                if (accountResponse == null){
                    if (callback != null) {
                        callback.onResult(TGResults.DATA_EXCEPTIONS, null);
                    }
                    return;
                }
                // The prefs object is needed only by the error branches below, which write the
                // wipe. The code-0 path never touches stored state.
                final LoginPrefs loginPrefs = new LoginPrefs();
                if (accountResponse.getCode() == 0){
                    if (callback != null) {
                        // The data may be null even on code 0.
                        callback.onResult(TGResults.SUCCEED, accountResponse.getData());
                    }

                } else {
                    // Same code handling as the login methods: wipe, then the matching TGameSDK
                    // hook, then UNAUTHORIZE or FORBIDDEN for the caller.
                    if (accountResponse.getCode() == 922){
                        loginPrefs.setUserId("");
                        loginPrefs.setAccessToken("");
                        loginPrefs.setRefreshToken("");
                        loginPrefs.setExpireTime(-1);
                        loginPrefs.setLoginType(-1);

                        //登录过期，重新登录回调接口
                        TGameSDK.loginExpired();

                        if (callback != null){
                            callback.onResult(TGResults.UNAUTHORIZE, null);
                        }
                    }else if (accountResponse.getCode() == 924){
                        loginPrefs.setUserId("");
                        loginPrefs.setAccessToken("");
                        loginPrefs.setRefreshToken("");
                        loginPrefs.setExpireTime(-1);
                        loginPrefs.setLoginType(-1);

                        //被顶号回调接口
                        TGameSDK.accountKickedCallback();
                        if (callback != null){
                            callback.onResult(TGResults.UNAUTHORIZE, null);
                        }
                    } else if (accountResponse.getCode() == 921){
                        loginPrefs.setUserId("");
                        loginPrefs.setExpireTime(-1);
                        loginPrefs.setAccessToken("");
                        loginPrefs.setRefreshToken("");
                        loginPrefs.setLoginType(-1);
                        //禁用动作
                        String message = accountResponse.getMessage();
                        if (!TextUtils.isEmpty(message)){
                            String cleanedJsonString = message.replace("\\", "");
                            try{
                                JSONObject jsonObject = new JSONObject(cleanedJsonString);
                                // 解析 JSON 对象
                                String reason = null;
                                if (jsonObject.has("reason")){
                                    reason = jsonObject.getString("reason");
                                }
                                long expired = 0;
                                if (jsonObject.has("expired")){
                                    expired = jsonObject.getLong("expired");
                                }
                                TGameSDK.forbiddenCallback(expired, reason);
                            }catch (JSONException jsonException){
                                // This catch prints the stack trace without going through Logger,
                                // unlike the catches in the login methods, so the failure shows
                                // only in the standard error output.
                                jsonException.printStackTrace();
                            }
                        }

                        if (callback != null){
//禁用用户操作 FORBIDDEN
                            callback.onResult(TGResults.FORBIDDEN, null);
                        }
                    }else{
                        if (callback != null){
                            // Unknown codes are not interpreted: code and message pass straight
                            // into TGResults.CUSTOM and the session is left alone.
                            callback.onResult(TGResults.CUSTOM(accountResponse.getCode(), accountResponse.getMessage()), null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Provider login that always sends authToken, authTokenSecret and userId as given, even when
     * null or empty. Channel, inviterUserId, guestAccessToken and migrationCode are added only
     * when non-empty. On success it stores login type 5 and reports "5". It does not run the
     * migration status query that guest login does.
     */
    public void loginByTwitter(String channel, String authToken, String authTokenSecret, String userId, String guestAccessToken, String migrationCode, TGUserInfoCallback userCallback){
        Map<String, Object> params = new HashMap<>();
        params.put("authToken", authToken);
        if (!TextUtils.isEmpty(channel)){
            params.put("channel", channel);
        }
        params.put("authTokenSecret", authTokenSecret);
        params.put("userId", userId);

        //记录上线/下线邀请人
        final LoginPrefs loginPrefs = new LoginPrefs();
        String inviterUserId = loginPrefs.getInviterUserId();
        if (!TextUtils.isEmpty(inviterUserId)){
            params.put("inviterUserId", inviterUserId);
        }

        // A non-empty guestAccessToken is sent along with the provider credentials. Without one,
        // the stored access token is emptied here. The wipe that follows empties it in either
        // case, so the request always starts with no stored access token.
        if (!TextUtils.isEmpty(guestAccessToken)) {
            params.put("guestAccessToken", guestAccessToken);
        } else {
            loginPrefs.setAccessToken("");
        }

        if (!TextUtils.isEmpty(migrationCode)){
            params.put("migrationCode", migrationCode);
        }

        // Pre-request wipe as in guest login, except that the guest access token is not touched. A
        // stored guest token therefore survives a failed provider login and can be passed in again
        // on the next attempt.
        loginPrefs.setUserId("");
        loginPrefs.setUserId("");
        loginPrefs.setExpireTime(-1);
        loginPrefs.setAccessToken("");
        loginPrefs.setRefreshToken("");
        loginPrefs.setLoginType(-1);
        loginPrefs.clearOrders();

        ApiClient apiClient = new ApiClient();
        apiClient.requestWithAdId(Endpoints.getTwitterAuthUrl(), params, new ApiClient.RequestCallback() {
            @Override
            public void requestFailure(TGResult errorResult) {
                if (userCallback != null){
                    userCallback.onResult(errorResult, null);
                }
            }

            @Override
            public void requestSuccess(String responseData) {
                // LoginResponse.fromJson parses every login endpoint's body here. A null result
                // again means DATA_EXCEPTIONS with the session still wiped.
                LoginResponse authResponse = LoginResponse.fromJson(responseData);
                if (authResponse == null){
                    if (userCallback != null){
                        userCallback.onResult(TGResults.DATA_EXCEPTIONS, null);
                    }
                    return;
                }

                if (authResponse.getCode() == 0){
                    if (authResponse.getLoginInfo() != null){
                        loginPrefs.setUserId(authResponse.getLoginInfo().getUserId());
                        loginPrefs.setAccessToken(authResponse.getLoginInfo().getAccessToken());
                        loginPrefs.setRefreshToken(authResponse.getLoginInfo().getRefreshToken());
                        // accessExpire is stored as received. loginByAuthCodeExpiring and
                        // loginByFacebook instead store a value shifted earlier.
                        loginPrefs.setExpireTime(authResponse.getLoginInfo().getAccessExpire());
                        loginPrefs.setInviterUserId("");
                        loginPrefs.setLoginType(5);
                        EventReporter eventReporter = new EventReporter();
                        // The login is reported with the new user id and "5", the same number just
                        // stored as the login type.
                        eventReporter.reportLogin(authResponse.getLoginInfo().getUserId(), "5");

                        if (userCallback != null){
                            TGUserInfo tgUserInfo = new TGUserInfo();
                            if (authResponse.getLoginInfo() != null){
                                tgUserInfo.setUserId(authResponse.getLoginInfo().getUserId());
                                tgUserInfo.setAccessToken(authResponse.getLoginInfo().getAccessToken());
                                tgUserInfo.setThirdUid(authResponse.getLoginInfo().getOpenId());
                                tgUserInfo.setThirdType(authResponse.getLoginInfo().getThirdType());
                            }
                            userCallback.onResult(TGResults.SUCCEED, tgUserInfo);
                        }
                        // Subscribing comes after the caller has been told of success, and only on
                        // the code-0 path with login info.
                        TGameSDK.subscribeToOnlineTopic();

                    }else {
                        if (userCallback != null) {
                            userCallback.onResult(TGResults.DATA_EXCEPTIONS, null);
                        }
                    }
                }else {
                    // The 922, 924 and 921 branches mirror those of loginAsGuest: field-by-field
                    // wipe, SDK hook, then UNAUTHORIZE or FORBIDDEN.
                    if (authResponse.getCode() == 922){
                        loginPrefs.setUserId("");
                        loginPrefs.setExpireTime(-1);
                        loginPrefs.setAccessToken("");
                        loginPrefs.setRefreshToken("");
                        loginPrefs.setLoginType(-1);

                        //登录过期，重新登录回调接口
                        TGameSDK.loginExpired();

                        if (userCallback != null){
                            userCallback.onResult(TGResults.UNAUTHORIZE, null);
                        }
                    } else if (authResponse.getCode() == 924){
                        loginPrefs.setUserId("");
                        loginPrefs.setExpireTime(-1);
                        loginPrefs.setAccessToken("");
                        loginPrefs.setRefreshToken("");
                        loginPrefs.setLoginType(-1);

                        //被顶号回调接口
                        TGameSDK.accountKickedCallback();
                        if (userCallback != null){
                            userCallback.onResult(TGResults.UNAUTHORIZE, null);
                        }
                    } else if (authResponse.getCode() == 921){
                        loginPrefs.setUserId("");
                        loginPrefs.setExpireTime(-1);
                        loginPrefs.setAccessToken("");
                        loginPrefs.setRefreshToken("");
                        loginPrefs.setLoginType(-1);
                        //禁用动作
                        String message = authResponse.getMessage();
                        if (!TextUtils.isEmpty(message)){
                            String cleanedJsonString = message.replace("\\", "");
                            try{
                                JSONObject jsonObject = new JSONObject(cleanedJsonString);
                                // 解析 JSON 对象
                                String reason = null;
                                if (jsonObject.has("reason")){
                                    reason = jsonObject.getString("reason");
                                }
                                long expired = 0;
                                if (jsonObject.has("expired")){
                                    expired = jsonObject.getLong("expired");
                                }
                                // Only reached when the stripped message parsed as JSON. A missing
                                // reason is passed as null and a missing expired as 0.
                                TGameSDK.forbiddenCallback(expired, reason);
                            }catch (JSONException jsonException){
                                Logger.logDebug("forbiddenCallback==JSONException====="+jsonException);
                                jsonException.printStackTrace();
                            }
                        }

                        if (userCallback != null){
//禁用用户操作 FORBIDDEN
                            userCallback.onResult(TGResults.FORBIDDEN, null);
                        }
                    } else {
                        if (userCallback != null){
                            // The catch-all for nonzero codes outside 921, 922 and 924 leaves the
                            // session as the pre-request wipe left it.
                            userCallback.onResult(TGResults.CUSTOM(authResponse.getCode(), authResponse.getMessage()), null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Posts authCode to getAuthorizeUrl and takes no migrationCode. On code 0 it stores login type
     * 2, reports "2" and stores accessExpire unchanged. Parameter handling and error branches
     * match loginByTwitter's.
     */
    public void loginByAuthCode(String channel, String authCode, String guestAccessToken, TGUserInfoCallback userCallback){
        Map<String, Object> params = new HashMap<>();
        params.put("authCode", authCode);
        if (!TextUtils.isEmpty(channel)){
            params.put("channel", channel);
        }

        //记录上线/下线邀请人
        final LoginPrefs loginPrefs = new LoginPrefs();
        String inviterUserId = loginPrefs.getInviterUserId();
        if (!TextUtils.isEmpty(inviterUserId)){
            params.put("inviterUserId", inviterUserId);
        }

        // Either the guest token goes to the server or the stored access token is emptied. Both
        // paths reach the full wipe below before the request is sent.
        if (!TextUtils.isEmpty(guestAccessToken)) {
            params.put("guestAccessToken", guestAccessToken);
        } else {
            loginPrefs.setAccessToken("");
        }


        // Like the other provider logins, this wipe keeps the guest access token and the inviter
        // id. It also drops stored orders before the request.
        loginPrefs.setUserId("");
        loginPrefs.setExpireTime(-1);
        loginPrefs.setAccessToken("");
        loginPrefs.setRefreshToken("");
        loginPrefs.setLoginType(-1);
        loginPrefs.clearOrders();

        ApiClient apiClient = new ApiClient();
        apiClient.requestWithAdId(Endpoints.getAuthorizeUrl(), params, new ApiClient.RequestCallback() {
            @Override
            public void requestFailure(TGResult errorResult) {
                if (userCallback != null){
                    userCallback.onResult(errorResult, null);
                }
            }

            @Override
            public void requestSuccess(String responseData) {
                LoginResponse authResponse = LoginResponse.fromJson(responseData);
                if (authResponse == null){
                    if (userCallback != null){
                        userCallback.onResult(TGResults.DATA_EXCEPTIONS, null);
                    }
                    return;
                }

                // Success requires both code 0 and non-null login info. Either one missing leaves
                // the session wiped and the caller without user data.
                if (authResponse.getCode() == 0){
                    if (authResponse.getLoginInfo() != null){
                        loginPrefs.setUserId(authResponse.getLoginInfo().getUserId());
                        loginPrefs.setAccessToken(authResponse.getLoginInfo().getAccessToken());
                        loginPrefs.setRefreshToken(authResponse.getLoginInfo().getRefreshToken());
                        loginPrefs.setExpireTime(authResponse.getLoginInfo().getAccessExpire());
                        loginPrefs.setInviterUserId("");
                        // Type 2 is stored as a plain number. Logout reads this value through
                        // LoginType.getLoginTypeByValue to decide on a provider sign-out.
                        loginPrefs.setLoginType(2);

                        EventReporter eventReporter = new EventReporter();
                        eventReporter.reportLogin(authResponse.getLoginInfo().getUserId(), "2");


                        if (userCallback != null){
                            TGUserInfo tgUserInfo = new TGUserInfo();
                            if (authResponse.getLoginInfo() != null){
                                tgUserInfo.setUserId(authResponse.getLoginInfo().getUserId());
                                tgUserInfo.setAccessToken(authResponse.getLoginInfo().getAccessToken());
                                tgUserInfo.setThirdUid(authResponse.getLoginInfo().getOpenId());
                                tgUserInfo.setThirdType(authResponse.getLoginInfo().getThirdType());
                            }
                            userCallback.onResult(TGResults.SUCCEED, tgUserInfo);
                        }

                        TGameSDK.subscribeToOnlineTopic();

                    }else {
                        if (userCallback != null){
                            userCallback.onResult(TGResults.DATA_EXCEPTIONS, null);
                        }
                    }
                }else {
                    if (authResponse.getCode() == 922){
                        loginPrefs.setUserId("");
                        loginPrefs.setAccessToken("");
                        loginPrefs.setRefreshToken("");
                        loginPrefs.setExpireTime(-1);
                        loginPrefs.setLoginType(-1);

                        //登录过期，重新登录回调接口
                        TGameSDK.loginExpired();

                        if (userCallback != null){
                            userCallback.onResult(TGResults.UNAUTHORIZE, null);
                        }
                    } else if (authResponse.getCode() == 924){
                        loginPrefs.setUserId("");
                        loginPrefs.setAccessToken("");
                        loginPrefs.setRefreshToken("");
                        loginPrefs.setLoginType(-1);
                        loginPrefs.setExpireTime(-1);

                        //被顶号
                        TGameSDK.accountKickedCallback();

                        if (userCallback != null){
                            userCallback.onResult(TGResults.UNAUTHORIZE, null);
                        }
                    } else if (authResponse.getCode() == 921){
                        loginPrefs.setUserId("");
                        loginPrefs.setExpireTime(-1);
                        loginPrefs.setAccessToken("");
                        loginPrefs.setRefreshToken("");
                        loginPrefs.setLoginType(-1);

                        //禁用动作
                        String message = authResponse.getMessage();
                        if (!TextUtils.isEmpty(message)){
                            String cleanedJsonString = message.replace("\\", "");
                            try{
                                JSONObject jsonObject = new JSONObject(cleanedJsonString);
                                // 解析 JSON 对象
                                String reason = null;
                                if (jsonObject.has("reason")){
                                    reason = jsonObject.getString("reason");
                                }
                                long expired = 0;
                                if (jsonObject.has("expired")){
                                    expired = jsonObject.getLong("expired");
                                }
                                // The expired value is whatever number the server put in the
                                // message. It is passed on without any conversion.
                                TGameSDK.forbiddenCallback(expired, reason);
                            }catch (JSONException jsonException){
                                Logger.logDebug("forbiddenCallback==JSONException====="+jsonException);
                                jsonException.printStackTrace();
                            }
                        }

                        if (userCallback != null){
//禁用用户操作 FORBIDDEN
                            userCallback.onResult(TGResults.FORBIDDEN, null);
                        }
                    } else {
                        if (userCallback != null){
                            userCallback.onResult(TGResults.CUSTOM(authResponse.getCode(), authResponse.getMessage()), null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Same parameters, wipe and error handling as loginByAuthCode, but the request goes to
     * getBotimAuthUrl. On success it stores login type 7, reports "7" and stores a shifted expiry.
     */
    public void loginByAuthCodeExpiring(String channel, String authCode, String guestAccessToken, TGUserInfoCallback userCallback){
        Map<String, Object> params = new HashMap<>();
        params.put("authCode", authCode);
        if (!TextUtils.isEmpty(channel)){
            params.put("channel", channel);
        }

        //记录上线/下线邀请人
        final LoginPrefs loginPrefs = new LoginPrefs();
        String inviterUserId = loginPrefs.getInviterUserId();
        if (!TextUtils.isEmpty(inviterUserId)){
            params.put("inviterUserId", inviterUserId);
        }

        // The same either-or as in loginByAuthCode. The stored access token ends up empty before
        // the request on both paths.
        if (!TextUtils.isEmpty(guestAccessToken)) {
            params.put("guestAccessToken", guestAccessToken);
        } else {
            loginPrefs.setAccessToken("");
        }


        loginPrefs.setUserId("");
        loginPrefs.setExpireTime(-1);
        loginPrefs.setAccessToken("");
        loginPrefs.setRefreshToken("");
        loginPrefs.setLoginType(-1);
        loginPrefs.clearOrders();

        ApiClient apiClient = new ApiClient();
        // Only this endpoint differs from loginByAuthCode's request; the parameter map built above
        // is identical in shape.
        apiClient.requestWithAdId(Endpoints.getBotimAuthUrl(), params, new ApiClient.RequestCallback() {
            @Override
            public void requestFailure(TGResult errorResult) {
                if (userCallback != null){
                    userCallback.onResult(errorResult, null);
                }
            }

            @Override
            public void requestSuccess(String responseData) {
                LoginResponse authResponse = LoginResponse.fromJson(responseData);
                if (authResponse == null){
                    if (userCallback != null){
                        userCallback.onResult(TGResults.DATA_EXCEPTIONS, null);
                    }
                    return;
                }

                if (authResponse.getCode() == 0){
                    if (authResponse.getLoginInfo() != null){
                        loginPrefs.setUserId(authResponse.getLoginInfo().getUserId());
                        loginPrefs.setAccessToken(authResponse.getLoginInfo().getAccessToken());
                        loginPrefs.setRefreshToken(authResponse.getLoginInfo().getRefreshToken());
                        // The expiry is moved earlier by 14340000 + 30000 = 14370000 in
                        // accessExpire's own unit, so getAvailableToken refreshes that much
                        // sooner. For example, accessExpire 20000000 is stored as 5630000. An
                        // accessExpire of 14370000 or less stores zero or a negative value, which
                        // fails the currentExpire > 0 test and forces a refresh on the first token
                        // request.
                        loginPrefs.setExpireTime(authResponse.getLoginInfo().getAccessExpire() - 14340000L - 30000L);
                        loginPrefs.setInviterUserId("");
                        loginPrefs.setLoginType(7);

                        EventReporter eventReporter = new EventReporter();
                        // Reported as "7", matching the stored login type.
                        eventReporter.reportLogin(authResponse.getLoginInfo().getUserId(), "7");

                        if (userCallback != null){
                            TGUserInfo tgUserInfo = new TGUserInfo();
                            if (authResponse.getLoginInfo() != null){
                                tgUserInfo.setUserId(authResponse.getLoginInfo().getUserId());
                                tgUserInfo.setAccessToken(authResponse.getLoginInfo().getAccessToken());
                                tgUserInfo.setThirdUid(authResponse.getLoginInfo().getOpenId());
                                tgUserInfo.setThirdType(authResponse.getLoginInfo().getThirdType());
                            }
                            userCallback.onResult(TGResults.SUCCEED, tgUserInfo);
                        }

                        TGameSDK.subscribeToOnlineTopic();

                    }else {
                        if (userCallback != null){
                            userCallback.onResult(TGResults.DATA_EXCEPTIONS, null);
                        }
                    }
                }else {
                    // Error branches match loginByAuthCode's exactly. The shifted expiry is
                    // irrelevant here because every error branch writes -1.
                    if (authResponse.getCode() == 922){
                        loginPrefs.setUserId("");
                        loginPrefs.setAccessToken("");
                        loginPrefs.setRefreshToken("");
                        loginPrefs.setExpireTime(-1);
                        loginPrefs.setLoginType(-1);

                        //登录过期，重新登录回调接口
                        TGameSDK.loginExpired();

                        if (userCallback != null){
                            userCallback.onResult(TGResults.UNAUTHORIZE, null);
                        }
                    } else if (authResponse.getCode() == 924){
                        loginPrefs.setUserId("");
                        loginPrefs.setAccessToken("");
                        loginPrefs.setRefreshToken("");
                        loginPrefs.setLoginType(-1);
                        loginPrefs.setExpireTime(-1);

                        //被顶号
                        TGameSDK.accountKickedCallback();

                        if (userCallback != null){
                            userCallback.onResult(TGResults.UNAUTHORIZE, null);
                        }
                    } else if (authResponse.getCode() == 921){
                        loginPrefs.setUserId("");
                        loginPrefs.setExpireTime(-1);
                        loginPrefs.setAccessToken("");
                        loginPrefs.setRefreshToken("");
                        loginPrefs.setLoginType(-1);

                        //禁用动作
                        String message = authResponse.getMessage();
                        if (!TextUtils.isEmpty(message)){
                            String cleanedJsonString = message.replace("\\", "");
                            try{
                                JSONObject jsonObject = new JSONObject(cleanedJsonString);
                                // 解析 JSON 对象
                                String reason = null;
                                if (jsonObject.has("reason")){
                                    reason = jsonObject.getString("reason");
                                }
                                long expired = 0;
                                if (jsonObject.has("expired")){
                                    expired = jsonObject.getLong("expired");
                                }
                                // Called only when the stripped message parsed. A JSONException
                                // from getString or getLong skips this call but not the FORBIDDEN
                                // result below.
                                TGameSDK.forbiddenCallback(expired, reason);
                            }catch (JSONException jsonException){
                                Logger.logDebug("forbiddenCallback==JSONException====="+jsonException);
                                jsonException.printStackTrace();
                            }
                        }

                        if (userCallback != null){
//禁用用户操作 FORBIDDEN
                            userCallback.onResult(TGResults.FORBIDDEN, null);
                        }
                    } else {
                        if (userCallback != null){
                            userCallback.onResult(TGResults.CUSTOM(authResponse.getCode(), authResponse.getMessage()), null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Login by ID token through getGoogleAuthUrl. migrationCode is sent when non-empty.
     */
    public void loginByIdToken(String channel, String idToken, String guestAccessToken, String migrationCode, TGUserInfoCallback userCallback){
        // idToken is always put in the map, even when null. On success this login stores type 3,
        // the plain value that logout also compares against before calling signOutGoogle.
        Map<String, Object> params = new HashMap<>();
        params.put("idToken", idToken);

        if (!TextUtils.isEmpty(channel)){
            params.put("channel", channel);
        }

        //记录上线/下线邀请人
        final LoginPrefs loginPrefs = new LoginPrefs();
        String inviterUserId = loginPrefs.getInviterUserId();
        if (!TextUtils.isEmpty(inviterUserId)){
            params.put("inviterUserId", inviterUserId);
        }

        // A non-empty guest token is forwarded to the server; otherwise the stored access token is
        // emptied, as in the other provider logins.
        if (!TextUtils.isEmpty(guestAccessToken)) {
            params.put("guestAccessToken", guestAccessToken);
        } else {
            loginPrefs.setAccessToken("");
        }

        if (!TextUtils.isEmpty(migrationCode)){
            params.put("migrationCode", migrationCode);
        }

        // Pre-request wipe: user id, expiry, tokens, login type and orders are cleared, but the
        // guest access token is not.
        loginPrefs.setUserId("");
        loginPrefs.setUserId("");
        loginPrefs.setExpireTime(-1);
        loginPrefs.setAccessToken("");
        loginPrefs.setRefreshToken("");
        loginPrefs.setLoginType(-1);
        loginPrefs.clearOrders();

        ApiClient apiClient = new ApiClient();
        // Posts to getGoogleAuthUrl. The single parameter map carries idToken plus whichever
        // optional fields were non-empty.
        apiClient.requestWithAdId(Endpoints.getGoogleAuthUrl(), params, new ApiClient.RequestCallback() {

            @Override
            public void requestFailure(TGResult errorResult) {
                if (userCallback != null){
                    userCallback.onResult(errorResult, null);
                }
            }

            @Override
            public void requestSuccess(String responseData) {
                LoginResponse authResponse = LoginResponse.fromJson(responseData);
                if (authResponse == null){
                    if (userCallback != null){
                        userCallback.onResult(TGResults.DATA_EXCEPTIONS, null);
                    }
                    return;
                }

                if (authResponse.getCode() == 0){
                    if (authResponse.getLoginInfo() != null){
                        loginPrefs.setUserId(authResponse.getLoginInfo().getUserId());
                        loginPrefs.setAccessToken(authResponse.getLoginInfo().getAccessToken());
                        loginPrefs.setRefreshToken(authResponse.getLoginInfo().getRefreshToken());
                        // accessExpire is stored unchanged, so the token is reused by
                        // getAvailableToken until AppInfo.isExpired reports that stored value as
                        // passed.
                        loginPrefs.setExpireTime(authResponse.getLoginInfo().getAccessExpire());
                        loginPrefs.setInviterUserId("");
                        loginPrefs.setLoginType(3);
                        EventReporter eventReporter = new EventReporter();
                        // Reported as "3", the same number stored as the login type just above.
                        eventReporter.reportLogin(authResponse.getLoginInfo().getUserId(), "3");

                        if (userCallback != null){
                            TGUserInfo tgUserInfo = new TGUserInfo();
                            if (authResponse.getLoginInfo() != null){
                                tgUserInfo.setUserId(authResponse.getLoginInfo().getUserId());
                                tgUserInfo.setAccessToken(authResponse.getLoginInfo().getAccessToken());
                                tgUserInfo.setThirdUid(authResponse.getLoginInfo().getOpenId());
                                tgUserInfo.setThirdType(authResponse.getLoginInfo().getThirdType());
                            }
                            userCallback.onResult(TGResults.SUCCEED, tgUserInfo);
                        }
                        TGameSDK.subscribeToOnlineTopic();

                    }else {
                        if (userCallback != null){
                            userCallback.onResult(TGResults.DATA_EXCEPTIONS, null);
                        }
                    }
                }else {
                    // The 922 branch empties the session and fires loginExpired. Because the guest
                    // access token was never touched, it remains after this error as well.
                    if (authResponse.getCode() == 922){
                        loginPrefs.setUserId("");
                        loginPrefs.setExpireTime(-1);
                        loginPrefs.setAccessToken("");
                        loginPrefs.setRefreshToken("");
                        loginPrefs.setLoginType(-1);

                        //登录过期，重新登录回调接口
                        TGameSDK.loginExpired();

                        if (userCallback != null){
                            userCallback.onResult(TGResults.UNAUTHORIZE, null);
                        }
                    } else if (authResponse.getCode() == 924){
                        loginPrefs.setUserId("");
                        loginPrefs.setExpireTime(-1);
                        loginPrefs.setAccessToken("");
                        loginPrefs.setRefreshToken("");
                        loginPrefs.setLoginType(-1);

                        //被顶号回调接口
                        TGameSDK.accountKickedCallback();
                        if (userCallback != null){
                            userCallback.onResult(TGResults.UNAUTHORIZE, null);
                        }
                    } else if (authResponse.getCode() == 921){
                        loginPrefs.setUserId("");
                        loginPrefs.setExpireTime(-1);
                        loginPrefs.setAccessToken("");
                        loginPrefs.setRefreshToken("");
                        loginPrefs.setLoginType(-1);

                        //禁用动作
                        String message = authResponse.getMessage();
                        if (!TextUtils.isEmpty(message)){
                            String cleanedJsonString = message.replace("\\", "");
                            try{
                                JSONObject jsonObject = new JSONObject(cleanedJsonString);
                                // 解析 JSON 对象
                                String reason = null;
                                if (jsonObject.has("reason")){
                                    reason = jsonObject.getString("reason");
                                }
                                long expired = 0;
                                if (jsonObject.has("expired")){
                                    expired = jsonObject.getLong("expired");
                                }
                                TGameSDK.forbiddenCallback(expired, reason);
                            }catch (JSONException jsonException){
                                Logger.logDebug("forbiddenCallback==JSONException====="+jsonException);
                                jsonException.printStackTrace();
                            }
                        }

                        if (userCallback != null){
//禁用用户操作 FORBIDDEN
                            userCallback.onResult(TGResults.FORBIDDEN, null);
                        }
                    } else {
                        if (userCallback != null){
                            userCallback.onResult(TGResults.CUSTOM(authResponse.getCode(), authResponse.getMessage()), null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Login with a Facebook access token. fBAccessExpire is sent as the caller's string,
     * unchanged. migrationCode is sent when non-empty.
     */
    public void loginByFacebook(String channel, String fBAccessToken, String fBAccessExpire, String guestAccessToken, String migrationCode, TGUserInfoCallback userCallback){
        // fbAccessToken and fbAccessExpire are put in the map unconditionally, so null values go
        // out as given. Only the optional fields below are filtered for emptiness.
        Map<String, Object> params = new HashMap<>();
        params.put("fbAccessToken", fBAccessToken);
        params.put("fbAccessExpire", fBAccessExpire);
        if (!TextUtils.isEmpty(channel)){
            params.put("channel", channel);
        }

        //记录上线/下线邀请人
        final LoginPrefs loginPrefs = new LoginPrefs();
        String inviterUserId = loginPrefs.getInviterUserId();
        if (!TextUtils.isEmpty(inviterUserId)){
            params.put("inviterUserId", inviterUserId);
        }

        // Forwarding the guest token lets the server receive it together with the Facebook
        // credentials. Without one, the stored access token is emptied.
        if (!TextUtils.isEmpty(guestAccessToken)) {
            params.put("guestAccessToken", guestAccessToken);
        } else {
            loginPrefs.setAccessToken("");
        }

        if (!TextUtils.isEmpty(migrationCode)){
            params.put("migrationCode", migrationCode);
        }

        // This pre-request wipe does not call clearOrders, so stored orders survive a Facebook
        // login attempt, unlike the other logins.
        loginPrefs.setUserId("");
        loginPrefs.setUserId("");
        loginPrefs.setExpireTime(-1);
        loginPrefs.setAccessToken("");
        loginPrefs.setRefreshToken("");
        loginPrefs.setLoginType(-1);



        ApiClient apiClient = new ApiClient();
        apiClient.requestWithAdId(Endpoints.getFacebookAuthUrl(), params, new ApiClient.RequestCallback() {
            @Override
            public void requestFailure(TGResult errorResult) {
                if (userCallback != null){
                    userCallback.onResult(errorResult, null);
                }
            }

            @Override
            public void requestSuccess(String responseData) {
                LoginResponse authResponse = LoginResponse.fromJson(responseData);
                if (authResponse == null){
                    if (userCallback != null){
                        userCallback.onResult(TGResults.DATA_EXCEPTIONS, null);
                    }
                    return;
                }

                if (authResponse.getCode() == 0){
                    if (authResponse.getLoginInfo() != null){
                        loginPrefs.setUserId(authResponse.getLoginInfo().getUserId());
                        loginPrefs.setAccessToken(authResponse.getLoginInfo().getAccessToken());
                        loginPrefs.setRefreshToken(authResponse.getLoginInfo().getRefreshToken());
                        // Same shift as loginByAuthCodeExpiring: accessExpire minus 14370000. For
                        // example, 15000000 is stored as 630000.
                        loginPrefs.setExpireTime(authResponse.getLoginInfo().getAccessExpire() - 14340000L - 30000L);
                        loginPrefs.setInviterUserId("");
                        // Type 4 is the plain value logout compares against before calling
                        // signOutFacebook.
                        loginPrefs.setLoginType(4);

                        EventReporter eventReporter = new EventReporter();
                        eventReporter.reportLogin(authResponse.getLoginInfo().getUserId(), "4");



                        if (userCallback != null){
                            TGUserInfo tgUserInfo = new TGUserInfo();
                            if (authResponse.getLoginInfo() != null){
                                tgUserInfo.setUserId(authResponse.getLoginInfo().getUserId());
                                tgUserInfo.setAccessToken(authResponse.getLoginInfo().getAccessToken());
                                tgUserInfo.setThirdUid(authResponse.getLoginInfo().getOpenId());
                                tgUserInfo.setThirdType(authResponse.getLoginInfo().getThirdType());
                            }
                            userCallback.onResult(TGResults.SUCCEED, tgUserInfo);
                        }
                        TGameSDK.subscribeToOnlineTopic();

                    }else {
                        if (userCallback != null){
                            userCallback.onResult(TGResults.DATA_EXCEPTIONS, null);
                        }
                    }
                }else {
                    // Error handling matches the other logins: field-by-field wipe, SDK hook, then
                    // UNAUTHORIZE, FORBIDDEN or CUSTOM.
                    if (authResponse.getCode() == 922){
                        loginPrefs.setUserId("");
                        loginPrefs.setExpireTime(-1);
                        loginPrefs.setAccessToken("");
                        loginPrefs.setRefreshToken("");
                        loginPrefs.setLoginType(-1);

                        //登录过期，重新登录回调接口
                        TGameSDK.loginExpired();

                        if (userCallback != null){
                            userCallback.onResult(TGResults.UNAUTHORIZE, null);
                        }
                    } else if (authResponse.getCode() == 924){
                        loginPrefs.setUserId("");
                        loginPrefs.setExpireTime(-1);
                        loginPrefs.setAccessToken("");
                        loginPrefs.setRefreshToken("");
                        loginPrefs.setLoginType(-1);

                        //被顶号回调接口
                        TGameSDK.accountKickedCallback();

                        if (userCallback != null){
                            userCallback.onResult(TGResults.UNAUTHORIZE, null);
                        }
                    } else if (authResponse.getCode() == 921){
                        loginPrefs.setUserId("");
                        loginPrefs.setExpireTime(-1);
                        loginPrefs.setAccessToken("");
                        loginPrefs.setRefreshToken("");
                        loginPrefs.setLoginType(-1);

                        //禁用动作
                        String message = authResponse.getMessage();
                        if (!TextUtils.isEmpty(message)){
                            String cleanedJsonString = message.replace("\\", "");
                            try{
                                JSONObject jsonObject = new JSONObject(cleanedJsonString);
                                // 解析 JSON 对象
                                String reason = null;
                                if (jsonObject.has("reason")){
                                    reason = jsonObject.getString("reason");
                                }
                                long expired = 0;
                                if (jsonObject.has("expired")){
                                    expired = jsonObject.getLong("expired");
                                }
                                TGameSDK.forbiddenCallback(expired, reason);
                            }catch (JSONException jsonException){
                                Logger.logDebug("forbiddenCallback==JSONException====="+jsonException);
                                jsonException.printStackTrace();
                            }
                        }

                        if (userCallback != null){
//禁用用户操作 FORBIDDEN
                            userCallback.onResult(TGResults.FORBIDDEN, null);
                        }
                    } else {
                        if (userCallback != null){
                            userCallback.onResult(TGResults.CUSTOM(authResponse.getCode(), authResponse.getMessage()), null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Serves the stored user id and access token without a request while the stored expiry is
     * positive and AppInfo.isExpired reports it as not passed. Otherwise it posts the stored
     * refresh token to getRefreshTokenUrl and stores the new token set before answering.
     */
    public void getAvailableToken(TGAvailableTokenCallback userCallback){
        LoginPrefs loginPrefs = new LoginPrefs();

        long currentExpire = loginPrefs.getExpireTime();
        // Any non-positive expiry, such as the -1 written by this class's wipes or a shifted value
        // at or below zero, goes straight to the refresh request. This happens even if an access
        // token is still stored.
        if (currentExpire > 0 && !AppInfo.isExpired(currentExpire)){//use current token
            if (userCallback != null){
                TGTokenInfo tgTokenInfo = new TGTokenInfo();
                tgTokenInfo.setUserId(loginPrefs.getUserId());
                tgTokenInfo.setAccessToken(loginPrefs.getAccessToken());
                // The cached path answers synchronously, inside this call. The refresh path
                // answers later, from the request callback.
                userCallback.onResult(TGResults.SUCCEED, tgTokenInfo);
            }
        } else {//get new Token
            Map<String, Object> params = new HashMap<>();
            // The refresh token is read as stored. After a wipe it is whatever the wipe left, and
            // the server's reply to it decides the outcome.
            params.put("refreshToken", loginPrefs.getRefreshToken());
            ApiClient apiClient = new ApiClient();
            apiClient.requestWithAdId(Endpoints.getRefreshTokenUrl(), params, new ApiClient.RequestCallback() {
                @Override
                public void requestFailure(TGResult errorResult) {
                    if (userCallback != null){
                        userCallback.onResult(errorResult, null);
                    }
                }

                @Override
                public void requestSuccess(String responseData) {
                    // Refresh replies are parsed as AuthResponse, whose token info has a different
                    // shape from the login info used by the login methods.
                    AuthResponse authResponse = AuthResponse.fromJson(responseData);
                    if (authResponse == null){
                        if (userCallback != null){
                            userCallback.onResult(TGResults.DATA_EXCEPTIONS, null);
                        }
                        return;
                    }

                    if (authResponse.getCode() == 0){
                        if (authResponse.getTokenInfo() != null){
                            // Only the two tokens and the expiry are replaced. User id and login
                            // type keep their stored values, and the user id handed to the caller
                            // comes from the response rather than from prefs.
                            loginPrefs.setAccessToken(authResponse.getTokenInfo().getAccessToken());
                            loginPrefs.setRefreshToken(authResponse.getTokenInfo().getRefreshToken());
                            // accessExpire from a refresh is stored unchanged. The earlier shift
                            // made at login by loginByAuthCodeExpiring and loginByFacebook
                            // therefore does not apply to refreshed tokens.
                            loginPrefs.setExpireTime(authResponse.getTokenInfo().getAccessExpire());

                            if (userCallback != null){
                                TGTokenInfo tgTokenInfo = new TGTokenInfo();
                                tgTokenInfo.setUserId(authResponse.getTokenInfo().getUserId());
                                tgTokenInfo.setAccessToken(authResponse.getTokenInfo().getAccessToken());
                                userCallback.onResult(TGResults.SUCCEED, tgTokenInfo);
                            }

                        } else {
                            // A code-0 reply without token info leaves the old tokens and expiry
                            // in place and reports DATA_EXCEPTIONS. The next call will try the
                            // refresh again.
                            if (userCallback != null){
                                userCallback.onResult(TGResults.DATA_EXCEPTIONS, null);
                            }
                        }
                    } else {
                        // Here an error wipes the whole session, not only the tokens. A refresh
                        // rejected with 922, 924 or 921 therefore signs the user out.
                        if (authResponse.getCode() == 922){
                            loginPrefs.setUserId("");
                            loginPrefs.setExpireTime(-1);
                            loginPrefs.setAccessToken("");
                            loginPrefs.setRefreshToken("");
                            loginPrefs.setLoginType(-1);

                            //登录过期，重新登录回调接口
                            TGameSDK.loginExpired();
                            if (userCallback != null){
                                userCallback.onResult(TGResults.UNAUTHORIZE, null);
                            }
                        }else if (authResponse.getCode() == 924){
                            loginPrefs.setUserId("");
                            loginPrefs.setExpireTime(-1);
                            loginPrefs.setAccessToken("");
                            loginPrefs.setRefreshToken("");
                            loginPrefs.setLoginType(-1);

                            //被顶号回调接口
                            TGameSDK.accountKickedCallback();
                            if (userCallback != null){
                                userCallback.onResult(TGResults.UNAUTHORIZE, null);
                            }
                        } else if (authResponse.getCode() == 921){
                            loginPrefs.setUserId("");
                            loginPrefs.setExpireTime(-1);
                            loginPrefs.setAccessToken("");
                            loginPrefs.setRefreshToken("");
                            loginPrefs.setLoginType(-1);
                            //禁用动作
                            String message = authResponse.getMessage();
                            if (!TextUtils.isEmpty(message)){
                                String cleanedJsonString = message.replace("\\", "");
                                try{
                                    JSONObject jsonObject = new JSONObject(cleanedJsonString);
                                    // 解析 JSON 对象
                                    String reason = null;
                                    if (jsonObject.has("reason")){
                                        reason = jsonObject.getString("reason");
                                    }
                                    long expired = 0;
                                    if (jsonObject.has("expired")){
                                        expired = jsonObject.getLong("expired");
                                    }
                                    TGameSDK.forbiddenCallback(expired, reason);
                                }catch (JSONException jsonException){
                                    // As in queryAccountStatus, this catch only prints the stack
                                    // trace.
                                    jsonException.printStackTrace();
                                }
                            }

                            if (userCallback != null){
//禁用用户操作 FORBIDDEN
                                userCallback.onResult(TGResults.FORBIDDEN, null);
                            }
                        }else{
                            if (userCallback != null) {
                                userCallback.onResult(TGResults.CUSTOM(authResponse.getCode(), authResponse.getMessage()), null);
                            }
                        }

                    }
                }
            });
        }
    }

    /**
     * Requests a migration code through requestWithToken with no parameters. Results go through
     * MigrationCodeCallback's onSuccess and onFailed instead of a TGResult. There is no 922, 924
     * or 921 handling: any nonzero code goes to onFailed with the server's code and message, and
     * stored state is never changed.
     */
    public void requestMigrationCode(MigrationCodeCallback migrationCallback){
        ApiClient apiClient = new ApiClient();
        apiClient.requestWithToken(Endpoints.getMigrationCodeUrl(), null, new ApiClient.RequestCallback() {
            @Override
            public void requestFailure(TGResult errorResult) {
                if (migrationCallback != null){
                    // A transport failure is flattened into the TGResult's response code and debug
                    // message.
                    migrationCallback.onFailed(errorResult.getResponseCode(), errorResult.getDebugMessage());
                }
            }

            @Override
            public void requestSuccess(String responseData) {
                MigrationResponse migrationResponse = MigrationResponse.fromJson(responseData);
                if (migrationResponse != null) {
                    if (migrationResponse.getCode() == 0) {
                        // The success paths call migrationCallback without the null check that
                        // requestFailure has, so callers must pass a non-null callback.
                        migrationCallback.onSuccess(migrationResponse.getMigration());
                    } else {
                        migrationCallback.onFailed(migrationResponse.getCode(), migrationResponse.getMessage());
                    }
                } else {
                    // An unparsable body is reported with DATA_EXCEPTIONS' code and debug message,
                    // matching how the other methods report it.
                    migrationCallback.onFailed(TGResults.DATA_EXCEPTIONS.getResponseCode(), TGResults.DATA_EXCEPTIONS.getDebugMessage());
                }
            }
        });
    }

    /**
     * Posts oldDevice to getBindDeviceUrl and reports only a TGResult, with no user data. Success
     * leaves the session as it is. Codes 922, 924 and 921 wipe it and fire the same SDK hooks as
     * the login methods.
     */
    public void transferDevice(String oldDevice, TGResultCallback resultCallback){
        Map<String, Object> params = new HashMap<>();
        params.put("oldDevice", oldDevice);

        ApiClient apiClient = new ApiClient();
        apiClient.requestWithAdId(Endpoints.getBindDeviceUrl(), params, new ApiClient.RequestCallback() {
            @Override
            public void requestFailure(TGResult errorResult) {
                if (resultCallback != null){
                    resultCallback.onResult(errorResult);
                }
            }

            @Override
            public void requestSuccess(String responseData) {
                // The body is read only as a BaseResponse, since this endpoint's callers need just
                // the code and message.
                BaseResponse accountResponse = BaseResponse.fromJson(responseData);
                if (accountResponse == null){
                    if (resultCallback != null){
                        resultCallback.onResult(TGResults.DATA_EXCEPTIONS);
                    }
                    return;
                }


                final LoginPrefs loginPrefs = new LoginPrefs();
                // Code 0 stores nothing, so the current session, including its tokens and expiry,
                // carries over unchanged.
                if (accountResponse.getCode() == 0){
                    if (resultCallback != null){
                        resultCallback.onResult(TGResults.SUCCEED);
                    }
                }else {
                    if (accountResponse.getCode() == 922){
                        loginPrefs.setUserId("");
                        loginPrefs.setExpireTime(-1);
                        loginPrefs.setAccessToken("");
                        loginPrefs.setRefreshToken("");
                        loginPrefs.setLoginType(-1);

                        //登录过期，重新登录回调接口
                        TGameSDK.loginExpired();
                        if (resultCallback != null) {
                            resultCallback.onResult(TGResults.UNAUTHORIZE);
                        }
                    }else if (accountResponse.getCode() == 924){
                        loginPrefs.setUserId("");
                        loginPrefs.setExpireTime(-1);
                        loginPrefs.setAccessToken("");
                        loginPrefs.setRefreshToken("");
                        loginPrefs.setLoginType(-1);

                        //被顶号回调接口
                        TGameSDK.accountKickedCallback();
                        if (resultCallback != null) {
                            resultCallback.onResult(TGResults.UNAUTHORIZE);
                        }
                    } else if (accountResponse.getCode() == 921){
                        loginPrefs.setUserId("");
                        loginPrefs.setExpireTime(-1);
                        loginPrefs.setAccessToken("");
                        loginPrefs.setRefreshToken("");
                        loginPrefs.setLoginType(-1);
                        //禁用动作
                        String message = accountResponse.getMessage();
                        // An empty or null message skips parsing entirely. forbiddenCallback is
                        // then not called, yet the caller still gets FORBIDDEN.
                        if (!TextUtils.isEmpty(message)){
                            String cleanedJsonString = message.replace("\\", "");
                            try{
                                JSONObject jsonObject = new JSONObject(cleanedJsonString);
                                // 解析 JSON 对象
                                String reason = null;
                                if (jsonObject.has("reason")){
                                    reason = jsonObject.getString("reason");
                                }
                                long expired = 0;
                                if (jsonObject.has("expired")){
                                    expired = jsonObject.getLong("expired");
                                }
                                TGameSDK.forbiddenCallback(expired, reason);
                            }catch (JSONException jsonException){
                                Logger.logDebug("forbiddenCallback==JSONException====="+jsonException);
                                jsonException.printStackTrace();
                            }
                        }
                        if (resultCallback != null){
//禁用用户操作 FORBIDDEN
                            resultCallback.onResult(TGResults.FORBIDDEN);
                        }
                    }else{
                        if (resultCallback != null){
                            resultCallback.onResult(TGResults.CUSTOM(accountResponse.getCode(), accountResponse.getMessage()));
                        }
                    }
                }
            }
        });
    }

    /**
     * Tells the server through requestWithToken, then signs out locally. Local state changes only
     * after a parsed server reply. A transport failure or unparsable body leaves both the session
     * and any provider sign-in untouched.
     */
    public void logout(Activity activity, TGResultCallback resultCallback){
        final LoginPrefs loginPrefs = new LoginPrefs();
        ApiClient apiClient = new ApiClient();
        // No parameters are sent; requestWithToken supplies whatever identifies the session to the
        // server.
        apiClient.requestWithToken(Endpoints.getUnauthorizeUrl(), null, new ApiClient.RequestCallback() {
            @Override
            public void requestFailure(TGResult errorResult) {
                if (resultCallback != null){
                    resultCallback.onResult(errorResult);
                }
            }

            @Override
            public void requestSuccess(String responseData) {
                BaseResponse accountResponse = BaseResponse.fromJson(responseData);
                if (accountResponse == null){
                    if (resultCallback != null){
                        resultCallback.onResult(TGResults.DATA_EXCEPTIONS);
                    }
                    return;
                }

                if (accountResponse.getCode() == 0){
                    // The login type must be read before clearLoginData below. Clearing first
                    // would lose it, and no provider sign-out would run.
                    // googleLogin and facebookLogin store 3 and 4 (loginByIdToken, loginByFacebook).
                    LoginType loginType = LoginType.getLoginTypeByValue(loginPrefs.getLoginType());
                    // Both the enum match and the plain value are checked. A stored 3 still
                    // triggers the Google sign-out even if getLoginTypeByValue does not map it to
                    // GOOGLE, and likewise 4 for Facebook.
                    if (loginType == LoginType.GOOGLE || loginPrefs.getLoginType() == 3){
                        signOutGoogle(activity);
                    }else if (loginType == LoginType.FACEBOOK || loginPrefs.getLoginType() == 4){
                        signOutFacebook();
                    }

                    // clearLoginData and clearOrders run right after the provider sign-outs have
                    // been started. Those sign-outs finish asynchronously, possibly after this
                    // callback has already reported success.
                    loginPrefs.clearLoginData();
                    loginPrefs.clearOrders();
                    if (resultCallback != null){
                        resultCallback.onResult(TGResults.SUCCEED);
                    }
                    // Unsubscribing happens only on a successful logout. The error branches below
                    // clear login data but stay subscribed.
                    TGameSDK.unSubscribeToOnlineTopic();
                }else {
                    // On error codes the session is cleared with clearLoginData rather than field
                    // by field, and no provider sign-out is attempted, so a Google or Facebook
                    // sign-in can remain active.
                    if (accountResponse.getCode() == 922){
                        loginPrefs.clearLoginData();

                        //登录过期，重新登录回调接口
                        TGameSDK.loginExpired();
                        if (resultCallback != null) {
                            resultCallback.onResult(TGResults.UNAUTHORIZE);
                        }
                    }else if (accountResponse.getCode() == 924){
                        loginPrefs.clearLoginData();

                        //被顶号回调接口
                        TGameSDK.accountKickedCallback();
                        if (resultCallback != null) {
                            resultCallback.onResult(TGResults.UNAUTHORIZE);
                        }
                    } else if (accountResponse.getCode() == 921){
                        loginPrefs.clearLoginData();
                        //禁用动作
                        String message = accountResponse.getMessage();
                        if (!TextUtils.isEmpty(message)){
                            String cleanedJsonString = message.replace("\\", "");
                            try{
                                JSONObject jsonObject = new JSONObject(cleanedJsonString);
                                // 解析 JSON 对象
                                String reason = null;
                                if (jsonObject.has("reason")){
                                    reason = jsonObject.getString("reason");
                                }
                                long expired = 0;
                                if (jsonObject.has("expired")){
                                    expired = jsonObject.getLong("expired");
                                }
                                TGameSDK.forbiddenCallback(expired, reason);
                            }catch (JSONException jsonException){
                                Logger.logDebug("forbiddenCallback==JSONException====="+jsonException);
                                jsonException.printStackTrace();
                            }
                        }
                        if (resultCallback != null){
//禁用用户操作 FORBIDDEN
                            resultCallback.onResult(TGResults.FORBIDDEN);
                        }
                    }else{
                        if (resultCallback != null){
                            // An unknown code leaves all local state, including the provider
                            // sign-in, as it was.
                            resultCallback.onResult(TGResults.CUSTOM(accountResponse.getCode(), accountResponse.getMessage()));
                        }
                    }
                }
            }
        });
    }

    /**
     * Signs out of Google Sign-In and revokes its granted access. It reuses
     * TGameSDK.googleSignInClient when set and otherwise builds a client for TGameSDK.mGoogleId.
     * Nothing is reported back to the caller.
     */
    public final void signOutGoogle(Activity activity){
            try {
                // Probing both classes by name lets the method return quietly when the sign-in
                // library is not on the runtime classpath, instead of failing on first use of
                // those types.
                Class.forName("com.google.android.gms.auth.api.signin.GoogleSignInClient");
                Class.forName("com.google.android.gms.tasks.Task");
            }catch (ClassNotFoundException ce){
                return;
            }

            String googleClientId = TGameSDK.mGoogleId;
            // An empty or null client id means neither sign-out nor revoke is attempted, even when
            // TGameSDK.googleSignInClient is set.
            if (!TextUtils.isEmpty(googleClientId)){
                GoogleSignInClient client = null;
                if (TGameSDK.googleSignInClient != null){
                    client = TGameSDK.googleSignInClient;
                }else{
                    // The fallback client is built from the activity and these options for this
                    // call only. It is not stored back into TGameSDK.googleSignInClient.
                    GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestIdToken(googleClientId)
                            .build();
                    client = GoogleSignIn.getClient(activity, googleSignInOptions);
                }
                // signOut and revokeAccess are both started at once without waiting for each
                // other. Each listener is bound to the activity and reads the task's success flag
                // without acting on it.
                client.signOut()
                        .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                task.isSuccessful();
                            }
                        });

//注销和撤销所有scopes
                client.revokeAccess()
                        .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                task.isSuccessful();
                            }
                        });
            }



    }

    /**
     * Signs out of Facebook login using the same runtime check as signOutGoogle, this time for
     * LoginManager. When the class is present, logOut is called on the shared instance with no
     * completion callback.
     */
    public final void signOutFacebook(){
        try {
            Class.forName("com.facebook.login.LoginManager");
        } catch (ClassNotFoundException e) {
            return;
        }
        LoginManager loginManager = LoginManager.getInstance();
        // logOut acts on LoginManager's shared instance, so it affects any other code in the
        // process that uses the same Facebook login state.
        loginManager.logOut();
    }
}
