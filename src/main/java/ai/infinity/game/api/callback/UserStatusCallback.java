/*
 * Receives a TGUserInfo on success, or an error code with a message.
 */
package ai.infinity.game.api.callback;

import ai.infinity.game.api.bean.user.TGUserInfo;

/**
 * 获取用户信息回调
 */
public interface UserStatusCallback {
    void onSuccess(TGUserInfo userInfo);
    void onFailed(int code, String message);
}
