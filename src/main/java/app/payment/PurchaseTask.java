/*
 * A Runnable that queryAndPay hands to runWhenConnected. Once billing is connected, it asks Play
 * for the in-app details of the current order's SKU and lets SkuDetailsCallback continue with the
 * activity, CP order id and callback it carries.
 */
package app.payment;

import ai.infinity.game.api.callback.TGPayCallback;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

public class PurchaseTask implements Runnable {

    public final TGPayCallback callback;
    public final Activity activity;
    public final String cpOrderId;
    public final GooglePayManager payManager;

    public PurchaseTask(GooglePayManager payManager, Activity activity,
                        String cpOrderId, TGPayCallback callback) {
        this.payManager = payManager;
        this.activity = activity;
        this.cpOrderId = cpOrderId;
        this.callback = callback;
    }

    @Override
    public void run() {
        List<String> skuList = new ArrayList<>();
        skuList.add(GooglePayManager.getCurrentOrder().getSku());
        final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        // billingClient is read at run time and must still be set.
        payManager.billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsCallback(this));
    }
}
