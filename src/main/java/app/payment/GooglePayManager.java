package app.payment;

import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.api.bean.pay.OrderInfo;
import ai.infinity.game.api.callback.TGPayCallback;
import ai.infinity.game.api.result.TGResult;
import ai.infinity.game.sdk.pay.PayState;
import ai.infinity.game.sdk.ui.LoadingDialog;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.analytics.AnalyticsManager;
import yyds.base.BaseResponse;
import yyds.network.ApiClient;
import yyds.network.Endpoints;
import app.response.OrderResponse;
import app.response.TextResponse;
import common.util.AppInfo;
import common.util.LoginPrefs;
import common.util.Logger;

public class GooglePayManager {

    /**
     * Shared by every payment: payBySku fills its SKU, env, description and CP order id, and
     * createOrderAndPay adds amount, currency and the server's order id. The purchase listener
     * reads these back for reporting and analytics.
     */
    public static OrderInfo currentOrder = new OrderInfo();
    /**
     * Set to PAYING only in createOrderAndPay, which refuses to start while it holds PAYING; the
     * server and billing callbacks move it to FAILED or SUCCESS when a payment ends.
     */
    public PayState payState = PayState.UNPAID;
    public BillingClient billingClient;
    /**
     * Created lazily by showLoading and then kept; disconnect does nothing until it exists.
     */
    public LoadingDialog loadingDialog;    // 显示加载弹窗
    /**
     * Set true by a successful setup and false when the service disconnects; runWhenConnected
     * reads it to decide whether to reconnect first.
     */
    public boolean connected;
    /** CP order id and callback of the running payment, which the purchase listener reports to. */
    public String cpOrderId;
    public TGPayCallback payCallback;

    public GooglePayManager() {

    }

    /**
     * INSTANCE is built when this nested class is first initialized, which the JVM does once, on
     * first use.
     */
    public static class InstanceHolder {
        public static final GooglePayManager INSTANCE = new GooglePayManager();

        public static GooglePayManager get() {
            return InstanceHolder.INSTANCE;
        }
    }

    public static GooglePayManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * 断开BillingClient（仅在加载弹窗已创建时）
     */
    public void disconnect() {
        // This is a no-op until showLoading has created the dialog, and also while the client is
        // not ready. Otherwise it ends the connection and drops the client, so the next
        // createBillingClient builds a new one.
        if (loadingDialog != null) {
            if (billingClient != null) {
                if (billingClient.isReady()) {
                    billingClient.endConnection();
                    billingClient = null;
                }
            }
        }
    }


