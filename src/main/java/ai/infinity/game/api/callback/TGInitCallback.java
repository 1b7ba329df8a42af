/*
 * Receives the init result, plus separate notices of login expiry, a ban's time and reason, and
 * incoming messages.
 */
package ai.infinity.game.api.callback;

import ai.infinity.game.api.bean.push.TGMessage;
import ai.infinity.game.api.result.TGResult;

/**
 * 初始化回调
 */
public interface TGInitCallback {

    void initComplete(TGResult result);

    void onLoginExpired();

    void onForbiddenCallback(long time, String reason);

    void onMessageReceived(TGMessage message);
}
