/*
 * Callback that delivers a TGResult together with an UpdateConfig payload.
 */
package yyds.callback;

import ai.infinity.game.api.result.TGResult;

import app.response.UpdateConfig;

/* 接口处理 */
public interface ResultCallback {
    void onResult(TGResult result, UpdateConfig data);
}
