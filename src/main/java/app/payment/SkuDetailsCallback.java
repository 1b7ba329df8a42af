/*
 * Receives the SKU lookup started by PurchaseTask. On an OK code with a non-empty list, it passes
 * the first SkuDetails to createOrderAndPay. Any other outcome fails the payment with Play's code
 * and message, sets payState to FAILED and disconnects.
 */
package app.payment;

import ai.infinity.game.sdk.pay.PayState;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

import common.util.Logger;

public class SkuDetailsCallback implements SkuDetailsResponseListener {

    private final PurchaseTask purchaseTask;

    public SkuDetailsCallback(PurchaseTask purchaseTask) {
        this.purchaseTask = purchaseTask;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            if (skuDetailsList != null && skuDetailsList.size() > 0) {
                // Only the first entry is used, since a single SKU was queried.
                SkuDetails details = skuDetailsList.get(0);
                if (details != null) {
                    purchaseTask.payManager.createOrderAndPay(purchaseTask.activity, details, purchaseTask.cpOrderId, purchaseTask.callback);
                    return;
                }
            }

        }
        // The failure state below is set even when there is no callback to tell.
        if (purchaseTask.callback != null) {
            Logger.logError("querySkuDetails======>code = " + billingResult.getResponseCode() + ",message = " + billingResult.getDebugMessage());
            purchaseTask.callback.onFailed(billingResult.getResponseCode(), billingResult.getDebugMessage());
        }
        /* 断开与BillingClient的连接 */
        purchaseTask.payManager.payState = PayState.FAILED;
        purchaseTask.payManager.disconnect();
    }
}