    /**
     * 打开加载弹窗
     */
    public final void showLoading(Activity activity) {
        // Dialog work is posted to the UI thread so this can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is made once and reused; outside touches do not dismiss it, and its
                // cancel listener does nothing.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(activity);
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.setOnCancelListener(dialog -> {

                    });
                }
                loadingDialog.show();
            }
        });
    }

    /**
     * 关闭加载弹窗
     */
    public final void dismissLoading(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips when the dialog was never made or is already hidden, so a second call does
                // nothing.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 支付
     */
    public void payBySku(Activity activity, String orderSKU, String desc, String cpOrderId, TGPayCallback payCallback) {
        // The dialog stays up until the wrapped callback below reports a result.
        showLoading(activity);
        // Fills the shared current order first, because PurchaseTask reads its SKU and
        // createOrderAndPay its description.
        currentOrder.setSku(orderSKU);
        currentOrder.setEnv(TGameSDK.PAY_ENV + "");
        currentOrder.setDesc(desc);
        currentOrder.setCpOrderId(cpOrderId);
        // Wraps the caller's callback so that either outcome is forwarded first and the loading
        // dialog is then closed; the caller's callback may be null.
        startPayment(activity, cpOrderId, new TGPayCallback() {

            @Override
            public void onFailed(int responseCode, String debugMessage) {
                if (payCallback != null) {
                    payCallback.onFailed(responseCode, debugMessage);
                }
                dismissLoading(activity);
            }

            @Override
            public void onSuccess(OrderInfo orderInfo, String cpOrderId) {
                if (payCallback != null) {
                    payCallback.onSuccess(orderInfo, cpOrderId);
                }
                dismissLoading(activity);
            }
        });
    }

    /**
     * 支付
     */
    public void payWithOrder(Activity activity, OrderInfo orderInfo, String cpOrderId, TGPayCallback payCallback) {
        showLoading(activity);
        // Replaces the shared order with the caller's, which must already hold the platform order
        // id and SKU. With querySku false, no price lookup or server order is made, and
        // launchPurchase uses these values as they are.
        currentOrder = orderInfo;
        startPaymentFlow(activity, cpOrderId, new TGPayCallback() {

            @Override
            public void onFailed(int responseCode, String debugMessage) {
                if (payCallback != null) {
                    payCallback.onFailed(responseCode, debugMessage);
                }
                dismissLoading(activity);
            }

            @Override
            public void onSuccess(OrderInfo orderInfo, String cpOrderId) {
                if (payCallback != null) {
                    payCallback.onSuccess(orderInfo, cpOrderId);
                }
                dismissLoading(activity);
            }
        }, false);
    }

    /**
     * Starts a billing connection and runs onConnected only after setup returns OK. With no
     * client, or any other setup code, it reports the failure to payCallback when one is given,
     * marks the payment FAILED and calls disconnect. In those cases onConnected is never run.
     */
    public final void connectThen(Runnable onConnected, TGPayCallback payCallback) {
        if (billingClient == null) {
            if (payCallback != null) {
                payCallback.onFailed(4002, "Billing uninitialized");
                Logger.logDebug("startConnection======>BillingClient uninitialized");
            }
            payState = PayState.FAILED;
            disconnect();
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // 断开了服务连接
                connected = false;
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // 连接建立完成
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // 连接ok
                    connected = true;
                    onConnected.run();
                } else {
                    if (payCallback != null) {
                        if (billingResult != null) {
                            Logger.logDebug("startConnection======>" + billingResult.getDebugMessage());
                            payCallback.onFailed(billingResult.getResponseCode(), billingResult.getDebugMessage());
                        } else {
                            payCallback.onFailed(1017, "Google service connection failure");
                        }
                    }
                    payState = PayState.FAILED;
                    disconnect();
                }
            }
        });
    }

    /**
     * Runs action directly when a connection is already up, otherwise connects first. fail may be
     * null, as in restorePurchases and consumePurchase; connection errors are then only reflected
     * in payState.
     */
    public final void runWhenConnected(Runnable action, TGPayCallback fail) {
        if (connected) action.run();
        else connectThen(action, fail);
    }

    /**
     * Replays Play purchases left from earlier runs and reports their outcome to
     * TGameSDK.unconfirmedCallback instead of a payment's callback.
     */
    public void restorePurchases() {
        // On a fresh start no payment has built the client yet.
        createBillingClient();
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                if (billingClient != null) {
                    // queryPurchases is the synchronous call of this billing API; a non-OK code on
                    // either the result or its BillingResult ends the replay.
                    Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || result.getBillingResult().getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        return;
                    }
                    // Throws NullPointerException if an OK result carries no list.
                    List<Purchase> purchases = Objects.requireNonNull(result.getPurchasesList());
                    for (Purchase purchase : purchases) {
                        // Purchases not in PURCHASED state, such as pending ones, are consumed
                        // without being reported.
                        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                            consumePurchase(ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build());
                            continue;
                        }
                        if (!purchase.isAcknowledged()) {
                            AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
                            // The profile id is the platform order id that launchPurchase set when
                            // it opened the sheet; an unacknowledged purchase without it is left
                            // untouched.
                            if (accountIdentifiers != null && !TextUtils.isEmpty(accountIdentifiers.getObfuscatedProfileId())) {
                                String orderId = accountIdentifiers.getObfuscatedProfileId();
                                // Reports status "1" with a null CP order id. Because this
                                // callback is non-null, a code 0 reply leads reportOrder on to
                                // queryOrderStatus, whose onSuccess here acknowledges and then
                                // consumes the purchase. Server failures reach only
                                // unconfirmedCallback and leave the purchase for the next replay.
                                reportOrder(orderId, "1", purchase.getOrderId(),
                                        purchase.getPurchaseToken(), null, new TGPayCallback() {
                                            // Consumes whatever the acknowledge result was.
                                            private void consume(Purchase purchase, BillingResult billingResult) {
                                                consumePurchase(ConsumeParams.newBuilder()
                                                        .setPurchaseToken(purchase.getPurchaseToken())
                                                        .build());
                                            }

                                            @Override
                                            public void onFailed(int responseCode, String debugMessage) {
                                                if (TGameSDK.unconfirmedCallback != null) {
                                                    TGameSDK.unconfirmedCallback.onFailed(responseCode, debugMessage);
                                                }
                                            }

                                            @Override
                                            public void onSuccess(OrderInfo orderInfo, String cpOrderId) {
                                                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                                                // Consuming waits for the acknowledge response, so
                                                // the two calls reach Play in that order.
                                                billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> consume(purchase, billingResult));
                                                if (TGameSDK.unconfirmedCallback != null) {
                                                    TGameSDK.unconfirmedCallback.onSuccess(orderInfo, cpOrderId);
                                                }
                                            }
                                        });
                            }
                        } else {
                            // Already acknowledged purchases are only consumed, so the item can be
                            // bought again.
                            consumePurchase(ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build());
                        }
                    }
                }

            }
        }, null);
    }

    /**
     * 谷歌支付开始
     */
    public void startPayment(Activity activity, String cpOrderId, TGPayCallback payCallback) {
        // Takes the full path: price lookup and server order creation before the Play sheet.
        startPaymentFlow(activity, cpOrderId, payCallback, true);
    }

    /**
     * Records the payment's CP order id and callback, builds the client if needed and connects.
     * After setup it first replays old purchases. It then either prices the SKU and creates a
     * server order (querySku true) or opens the sheet for the current order's id and SKU (false).
     */
    public void startPaymentFlow(Activity activity, String cpOrderId, TGPayCallback payCallback, boolean querySku) {
        try {
            // Probes for the Play Billing classes at runtime; without them the payment fails with
            // 1006 before any client is built.
            Class.forName("com.android.billingclient.api.BillingClient");
        } catch (ClassNotFoundException e) {
            if (payCallback != null) {
                payCallback.onFailed(1006, "Does not support payment");
            }
            payState = PayState.FAILED;
            return;
        }
        // These must be set before the purchase listener can fire, since it reads them at that
        // moment; a later payment overwrites them.
        this.cpOrderId = cpOrderId;
        this.payCallback = payCallback;
        createBillingClient();
        connectThen(new Runnable() {
            @Override
            public void run() {
                // restorePurchases runs inline here because connected is already true, so its
                // replay starts before the new purchase.
                restorePurchases();
                if (querySku) {
                    queryAndPay(activity, cpOrderId, payCallback);
                } else {
                    launchPurchase(activity, getCurrentOrder().getOrderId(), getCurrentOrder().getSku(), payCallback);
                }
            }
        }, payCallback);
    }

    /**
     * Builds the client once; its listener reports to the running payment's cpOrderId and
     * payCallback.
     */
    public void createBillingClient() {
        // Built only when absent; disconnect nulls the field, so the next payment rebuilds the
        // client with a fresh listener.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(TGameSDK.application)
                    .setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                            LoginPrefs loginPrefs = new LoginPrefs();
                            // When the result carries no purchases, whatever its response code, it
                            // is reported as status "2" for the current order.
                            if (purchases == null || purchases.isEmpty()) {
                                reportOrder(getCurrentOrder().getOrderId(), "2", null, null, cpOrderId, payCallback);
                            } else {
                                for (Purchase purchase : purchases) {
                                    AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
                                    // Falls back to the current order's id and prefers the profile
                                    // id carried by the purchase, which launchPurchase set to the
                                    // platform order id.
                                    String orderId = getCurrentOrder().getOrderId();
                                    if (accountIdentifiers != null && !TextUtils.isEmpty(accountIdentifiers.getObfuscatedProfileId())) {
                                        orderId = accountIdentifiers.getObfuscatedProfileId();
                                    }
                                    // The response code belongs to the whole update, so every
                                    // purchase in the list takes the same branch.
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                .build();
                                        consumePurchase(consumeParams);
                                        // Stored locally before the report so that
                                        // retryLocalOrders can resend it if the report fails;
                                        // reportOrder removes it only on codes 0 and 255002.
                                        loginPrefs.addOrder(orderId, "1", purchase.getOrderId(), purchase.getPurchaseToken(), cpOrderId);
                                        reportOrder(orderId, "1", purchase.getOrderId(), purchase.getPurchaseToken(), cpOrderId, payCallback);

                                        // Amount and currency come from the values
                                        // createOrderAndPay saved; on the payWithOrder path they
                                        // are whatever the caller's order held.
                                        AnalyticsManager.getInstance().trackPurchaseAll(getCurrentOrder().getSku(), getCurrentOrder().getAmount(),
                                                getCurrentOrder().getCurrency(), orderId, TGameSDK.mGameId, new LoginPrefs().getUserId(), TGameSDK.getLoginType());

                                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                                        Logger.logDebug("===谷歌支付取消=====");
                                        // A cancel that still carries purchases is stored, then
                                        // reported with status "2" and no Google order id or
                                        // token.
                                        loginPrefs.addOrder(orderId, "2", purchase.getOrderId(), purchase.getPurchaseToken(), cpOrderId);
                                        reportOrder(orderId, "2", null, null, cpOrderId, payCallback);
                                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                                        // An owned item is consumed so it can be bought again. The
                                        // callback then gets onSuccess with an order of status "0"
                                        // and the resolved order id, while payState is set to
                                        // FAILED.
                                        consumePurchase(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build());
                                        OrderInfo orderInfo = new OrderInfo();
                                        orderInfo.setOrderId(orderId);
                                        orderInfo.setStatus("0");
                                        if (payCallback != null) {
                                            payCallback.onSuccess(orderInfo, cpOrderId);
                                        }
                                        payState = PayState.FAILED;
                                    } else {
                                        OrderInfo orderInfo = new OrderInfo();
                                        orderInfo.setOrderId(orderId);
                                        orderInfo.setStatus("0");
                                        payState = PayState.FAILED;
                                        // Any other code goes to onFailed with Play's own response
                                        // code and message.
                                        if (payCallback != null) {
                                            payCallback.onFailed(billingResult.getResponseCode(), billingResult.getDebugMessage());
                                        }
                                    }
                                }
                            }
                        }
                    })
                    .enablePendingPurchases()
                    .build();
        }
    }

    /**
     * 查询商品信息
     *
     * @param activity    上下文
     * @param cpOrderId   游戏侧传入的CP订单号
     * @param payCallback 支付回调
     */
    public void queryAndPay(Activity activity, String cpOrderId, TGPayCallback payCallback) {
        // Uses the same null-client guard as connectThen.
        if (billingClient == null) {
            if (payCallback != null) {
                payCallback.onFailed(4002, "Billing uninitialized");
                Logger.logDebug("payment======>BillingClient uninitialized");
            }
            payState = PayState.FAILED;
            disconnect();
            return;
        }
        // PurchaseTask reads the SKU from the shared current order, not from a parameter, so it
        // must already be set.
        runWhenConnected(new PurchaseTask(this, activity, cpOrderId, payCallback), payCallback);
    }

    /**
     * 查询商品信息，打开谷歌支付窗口
     */
    public void launchPurchase(Activity activity, String orderId, String sku, TGPayCallback payCallback) {
        // Unlike the other guards, this one leaves payState unchanged.
        if (billingClient == null) {
            if (payCallback != null) {
                payCallback.onFailed(4002, "Billing uninitialized");
                Logger.logDebug("initiatePurchaseFlow======>BillingClient uninitialized");
            }
            disconnect();
            return;
        }
        // An activity that AppInfo reports invalid fails with -1, since the billing flow needs a
        // live activity to show its sheet.
        if (AppInfo.isActivityInvalid(activity)) {
            payCallback.onFailed(-1, "activity is destroyed");
            Logger.logDebug("initiatePurchaseFlow======>activity is destroyed");
            return;
        }
        List<String> queryList = new ArrayList<>();
        queryList.add(sku);
        SkuDetailsParams queryParams = SkuDetailsParams
                .newBuilder()
                .setSkusList(queryList)
                .setType(BillingClient.SkuType.INAPP).build();
        // Looks the SKU up again to get SkuDetails for the flow params; a null or empty result
        // opens nothing and calls no callback.
        billingClient.querySkuDetailsAsync(queryParams, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        // The account id is the stored user id and the profile id is the platform
                        // order id; the purchase listener and restorePurchases read the profile id
                        // back to tell which order a purchase belongs to.
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .setObfuscatedAccountId(new LoginPrefs().getUserId())
                                .setObfuscatedProfileId(orderId)
                                .build();
                        billingClient.launchBillingFlow(activity, billingFlowParams);
                    }
                }
            }
        });
    }

    public static OrderInfo getCurrentOrder() {
        return currentOrder;
    }

    /**
     * Converts Play's micro-units to a two-decimal amount, rounding half up. For 4990000 the
     * division gives 4.99; for 1234567 it gives 1.234567, which rounds to 1.23.
     */
    public double microsToAmount(long priceAmountMicros) {
        return new BigDecimal(priceAmountMicros / 1000000.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Works as fire-and-forget: the consume result is ignored, and if the connection dropped it
     * reconnects first without reporting errors.
     */
    public void consumePurchase(ConsumeParams consumeParams) {
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // 消耗结果无需处理
            }
        };
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                if (billingClient != null) {
                    billingClient.consumeAsync(consumeParams, listener);
                }
            }
        }, null);
    }

    /**
     * 下单并打开谷歌支付窗口
     *
     * @param activity    上下文
     * @param details     商品信息
     * @param cpOrderId   游戏侧传入的CP订单号
     * @param payCallback 支付回调
     */
    public void createOrderAndPay(Activity activity, SkuDetails details, String cpOrderId, TGPayCallback payCallback) {
        // Only one server order runs at a time: while payState is PAYING, a call does nothing and
        // its callback is not invoked.
        if (payState != PayState.PAYING) {
            payState = PayState.PAYING;
            Map<String, Object> params = new HashMap<>();
            params.put("channel", "1");
            params.put("env", TGameSDK.PAY_ENV);
            params.put("sku", details.getSku());
            // The rounded price is sent, so 4990000 micros becomes 4.99. It and the currency are
            // also kept on the current order for the analytics event after purchase.
            double amount = microsToAmount(details.getPriceAmountMicros());
            params.put("amount", amount);
            params.put("currency", details.getPriceCurrencyCode());
            // The description is sent only when the current order holds a non-empty one.
            if (!TextUtils.isEmpty(currentOrder.getDesc())) {
                params.put("desc", currentOrder.getDesc());
            }
            params.put("cpOrderId", cpOrderId);
            currentOrder.setAmount(amount + "");
            currentOrder.setCurrency(details.getPriceCurrencyCode());

            new ApiClient().requestWithToken(Endpoints.getOrderNewUrl(), params, new ApiClient.RequestCallback() {
                @Override
                public void requestSuccess(String responseBody) {
                    TextResponse orderInfoReq = TextResponse.fromJson(responseBody);
                    if (orderInfoReq != null) {
                        LoginPrefs loginPrefs = new LoginPrefs();
                        // Any non-zero code marks the payment FAILED before the branches below
                        // handle it.
                        if (orderInfoReq.getCode() != 0) {
                            payState = PayState.FAILED;
                        }
                        if (orderInfoReq.getCode() == 0) {
                            // The response text is the new platform order id. It is saved on the
                            // current order as the purchase listener's fallback id and passed on
                            // to become the profile id.
                            if (orderInfoReq.getText() != null) {
                                getCurrentOrder().setOrderId(orderInfoReq.getText());
                                launchPurchase(activity, orderInfoReq.getText(), details.getSku(), payCallback);
                            } else {
                                if (payCallback != null) {
                                    payCallback.onFailed(2004, "Server returns data exceptions");
                                }
                                payState = PayState.FAILED;
                                disconnect();
                            }
                        } else if (orderInfoReq.getCode() == 922) {
                            loginPrefs.setUserId("");
                            loginPrefs.setExpireTime(-1);
                            loginPrefs.setAccessToken("");
                            loginPrefs.setRefreshToken("");
                            loginPrefs.setLoginType(-1);
                            TGameSDK.loginExpired();
                            if (payCallback != null) {
                                payCallback.onFailed(3002, "Invalid access token, another client was authorized.");
                            }
                            payState = PayState.FAILED;
                            disconnect();
                        } else if (orderInfoReq.getCode() == 924) {
                            loginPrefs.setUserId("");
                            loginPrefs.setExpireTime(-1);
                            loginPrefs.setAccessToken("");
                            loginPrefs.setRefreshToken("");
                            loginPrefs.setLoginType(-1);
                            TGameSDK.accountKickedCallback();
                            if (payCallback != null) {
                                payCallback.onFailed(3002, "Invalid access token, another client was authorized.");
                            }
                            payState = PayState.FAILED;
                            disconnect();
                        } else if (orderInfoReq.getCode() == 921) {
                            loginPrefs.setUserId("");
                            loginPrefs.setExpireTime(-1);
                            loginPrefs.setAccessToken("");
                            loginPrefs.setRefreshToken("");
                            loginPrefs.setLoginType(-1);
                            String message = orderInfoReq.getMessage();
                            if (!TextUtils.isEmpty(message)) {
                                // Backslashes are stripped so an escaped body such as
                                // {\"reason\":\"x\"} parses as JSON. A missing reason becomes null
                                // and a missing expired becomes 0; a parse error is only logged.
                                message = message.replace("\\", "");
                                try {
                                    JSONObject json = new JSONObject(message);
                                    String reason = json.has("reason") ? json.getString("reason") : null;
                                    long expired = json.has("expired") ? json.getLong("expired") : 0;
                                    TGameSDK.forbiddenCallback(expired, reason);
                                } catch (JSONException e) {
                                    Logger.logDebug("forbiddenCallback==JSONException=====" + e);
                                    e.printStackTrace();
                                }
                            }
                            if (payCallback != null) {
                                payCallback.onFailed(1018, "Blocking the current user");
                            }
                            payState = PayState.FAILED;
                            disconnect();
                        } else {
                            // Other server codes reach the callback unchanged.
                            if (payCallback != null) {
                                payCallback.onFailed(orderInfoReq.getCode(), orderInfoReq.getMessage());
                            }
                            payState = PayState.FAILED;
                            disconnect();
                        }
                    } else {
                        if (payCallback != null) {
                            payCallback.onFailed(2004, "Server returns data exceptions");
                        }
                        payState = PayState.FAILED;
                        disconnect();
                    }
                }

                @Override
                public void requestFailure(TGResult tgResult) {
                    // Request-level failures pass on the ApiClient result's code and message.
                    if (payCallback != null) {
                        payCallback.onFailed(tgResult.getResponseCode(), tgResult.getDebugMessage());
                    }
                    payState = PayState.FAILED;
                    disconnect();
                }
            });

        }
    }

    /**
     * 上报谷歌支付订单
     *
     * @param orderId     平台订单ID
     * @param status      调用谷歌支付后的状态
     * @param googleId    谷歌支付订单号
     * @param orderToken  谷歌支付检验码
     * @param cpOrderId   CP订单号
     * @param payCallback 支付回调
     */
    public void reportOrder(String orderId, String status, String googleId, String orderToken, String cpOrderId, TGPayCallback payCallback) {
        // Sends the purchase outcome to the order-confirm endpoint; orderRef and orderToken are
        // omitted when empty, as in status "2" reports.
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("status", status);
        if (!TextUtils.isEmpty(googleId)) {
            params.put("orderRef", googleId);
        }
        if (!TextUtils.isEmpty(orderToken)) {
            params.put("orderToken", orderToken);
        }
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setOrderId(orderId);
        orderInfo.setStatus(status);
        orderInfo.setOrderRef(googleId);
        new ApiClient().requestWithToken(Endpoints.getOrderConfirmUrl(), params, new ApiClient.RequestCallback() {
            @Override
            public void requestSuccess(String response) {
                BaseResponse baseResponse = BaseResponse.fromJson(response);

                // An unreadable reply still goes on to queryOrderStatus, which then reports from
                // the server's record.
                if (baseResponse == null) {
                    queryOrderStatus(orderId, payCallback, cpOrderId);
                    return;
                }

                LoginPrefs loginPrefs = new LoginPrefs();
                // Code 0 removes the stored copy. With a callback, the final order is fetched for
                // it; without one, the payment is marked SUCCESS.
                if (baseResponse.getCode() == 0) {
                    loginPrefs.removeOrder(orderId);
                    if (payCallback != null) {
                        queryOrderStatus(orderId, payCallback, cpOrderId);
                    } else {
                        payState = PayState.SUCCESS;
                        disconnect();
                    }

                } else {
                    // 255002 also removes the stored copy and then goes on as for code 0.
                    if (baseResponse.getCode() == 255002) {
                        loginPrefs.removeOrder(orderId);
                        if (payCallback != null) {
                            queryOrderStatus(orderId, payCallback, cpOrderId);
                        } else {
                            payState = PayState.SUCCESS;
                        }
                    } else if (baseResponse.getCode() == 922) {
                        // For 922, 924 and 921 the login is cleared only when a callback is
                        // present, and payState becomes SUCCESS. The stored copy stays for a later
                        // retryLocalOrders.
                        if (payCallback != null) {
                            loginPrefs.setUserId("");
                            loginPrefs.setExpireTime(-1);
                            loginPrefs.setAccessToken("");
                            loginPrefs.setRefreshToken("");
                            loginPrefs.setLoginType(-1);
                            TGameSDK.loginExpired();
                            payCallback.onFailed(baseResponse.getCode(), baseResponse.getMessage());
                        }
                        payState = PayState.SUCCESS;
                        disconnect();
                    } else if (baseResponse.getCode() == 924) {
                        if (payCallback != null) {
                            loginPrefs.setUserId("");
                            loginPrefs.setExpireTime(-1);
                            loginPrefs.setAccessToken("");
                            loginPrefs.setRefreshToken("");
                            loginPrefs.setLoginType(-1);
                            TGameSDK.accountKickedCallback();
                            payCallback.onFailed(baseResponse.getCode(), baseResponse.getMessage());
                        }
                        payState = PayState.SUCCESS;
                        disconnect();
                    } else if (baseResponse.getCode() == 921) {
                        if (payCallback != null) {
                            loginPrefs.setUserId("");
                            loginPrefs.setExpireTime(-1);
                            loginPrefs.setAccessToken("");
                            loginPrefs.setRefreshToken("");
                            loginPrefs.setLoginType(-1);
                            String message = baseResponse.getMessage();
                            if (!TextUtils.isEmpty(message)) {
                                message = message.replace("\\", "");
                                try {
                                    JSONObject json = new JSONObject(message);
                                    String reason = json.has("reason") ? json.getString("reason") : null;
                                    long expired = json.has("expired") ? json.getLong("expired") : 0;
                                    TGameSDK.forbiddenCallback(expired, reason);
                                } catch (JSONException e) {
                                    Logger.logDebug("forbiddenCallback==JSONException=====" + e);
                                    e.printStackTrace();
                                }
                            }
                            payCallback.onFailed(baseResponse.getCode(), baseResponse.getMessage());
                        }
                        payState = PayState.SUCCESS;
                        disconnect();
                    } else {
                        // Any other code fails the payment and keeps the stored copy.
                        if (payCallback != null) {
                            payCallback.onFailed(baseResponse.getCode(), baseResponse.getMessage());
                        }
                        payState = PayState.FAILED;
                        disconnect();
                    }
                }

            }

            @Override
            public void requestFailure(TGResult failure) {
                // A failed request also keeps the stored copy, so retryLocalOrders can resend it.
                if (payCallback != null) {
                    payCallback.onFailed(failure.getResponseCode(), failure.getDebugMessage());
                }
                payState = PayState.FAILED;
                disconnect();
            }
        });
    }

    /**
     * Resends orders kept in LoginPrefs and reports each one to TGameSDK.unconfirmedCallback. Each
     * entry is split on "/" into order id, status, Google order id, token and CP order id by
     * position. For "A1/1/G1/T1/C1" all five are sent. For "A1/2" only the id and status go out,
     * with an empty CP order id. "A1/1/G1" has too few fields and is skipped.
     */
    public void retryLocalOrders() {
        LoginPrefs loginPrefs = new LoginPrefs();
        String[] orderArray = loginPrefs.getOrders();
        if (orderArray != null && orderArray.length > 0) {
            for (int i = 0; i < orderArray.length; i++) {
                String orderStr = orderArray[i];
                if (!TextUtils.isEmpty(orderStr)) {
                    String[] orderValue = orderStr.split("/");
                    if (orderValue != null && orderValue.length > 1) {
                        // split drops a trailing empty CP order id
                        String cpOrderId = orderValue.length > 4 ? orderValue[4] : "";
                        // Status "2" needs only the id; any other status needs at least the Google
                        // order id and token fields.
                        if (!(TextUtils.isEmpty(orderValue[1])) && "2".equals(orderValue[1])) {
                            reportOrder(orderValue[0], orderValue[1], "", "", cpOrderId, TGameSDK.unconfirmedCallback);
                        } else if (orderValue != null && orderValue.length > 3) {
                            reportOrder(orderValue[0], orderValue[1], orderValue[2], orderValue[3], cpOrderId, TGameSDK.unconfirmedCallback);
                        }
                    }
                }
            }
        }
    }

    /**
     * 向服务器查询订单信息
     *
     * @param orderId     平台订单ID
     * @param payCallback 支付回调
     * @param cpOrderId   cpOrderId
     */
    public void queryOrderStatus(String orderId, TGPayCallback payCallback, String cpOrderId) {
        // Runs the same runtime check as startPaymentFlow, and here also disconnects on failure.
        try {
            Class.forName("com.android.billingclient.api.BillingClient");
        } catch (ClassNotFoundException e) {
            if (payCallback != null) {
                payCallback.onFailed(1006, "Does not support payment");
            }
            payState = PayState.FAILED;
            disconnect();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setOrderId(orderId);
        // Fetches the server's record of the order; this reply, not the confirm reply, is what a
        // payment's onSuccess receives.
        new ApiClient().requestWithToken(Endpoints.getOrderQueryUrl(), params, new ApiClient.RequestCallback() {
            @Override
            public void requestSuccess(String s) {
                OrderResponse orderResponse = OrderResponse.fromJson(s);
                LoginPrefs loginPrefs = new LoginPrefs();
                if (orderResponse.getCode() == 0) {
                    if (payCallback != null) {
                        OrderInfo obj = orderResponse.getOrderInfo();
                        // The server's CP order id is kept; the one passed in fills it only when
                        // empty.
                        if (TextUtils.isEmpty(obj.getCpOrderId())) {
                            obj.setCpOrderId(cpOrderId);
                        }
                        payCallback.onSuccess(obj, obj.getCpOrderId());
                    }
                    // Code 0 ends the payment as SUCCESS and releases the billing connection, even
                    // without a callback.
                    payState = PayState.SUCCESS;
                    disconnect();
                } else if (orderResponse.getCode() == 922) {
                    // The login is cleared for 922, 924 and 921 only when a callback is present;
                    // these codes still set payState to SUCCESS.
                    if (payCallback != null) {
                        loginPrefs.setUserId("");
                        loginPrefs.setExpireTime(-1);
                        loginPrefs.setAccessToken("");
                        loginPrefs.setRefreshToken("");
                        loginPrefs.setLoginType(-1);
                        TGameSDK.loginExpired();
                        orderInfo.setStatus("1");
                        payCallback.onFailed(3002, "Invalid access token, another client was authorized.");
                    }
                    payState = PayState.SUCCESS;
                    disconnect();
                } else if (orderResponse.getCode() == 924) {
                    if (payCallback != null) {
                        loginPrefs.setUserId("");
                        loginPrefs.setExpireTime(-1);
                        loginPrefs.setAccessToken("");
                        loginPrefs.setRefreshToken("");
                        loginPrefs.setLoginType(-1);
                        TGameSDK.accountKickedCallback();
                        orderInfo.setStatus("1");
                        payCallback.onFailed(3002, "Invalid access token, another client was authorized.");
                    }
                    payState = PayState.SUCCESS;
                    disconnect();
                } else if (orderResponse.getCode() == 921) {
                    if (payCallback != null) {
                        loginPrefs.setUserId("");
                        loginPrefs.setExpireTime(-1);
                        loginPrefs.setAccessToken("");
                        loginPrefs.setRefreshToken("");
                        loginPrefs.setLoginType(-1);
                        String message = orderResponse.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            message = message.replace("\\", "");
                            try {
                                JSONObject json = new JSONObject(message);
                                String reason = json.has("reason") ? json.getString("reason") : null;
                                long expired = json.has("expired") ? json.getLong("expired") : 0;
                                TGameSDK.forbiddenCallback(expired, reason);
                            } catch (JSONException e) {
                                Logger.logDebug("forbiddenCallback==JSONException=====" + e);
                                e.printStackTrace();
                            }
                        }
                        orderInfo.setStatus("1");
                        payCallback.onFailed(orderResponse.getCode(), orderResponse.getMessage());
                    }
                    payState = PayState.SUCCESS;
                    disconnect();
                }
            }

            @Override
            public void requestFailure(TGResult failure) {
                // On the reportOrder path this can follow a code 0 confirm reply; the callback
                // still gets onFailed and payState becomes FAILED.
                if (payCallback != null) {
                    orderInfo.setStatus("2");
                    payCallback.onFailed(failure.getResponseCode(), failure.getDebugMessage());
                }
                payState = PayState.FAILED;
                disconnect();
            }
        });
    }
}
