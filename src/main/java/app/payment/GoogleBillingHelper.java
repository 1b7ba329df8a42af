/*
 * Fetches Google Play details for one-time in-app products and hands them to a TGQuerySkuCallback
 * as TGSkuDetails, with prices converted from micros. Construction starts everything: connect
 * builds a BillingClient, startConnection waits for setup, and on success querySkuDetails runs the
 * query through runWhenConnected and then closes the client. The connected flag and billingClient
 * are shared by these steps. Once endConnection has nulled the client, a later querySkuDetails
 * call reports UNKNOWN instead of reconnecting. The failure paths report through the same
 * callback, each with a result of its own kind.
 */
package app.payment;

import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.api.bean.pay.TGSkuDetails;
import ai.infinity.game.api.callback.TGQuerySkuCallback;
import ai.infinity.game.api.result.TGResults;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import common.util.Logger;

/**
 * The helper class for managing in app billing.
 */
public class GoogleBillingHelper {
    /**
     * Null until connect builds it, and null again after endConnection closes a ready client.
     */
    public BillingClient billingClient;

    /**
     * Set only when setup finishes with OK and cleared on service disconnect; runWhenConnected
     * reads it to skip a second startConnection.
     */
    public boolean connected;

    public GoogleBillingHelper(List<String> products, TGQuerySkuCallback callback) {
        connect(products, callback);
    }

    /**
     * Queries the details of the products from google server by product ids.
     *
     * @param skus the identifiers of the skus
     */
    public void querySkuDetails(List<String> skus, TGQuerySkuCallback callback) {
        // Reached once endConnection has released the client; the caller then gets UNKNOWN with no
        // details.
        if (billingClient == null){ //可能会为null
            if (callback != null) {
                callback.onResult(TGResults.UNKNOWN, null);
            }
            endConnection();
            return;
        }

        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skus).setType(BillingClient.SkuType.INAPP);

                billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Only OK yields SUCCEED, with an empty list when Google returns no
                        // details list. Other codes pass Google's debug message inside UNKNOWN.
                        int responseCode = billingResult.getResponseCode();
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            if (callback != null) {
                                List<TGSkuDetails> result = new ArrayList<>();
                                if (skuDetailsList != null) {
                                    for (int i = 0; i < skuDetailsList.size(); ++i) {
                                        TGSkuDetails skuDetails = new TGSkuDetails();
                                        SkuDetails details = skuDetailsList.get(i);
                                        skuDetails.setSku(details.getSku());
                                        skuDetails.setTitle(details.getTitle());
                                        skuDetails.setDescription(details.getDescription());
                                        skuDetails.setPrice(microsToPrice(details.getPriceAmountMicros()));
                                        skuDetails.setCurrency(details.getPriceCurrencyCode());
                                        result.add(skuDetails);
                                    }
                                }
                                callback.onResult(TGResults.SUCCEED, result);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(TGResults.UNKNOWN(billingResult.getDebugMessage()), null);
                            }
                        }
                        // Closes the client after every answer, success or not, so one helper
                        // serves one query.
                        endConnection();
                    }
                });
            }
        }, callback);
    }

    /**
     * Connects to the google server. If connected, will query the details of the products of the
     * given product ids.
     */
    public void connect(final List<String> skus, final TGQuerySkuCallback callback) {
        try {
            // Probes for the billing library by name first. Without it on the classpath, touching
            // BillingClient would fail with a class-loading error, so the caller gets
            // NOT_SUPPORTED_PAYMENT instead.
            Class.forName("com.android.billingclient.api.BillingClient");
        } catch (ClassNotFoundException e) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_SUPPORTED_PAYMENT, null);
            }
            return;
        }
        // Builds the client only once per helper. The purchase listener body is empty, so purchase
        // updates are not handled here, and only the query runs after setup.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(TGameSDK.application)
                    .setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(BillingResult billingResult,
                                                       List<Purchase> purchases) {
                            //this listener can be used to receive updates of the current purchases.
                        }

                    }).enablePendingPurchases()
                    .build();
        }
        startConnection(new Runnable() {
            @Override
            public void run() {
                // After a successful setup connected is already true, so this query runs at once
                // through runWhenConnected.
                querySkuDetails(skus, callback);
            }
        }, callback);
    }

    /**
     * Runs the action when prepared. The action may be run immediately if connected or be delayed
     * to run when connected.
     *
     * @param callback for failure
     */
    public final void runWhenConnected(Runnable action, TGQuerySkuCallback callback) {
        // Either runs the action now or starts a connection that runs it on OK. On failure the
        // action is not run and the callback gets the error.
        if (connected) {
            action.run();
        } else {
            startConnection(action, callback);
        }
    }

    /**
     * Ends the connection to the client.
     */
    public void endConnection() {
        // Skips clients that are not ready, so a client whose setup failed is not ended and stays
        // referenced.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    public double microsToPrice(long micros) {
        // Divides as a double, then rounds half up to two places: 1990000 micros gives 1.99, and
        // 1234567 gives 1.234567, rounded to 1.23.
        BigDecimal decimal = new BigDecimal(micros / 1E06);
        return decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Starts the connection to the google server.
     *
     * @param callback for failure
     */
    public final void startConnection(final Runnable action, final TGQuerySkuCallback callback) {
        if (billingClient == null) {
            if (callback != null) {
                callback.onResult(TGResults.UNKNOWN, null);
            }
            endConnection();
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // OK marks the helper connected before running the action, which lets
                // runWhenConnected inside the action run it directly.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    action.run();
                } else {
                    // Failure reports GOOGLE_SERVICE_CONNECTION_FAILURE, with Google's debug
                    // message when a result is present, and logs that message at debug level.
                    if (callback != null) {
                        if (billingResult != null) {
                            Logger.logDebug("startConnection======>" + billingResult.getDebugMessage());
                            callback.onResult(TGResults.GOOGLE_SERVICE_CONNECTION_FAILURE(billingResult.getDebugMessage()),
                                    null);
                        } else {
                            callback.onResult(TGResults.GOOGLE_SERVICE_CONNECTION_FAILURE, null);
                        }
                    }
                    endConnection();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect only clears the flag, so the next runWhenConnected call tries
                // startConnection again.
                connected = false;
            }
        });
    }
}
