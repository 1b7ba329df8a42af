package ai.infinity.game.api.callback;

import ai.infinity.game.api.bean.user.TGUserInfo;
import ai.infinity.game.api.result.TGResult;

/**
 * 获取用户信息
 */
public interface TGUserInfoCallback {
    /**
     *
     * @param result 结果码
     * @param userInfo 用户信息
     */
    void onResult(TGResult result, TGUserInfo userInfo);
}
