/*
 * Creates payment orders on the server and starts payment on the chosen platform. createOrder
 * turns a TGSkuDetails into request parameters and a partly filled OrderInfo, picks the order
 * endpoint by platform and hands both to requestOrder. requestOrder calls
 * ApiClient.requestWithToken, fills in the order id (and, from a token response, the order
 * reference and token URL) and reports through TGOrderCallback. launchPayment then takes that
 * OrderInfo: PayBy and Xsolla each get their own screen with the values as extras, Google goes to
 * GooglePayManager, and Huawei only has its callback stored. Several server codes also clear the
 * saved login.
 */
package app.payment;

import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.api.bean.pay.OrderInfo;
import ai.infinity.game.api.bean.pay.TGSkuDetails;
import ai.infinity.game.api.callback.TGOrderCallback;
import ai.infinity.game.api.callback.TGPayCallback;
import ai.infinity.game.api.result.TGResult;
import ai.infinity.game.sdk.pay.TGPaymentPlatform;
import ai.infinity.game.sdk.ui.TGPayByActivity;
import ai.infinity.game.sdk.ui.TGXsollaActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import yyds.base.BaseResponse;
import yyds.network.ApiClient;
import yyds.network.Endpoints;
import app.response.PayTokenResponse;
import app.response.TextResponse;
import common.util.LoginPrefs;
import common.util.Logger;

public class PaymentOrderHandler {

    /**
     * Creates the order for the specified payment method.
     *
     * @param platform 支付平台
     * @param skuDetails the product details
     * @param callback the callback to receive result
     */
    public void createOrder(
            TGPaymentPlatform platform,
            TGSkuDetails skuDetails,
            String cpOrderId,
            TGOrderCallback callback) {
        // Starts with env, sku, amount, currency and desc; requestOrder adds the ids later and
        // passes this same object to onSuccess.
        OrderInfo orderInfo = new OrderInfo();
        //请求参数
        Map<String, Object> params = new HashMap<>();
        params.put("channel", platform.getPaymentType());
        params.put("env", TGameSDK.PAY_ENV);
        params.put("sku", skuDetails.getSku());
        // The price is sent as a double and stored in OrderInfo as text by concatenation, so 1.99
        // becomes "1.99" and a whole price of 5 becomes "5.0".
        double amount = skuDetails.getPrice();
        params.put("amount", amount);
        params.put("currency", skuDetails.getCurrency());
        // An empty description is left out of the request, though OrderInfo still stores it as
        // given.
        if (!TextUtils.isEmpty(skuDetails.getDescription())){
            params.put("desc", skuDetails.getDescription());
        }
        params.put("cpOrderId", cpOrderId);
        orderInfo.setEnv(TGameSDK.PAY_ENV + "");
        orderInfo.setSku(skuDetails.getSku());
        orderInfo.setAmount(amount + "");
        orderInfo.setCurrency(skuDetails.getCurrency());
        orderInfo.setDesc(skuDetails.getDescription());

        // Only PayBy adds method 0, and Google and Huawei share one endpoint. Platforms not listed
        // keep the empty URL and are still passed to requestOrder.
        String url = "";
        switch (platform){
            case GOOGLE_PAY:
            case HUAWEI_PAY:
                url = Endpoints.getOrderNewUrl();
                break;
            case PAY_BY:
                params.put("method",0);
                url = Endpoints.getOrderNewPaybyUrl();
                break;
            case XSOLLA_PAY:
                url = Endpoints.getOrderNewXsollaUrl();
                break;
            default:
                break;
        }
        requestOrder(orderInfo,url,params,callback);
    }


