package ai.infinity.game.api.callback;

import ai.infinity.game.api.bean.user.TGTokenInfo;
import ai.infinity.game.api.result.TGResult;

/**
 * 是否存在有效的token信息回调
 */
public interface TGAvailableTokenCallback {
    /**
     *
     * @param result 结果码
     * @param tokenInfo token信息
     */
    void onResult(TGResult result, TGTokenInfo tokenInfo);
}
