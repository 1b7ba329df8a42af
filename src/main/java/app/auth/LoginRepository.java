/*
 * Sends the authentication requests through AuthManager's service builder and turns each
 * asynchronous reply into a LiveData holding a DataResult with SUCCESS or FAILED status. The three
 * login methods only assemble form parameters, then pass them with an endpoint to doLogin. On
 * success, doLogin persists the user id, tokens, expiry and login type to LoginPrefs before
 * posting the result. fetchUserInfo also updates the stored login type, while the password-key and
 * registration calls touch no local state. Every call returns a fresh LiveData, so observers must
 * attach to the object returned by the call they care about.
 */
package app.auth;

import ai.infinity.game.api.bean.user.LoginType;
import ai.infinity.game.api.bean.user.TGUserInfo;
import ai.infinity.game.base.DataResult;
import ai.infinity.game.sdk.bean.TGLoginInfo;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

import yyds.base.BaseRepository;
import yyds.network.Endpoints;
import yyds.http.RequestConfig;
import yyds.http.ResultCallback;
import yyds.request.RequestBodyBuilder;
import yyds.request.ResponseCallback;
import common.util.AppInfo;
import common.util.LoginPrefs;

public class LoginRepository  extends BaseRepository {

    /**
     * Opened once per repository; every success callback below writes through this one object.
     */
    private LoginPrefs loginPrefs = new LoginPrefs();
    public LiveData<DataResult<String>> getPasswordKey() {
        // Sends an empty body built from null params and delivers the reply string unchanged.
        MutableLiveData<DataResult<String>> liveData = new MutableLiveData<>();

        AuthManager.getInstance().createService(Endpoints.getCustomPwdKeyUrl())
                .post(RequestBodyBuilder.build(null, false))
                .prepare()
                .subscribe(new ResponseCallback<String>(new RequestConfig()) {
                    @Override
                    public void onSuccess(String s) {
                        // postValue may be called from any thread, and LiveData then dispatches on
                        // the main thread; if several values are posted before dispatch, only the
                        // last reaches observers.
                        liveData.postValue(new DataResult<>(DataResult.Status.SUCCESS, s));
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The server's code and message are kept so observers can tell failure
                        // causes apart.
                        liveData.postValue(new DataResult<>(DataResult.Status.FAILED, code, msg));
                    }
                });

        // Returned before the request finishes; the result arrives later through the callback.
        return liveData;
    }

    /**
     * Returns the mutable LiveData type, unlike the other request methods; the reply string is
     * passed through as is and nothing is written to LoginPrefs.
     */
    public MutableLiveData<DataResult<String>> registerByUsername(String username, String password) {
        MutableLiveData<DataResult<String>> liveData = new MutableLiveData<>();

        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        // Uses the same ResponseCallback with a default RequestConfig as getPasswordKey, so the
        // reply is delivered as a raw string.
        AuthManager.getInstance().createService(Endpoints.getCustomRegisterUrl())
                .post(RequestBodyBuilder.build(params, false))
                .prepare()
                .subscribe(new ResponseCallback<String>(new RequestConfig()) {
                    @Override
                    public void onSuccess(String s) {
                        liveData.postValue(new DataResult<>(DataResult.Status.SUCCESS, s));
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        liveData.postValue(new DataResult<>(DataResult.Status.FAILED, code, msg));
                    }
                });

        return liveData;
    }

    /**
     * idToken 登录
     * @param inviterUserId 邀请人id
     * @param channel       一方渠道值
     */
    public LiveData<DataResult<TGLoginInfo>> loginWithIdToken(String idToken,
                                                              String inviterUserId,
                                                              String channel) {
        // Optional fields are sent only when non-empty; TextUtils.isEmpty treats null and ""
        // alike, so either value leaves the key out of the request entirely.
        Map<String, String> params = new HashMap<>();
        params.put("idToken", idToken);
        if (!TextUtils.isEmpty(inviterUserId)) {
            params.put("inviterUserId", inviterUserId);
        }
        if (!TextUtils.isEmpty(channel)) {
            params.put("channel", channel);
        }
        // Storing the returned tokens happens in doLogin, not here.
        return doLogin(params, Endpoints.getGroupGoogleAuthUrl());
    }