    /**
     * Launches the payment for the specified payment method and the created order.
     *
     * @param activity activity
     * @param platform the payment method for launching payment
     * @param orderInfo the order details
     */
    public void launchPayment(
            Activity activity,
            TGPaymentPlatform platform,
            OrderInfo orderInfo,
            String cpOrderId,
            TGPayCallback callback) {

        // Expects the OrderInfo that createOrder's callback delivered for the same platform;
        // platforms not listed do nothing.
        switch (platform){
            case PAY_BY:
            {
                // An Intent cannot carry the callback object, so it is stored in the static
                // TGameSDK.mPayCallback; starting a second payment replaces it.
                TGameSDK.mPayCallback = callback;
                Bundle bundle = new Bundle();
                // requestOrder sets the URL and order reference only from a PayTokenResponse;
                // after a text response they stay as OrderInfo left them.
                bundle.putString("url", orderInfo.getTokenUrl());
                bundle.putString("orderRef", orderInfo.getOrderRef());
                bundle.putString("orderId", orderInfo.getOrderId());
                bundle.putString("skuId", orderInfo.getSku());
                bundle.putString("currency", orderInfo.getCurrency());
                bundle.putString("cpOrderId", cpOrderId);
                Intent intent = new Intent(activity, TGPayByActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                break;
            }
            case XSOLLA_PAY:
            {
                TGameSDK.mPayCallback = callback;
                Bundle bundle = new Bundle();
                bundle.putString("url", orderInfo.getTokenUrl());
                bundle.putString("orderRef", orderInfo.getOrderRef());
                bundle.putString("orderId", orderInfo.getOrderId());
                bundle.putString("skuId", orderInfo.getSku());
                bundle.putString("currency", orderInfo.getCurrency());
                bundle.putString("cpOrderId", cpOrderId);
                Intent intent = new Intent(activity, TGXsollaActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                break;
            }
            case GOOGLE_PAY:
                GooglePayManager.getInstance().payWithOrder(
                        activity,
                        orderInfo,
                        cpOrderId,
                        callback);
                break;
            case HUAWEI_PAY:
                // Nothing is launched here for Huawei; only the callback is stored in
                // TGameSDK.hwPayCallback.
                TGameSDK.hwPayCallback = callback;
                break;
            default:
                break;
        }
    }

    public final void requestOrder(OrderInfo orderInfo,
                              String url,
                              Map<String, Object> param,
                              TGOrderCallback callback){
        ApiClient apiClient = new ApiClient();
        apiClient.requestWithToken(url, param, new ApiClient.RequestCallback() {
            @Override
            public void requestSuccess(String data) {
                BaseResponse response;
                // The parser is picked by URL. A URL ending in order.new yields a TextResponse
                // whose text becomes the order id; any other URL yields a PayTokenResponse with
                // the order id, reference and token URL.
                if (url.endsWith("order.new")) {
                    response = TextResponse.fromJson(data);
                } else {
                    response = PayTokenResponse.fromJson(data);
                }
                if (response != null) {
                    // Created for every parsed response but only written in the 921, 922 and 924
                    // branches.
                    LoginPrefs loginPrefs = new LoginPrefs();
                    // Code 0 succeeds only when the payload part is present; a missing token info
                    // or text gives onFailed 2004 instead.
                    if (response.getCode() == 0) {
                        if (response instanceof PayTokenResponse) {
                            PayTokenResponse tokenResponse = (PayTokenResponse) response;
                            if (tokenResponse.getTokenInfo() != null) {
                                orderInfo.setOrderId(tokenResponse.getTokenInfo().getOrderId());
                                orderInfo.setOrderRef(tokenResponse.getTokenInfo().getOrderRef());
                                orderInfo.setTokenUrl(tokenResponse.getTokenInfo().getTokenUrl());
                                if (callback != null){
                                    callback.onSuccess(orderInfo);
                                }
                            }else {
                                if (callback != null){
                                    callback.onFailed(2004 ,"Server returns data exceptions");
                                }
                            }
                        }

                        if (response instanceof TextResponse){
                            TextResponse textResponse = (TextResponse) response;
                            if (textResponse.getText() != null) {
                                orderInfo.setOrderId(textResponse.getText());
                                if (callback != null){
                                    callback.onSuccess(orderInfo);
                                }
                            }else {
                                if (callback != null){
                                    callback.onFailed(2004 , "Server returns data exceptions");
                                }
                            }
                        }
                    } else if (response.getCode() == 922) {
                        // Codes 922, 924 and 921 clear the saved login the same way: empty user id
                        // and tokens, and expiry and login type set to -1. 922 and 924 differ only
                        // in which SDK notice they fire, and both fail with 3002.
                        loginPrefs.setUserId("");
                        loginPrefs.setExpireTime(-1L);
                        loginPrefs.setAccessToken("");
                        loginPrefs.setRefreshToken("");
                        loginPrefs.setLoginType(-1);
                        TGameSDK.loginExpired();
                        if (callback != null){
                            callback.onFailed(3002 , "Invalid access token, another client was authorized.");
                        }
                    } else if (response.getCode() == 924){
                        loginPrefs.setUserId("");
                        loginPrefs.setExpireTime(-1L);
                        loginPrefs.setAccessToken("");
                        loginPrefs.setRefreshToken("");
                        loginPrefs.setLoginType(-1);
                        TGameSDK.accountKickedCallback();
                        if (callback != null){
                            callback.onFailed(3002 , "Invalid access token, another client was authorized.");
                        }
                    } else if (response.getCode() == 921){
                        loginPrefs.setUserId("");
                        loginPrefs.setExpireTime(-1L);
                        loginPrefs.setAccessToken("");
                        loginPrefs.setRefreshToken("");
                        loginPrefs.setLoginType(-1);
                        String msg = response.getMessage();
                        if (!TextUtils.isEmpty(msg)) {
                            // Backslashes are stripped before the message is parsed as JSON;
                            // expired defaults to 0 and reason to null when a key is absent. A
                            // parse error is only logged and skips forbiddenCallback, as does an
                            // empty message, yet the caller still gets 1018.
                            msg = msg.replace("\\","");
                            long expired = 0;
                            String reason = null;
                            try {
                                JSONObject json = new JSONObject(msg);
                                if (json.has("expired")){
                                    expired = json.getLong("expired");
                                }
                                if (json.has("reason")) {
                                    reason = json.getString("reason");
                                }
                                TGameSDK.forbiddenCallback(expired, reason);
                            } catch (JSONException e) {
                                Logger.logDebug("forbiddenCallback==JSONException====="+e);
                                e.printStackTrace();
                            }
                        }
                        if (callback != null){
                            callback.onFailed(1018, "Blocking the current user");
                        }
                    } else {
                        // Any other code reaches the caller with the server's own code and
                        // message.
                        if (callback != null){
                            callback.onFailed(response.getCode(), response.getMessage());
                        }
                    }
                }else {
                    // A null parse result reports 2004.
                    if (callback != null){
                        callback.onFailed(2004 , "Server returns data exceptions");
                    }
                }
            }

            @Override
            public void requestFailure(TGResult result) {
                if (callback != null){
                    // Transport failures pass the TGResult's code and debug message through
                    // unchanged.
                    callback.onFailed(result.getResponseCode(), result.getDebugMessage());
                }
            }
        });
    }
}
