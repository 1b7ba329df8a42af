// Stand-in for Play Billing's BillingClient: connects at once; lists every queried product in USD with its
// price taken from the digits of its id as cents ("gem_100" -> 1.00); a purchase flow always ends unpaid,
// answered USER_CANCELED with no purchase; no purchases are owned; consume and acknowledge succeed.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /**
     * The context is ignored in this stub; Play Billing keeps it to bind to the Play Store billing
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            if (!pendingPurchases) throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private BillingResult readiness() {
        return ready ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected");
    }

    public void startConnection(BillingClientStateListener listener) {
        // Setup always succeeds on the next main-looper turn and the connection is never lost, so
        // onBillingServiceDisconnected is never called; Play Billing binds a service that can fail
        // or drop.
        main.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        BillingResult state = readiness();
        List<SkuDetails> list = null;
        if (state.getResponseCode() == BillingResponseCode.OK) {
            list = new ArrayList<>();
            for (String sku : params.getSkusList()) {
                list.add(details(sku));
            }
        }
        List<SkuDetails> answer = list;
        main.post(() -> listener.onSkuDetailsResponse(state, answer));
    }

    private static SkuDetails details(String sku) {
        String digits = sku.replaceAll("\\D", "");
        // Example: "pack_2_500" gives digits "2500", so 2500 cents and 25,000,000 micros; only the
        // first 12 digits are read.
        long cents = digits.isEmpty() ? 0 : Long.parseLong(digits.substring(0, Math.min(12, digits.length())));
        try {
            return new SkuDetails(new JSONObject()
                    .put("productId", sku)
                    .put("title", sku.replace('_', ' '))
                    .put("description", "In-app product " + sku)
                    .put("price_amount_micros", cents * 10_000)
                    .put("price_currency_code", "USD")
                    .toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the flow (OK); its outcome always reaches the purchases listener as USER_CANCELED without purchases. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult state = readiness();
        if (state.getResponseCode() != BillingResponseCode.OK) return state;
        if (params.skuDetails == null) return result(BillingResponseCode.DEVELOPER_ERROR, "SKU details are required");
        Log.i("BillingClient", "launchBillingFlow " + params.skuDetails.getSku()
                + " account=" + params.obfuscatedAccountId + " profile=" + params.obfuscatedProfileId);
        // No purchase screen opens in this stub; Play Billing shows one and reports what the user
        // did.
        main.post(() -> purchasesListener.onPurchasesUpdated(
                result(BillingResponseCode.USER_CANCELED, "User canceled"), null));
        return state;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        BillingResult state = readiness();
        return new Purchase.PurchasesResult(state,
                state.getResponseCode() == BillingResponseCode.OK ? Collections.emptyList() : null);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        BillingResult state = readiness();
        main.post(() -> listener.onConsumeResponse(state, params.getPurchaseToken()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult state = readiness();
        Log.i("BillingClient", "acknowledgePurchase " + params.getPurchaseToken());
        main.post(() -> listener.onAcknowledgePurchaseResponse(state));
    }
}
