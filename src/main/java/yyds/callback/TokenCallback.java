/*
 * Callback that delivers a TGResult together with a PayTokenInfo.
 */
package yyds.callback;

import ai.infinity.game.api.result.TGResult;

import app.response.PayTokenInfo;

/* 接口处理 */
public interface TokenCallback {
    void onResult(TGResult result, PayTokenInfo data);
}
