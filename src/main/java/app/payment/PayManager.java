/*
 * Starts a purchase for one product and chooses the route from the app config. With the payment
 * plugin turned on, it opens TGBillingPluginActivity with the product and the game's order id;
 * otherwise it pays through GooglePayManager.payBySku. The callback is stored in payCallback
 * before the asynchronous config lookup, so getPayCallback returns it until the next pay call
 * replaces it.
 */
package app.payment;

import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.api.bean.pay.TGSkuDetails;
import ai.infinity.game.api.callback.TGPayCallback;
import ai.infinity.game.api.result.TGResult;
import ai.infinity.game.sdk.pay.TGBillingPluginActivity;

import android.app.Activity;
import android.content.Intent;

import app.response.UpdateConfig;
import yyds.callback.ResultCallback;

public class PayManager {

    public static class InstanceHolder{
        /**
         * Created when InstanceHolder is first loaded, which the JVM does once and thread-safely,
         * so getInstance returns the same object each time.
         */
        public static final PayManager INSTANCE = new PayManager();
        public static PayManager getInstance(){
            return INSTANCE;
        }
    }

    public static PayManager getInstance(){
        return InstanceHolder.getInstance();
    }

    public PayManager(){
    }

    public TGPayCallback payCallback;
    public TGPayCallback getPayCallback() {
        return payCallback;
    }



    public void pay(Activity activity,
                    TGSkuDetails skuDetails,
                    String cpOrderId,
                    TGPayCallback callback) {
        this.payCallback = callback;
        // With the config's payment plugin on, TGBillingPluginActivity pays through it instead of Play.
        TGameSDK.getAppConfig(new ResultCallback() {
            @Override
            public void onResult(TGResult result, UpdateConfig config) {
                // A missing config or a missing payment section falls back to the Google route.
                if (config != null && config.getPayment() != null && config.getPayment().isUsePlugin()) {
                    activity.startActivity(new Intent(activity, TGBillingPluginActivity.class)
                            .putExtra("skuDetails", skuDetails).putExtra("cpOrderId", cpOrderId));
                    return;
                }
                GooglePayManager.getInstance().payBySku(activity,
                        skuDetails.getSku(),
                        skuDetails.getDescription(),
                        cpOrderId,
                        callback);
            }
        });
    }


}
