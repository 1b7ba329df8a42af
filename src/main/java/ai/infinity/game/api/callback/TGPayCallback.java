/*
 * Receives an OrderInfo with an extra pay string, or code and message.
 */
package ai.infinity.game.api.callback;

import ai.infinity.game.api.bean.pay.OrderInfo;

public interface TGPayCallback {

    void onSuccess(OrderInfo orderInfo, String pay);

    void onFailed(int code, String msg);
}
