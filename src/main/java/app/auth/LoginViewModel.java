/*
 * Exposes LoginRepository's calls to the UI layer as a ViewModel, delegating each one directly
 * with no caching. Calling a method twice issues two network requests and yields two separate
 * LiveData objects.
 */
package app.auth;

import ai.infinity.game.api.bean.user.TGUserInfo;
import ai.infinity.game.base.DataResult;
import ai.infinity.game.sdk.bean.TGLoginInfo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class LoginViewModel extends ViewModel {
    /**
     * Public and non-final, so callers can replace it. It is created once per ViewModel instance,
     * which the lifecycle framework keeps across configuration changes.
     */
    public LoginRepository repository;

    public LoginViewModel() {
        repository = new LoginRepository();
    }

    public LiveData<DataResult<String>> getPasswordKey() {
        return repository.getPasswordKey();
    }

    /**
     * Hands back the repository's mutable LiveData, so a holder of it can also post into it.
     */
    public MutableLiveData<DataResult<String>> registerByUsername(String username, String password) {
        return repository.registerByUsername(username, password);
    }

    /**
     * idToken 登录
     *
     * @param inviterUserId 邀请人id
     * @param channel       一方渠道值
     */
    public LiveData<DataResult<TGLoginInfo>> loginWithIdToken(String idToken,
                                                              String inviterUserId,
                                                              String channel) {
        return repository.loginWithIdToken(idToken, inviterUserId, channel);
    }

    /**
     * 请求用户信息
     */
    public LiveData<DataResult<TGUserInfo>> fetchUserInfo() {
        // Besides returning the user info, this updates the stored login type when the reply's
        // type is numeric.
        return repository.fetchUserInfo();
    }

    /**
     * 游客身份登录
     *
     * @param inviterUserId 邀请人id
     * @param channel       一方渠道标识
     */
    public LiveData<DataResult<TGLoginInfo>> loginByDevice(String inviterUserId, String channel) {
        return repository.loginByDevice(inviterUserId, channel);
    }

    /**
     * 使用用户账号密码登录
     *
     * @param username                  用户名
     * @param password                  密码
     * @param inviterUserId             邀请人id
     * @param channel                   一方渠道
     * @param guestAccessToken          旧的获得的guest 的 token
     */
    public LiveData<DataResult<TGLoginInfo>> loginByAccount(String username, String password,
                                                            String guestAccessToken,
                                                            String inviterUserId,
                                                            String channel) {
        // Arguments are forwarded positionally in the signature's order: username, password, guest
        // token, inviter id, channel.
        return repository.loginByAccount(username, password, guestAccessToken, inviterUserId, channel);
    }

}
