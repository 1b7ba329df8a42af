/*
 * Receives the payment platform the user picks, or notice of cancellation.
 */
package ai.infinity.game.api.callback;

import ai.infinity.game.sdk.pay.TGPaymentPlatform;

public interface TGCashierCallback {
    void onSelectPayment(TGPaymentPlatform paymentPlatform);
    void onCancelPayment();
}
