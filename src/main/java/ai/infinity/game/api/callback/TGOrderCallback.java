/*
 * Receives an OrderInfo on success, or an error code and message.
 */
package ai.infinity.game.api.callback;

import ai.infinity.game.api.bean.pay.OrderInfo;

public interface TGOrderCallback {
    void onSuccess(OrderInfo orderInfo);
    void onFailed(int code, String msg);
}
