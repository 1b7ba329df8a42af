package ai.infinity.game.api.callback;

import ai.infinity.game.api.result.TGResult;

/**
 * 结果回调
 */
public interface TGResultCallback {

    /**
     *
     * @param result 结果码
     */
    void onResult(TGResult result);
}