    public LiveData<DataResult<TGUserInfo>> fetchUserInfo() {
        MutableLiveData<DataResult<TGUserInfo>> liveData = new MutableLiveData<>();

        AuthManager.getInstance().createService(Endpoints.getUserMeUrl())
                .post(RequestBodyBuilder.build(null, true))
                .prepare()
                .subscribe(new ResultCallback<TGUserInfo>() {
                    @Override
                    public void onSuccess(TGUserInfo tgUserInfo) {
                        // Here thirdType is parsed as a number, whereas doLogin maps it by type
                        // name; a non-numeric value such as "abc" throws NumberFormatException,
                        // which is swallowed, so the stored login type stays unchanged and the
                        // user info is still posted as SUCCESS.
                        try {
                            loginPrefs.setLoginType(Integer.parseInt(
                                    tgUserInfo.getThirdType()));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        liveData.postValue(new DataResult<>(DataResult.Status.SUCCESS, tgUserInfo));
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        liveData.postValue(new DataResult<>(DataResult.Status.FAILED, code, msg));
                    }
                });

        return liveData;
    }

    /**
     * 游客身份登录
     * @param inviterUserId     邀请人id
     * @param channel           一方渠道标识
     */
    public LiveData<DataResult<TGLoginInfo>> loginByDevice(String inviterUserId, String channel) {
        Map<String, String> params = new HashMap<>();
        // The device id is generated and saved on first use, so repeated guest logins from the
        // same install send the same value while the preferences are available.
        params.put("uniqDeviceId", AppInfo.getOrCreateDeviceId());
        if (!TextUtils.isEmpty(channel)) {
            params.put("channel", channel);
        }

        if (!TextUtils.isEmpty(inviterUserId)) {
            params.put("inviterUserId", inviterUserId);
        }

        return doLogin(params, Endpoints.getGuestAuthUrl());
    }

    /**
     * 使用用户账号密码登录
     * @param username                      用户名
     * @param password                      密码
     * @param guestAccessToken              游客的 token
     * @param inviterUserId                 邀请人id
     * @param channel                       一方渠道
     */
    public LiveData<DataResult<TGLoginInfo>> loginByAccount(String username, String password,
                                                            String guestAccessToken,
                                                            String inviterUserId,
                                                            String channel) {
        // Username and password are always put into the map, even when null or empty; only the
        // guest token, inviter id and channel are left out when empty.
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        if(!TextUtils.isEmpty(guestAccessToken)) {
            params.put("guestAccessToken", guestAccessToken);
        }
        if (!TextUtils.isEmpty(inviterUserId)) {
            params.put("inviterUserId", inviterUserId);
        }
        if (!TextUtils.isEmpty(channel)) {
            params.put("channel", channel);
        }
        return doLogin(params, Endpoints.getGroupCustomAuthUrl());
    }

    /**
     * Shared by all three login methods. It posts params as the body to url and, on success,
     * writes the session to LoginPrefs before posting. As a result, an observer reacting to
     * SUCCESS already finds the new tokens in preferences.
     */
    public final MutableLiveData<DataResult<TGLoginInfo>> doLogin(Map<String, String> params, String url) {
        MutableLiveData<DataResult<TGLoginInfo>> liveData = new MutableLiveData<>();

        AuthManager.getInstance().createService(url)
                .post(RequestBodyBuilder.build(params, false))
                .prepare()
                .subscribe(new ResultCallback<TGLoginInfo>() {
                    @Override
                    public void onSuccess(TGLoginInfo tgLoginInfo) {
                        loginPrefs.setUserId(tgLoginInfo.getUserId());
                        loginPrefs.setAccessToken(tgLoginInfo.getAccessToken());
                        loginPrefs.setRefreshToken(tgLoginInfo.getRefreshToken());
                        loginPrefs.setExpireTime(tgLoginInfo.getAccessExpire());
                        // Clears the stored inviter id after every successful login, whatever
                        // inviter value was sent.
                        loginPrefs.setInviterUserId("");
                        // Lowercases the type name before looking up its LoginType and stores that
                        // numeric value, e.g. a reply of "ABC" is looked up as "abc".
                        loginPrefs.setLoginType(LoginType.getLoginTypeByTypeName(tgLoginInfo.getThirdType().toLowerCase()).getTypeValue());
                        liveData.postValue(new DataResult<>(DataResult.Status.SUCCESS, tgLoginInfo));
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // On failure nothing in LoginPrefs changes; only the code and message are
                        // posted.
                        liveData.postValue(new DataResult<>(DataResult.Status.FAILED, code, msg));
                    }
                });

        return liveData;
    }

}
