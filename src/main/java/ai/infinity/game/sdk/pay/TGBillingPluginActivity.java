/*
 * Runs one purchase inside an Activity: onCreate reads the SKU details and game order id from the
 * launching Intent, fills orderInfo and asks the server to create an order. When the server
 * returns an order id, it is stored in orderInfo, and startBillingIntent opens an external billing
 * plugin with request code 6668. onActivityResult then reports the plugin's outcome to the confirm
 * endpoint, and a successful confirm leads to queryOrder, which hands the final order to the
 * PayManager pay callback. Unhandled server codes at each network step go to handleErrorResponse.
 */
package ai.infinity.game.sdk.pay;

import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.api.bean.pay.OrderInfo;
import ai.infinity.game.api.bean.pay.TGSkuDetails;
import ai.infinity.game.api.callback.TGPayCallback;
import ai.infinity.game.api.result.TGResult;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import yyds.base.BaseResponse;
import yyds.callback.ResultCallback;
import app.response.OrderResponse;
import app.response.TextResponse;
import app.response.UpdateConfig;
import yyds.network.ApiClient;
import yyds.network.Endpoints;
import app.payment.PayManager;
import common.util.LoginPrefs;
import common.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TGBillingPluginActivity extends Activity {
    /**
     * Shared across the asynchronous steps: onCreate fills the product fields and createOrder's
     * success path adds the server order id. reportPayResult adds status and reference, and
     * onActivityResult reads the order id back.
     */
    public OrderInfo orderInfo = new OrderInfo();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6668 is the request code startBillingIntent uses, so results from other launches are
        // ignored here.
        if (requestCode == 6668) {
            String status = "1";
            if (resultCode == RESULT_OK) {
                status= "1";
                // The plugin returns purchaseToken and orderRef as extras; they are forwarded as
                // the orderToken and orderRef confirm parameters with status "1".
                String purchaseToken = data.getStringExtra("purchaseToken");
                String orderRef = data.getStringExtra("orderRef");
                reportPayResult(orderInfo.getOrderId(), status, orderRef, purchaseToken, PayManager.getInstance().getPayCallback());
            } else {
                // Any other result code, including RESULT_CANCELED when the user backs out, is
                // reported as status "2" with no reference or token.
                status = "2";
                reportPayResult(orderInfo.getOrderId(), status, null, null, PayManager.getInstance().getPayCallback());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without skuDetails the flow fails with 2003 and finishes before any request; cpOrderId
        // is not checked and is passed on as given, even when null.
        TGSkuDetails skuDetails = (TGSkuDetails) getIntent().getSerializableExtra("skuDetails");
        String cpOrderId = getIntent().getStringExtra("cpOrderId");
        if (skuDetails == null) {
            PayManager.getInstance().getPayCallback().onFailed(2003, "Parameter error");
            finish();
            return;
        }
        orderInfo.setDesc(skuDetails.getDescription());
        // Numeric values are turned into text by appending an empty string, so a price of 0.99 is
        // stored as "0.99".
        orderInfo.setEnv(TGameSDK.PAY_ENV + "");
        orderInfo.setSku(skuDetails.getSku());
        orderInfo.setAmount(skuDetails.getPrice() + "");
        orderInfo.setCurrency(skuDetails.getCurrency());
        orderInfo.setCpOrderId(cpOrderId);
        // orderInfo must be filled before this call, because createOrder reads its description to
        // decide whether to send desc.
        createOrder(TGBillingPluginActivity.this, skuDetails, cpOrderId, PayManager.getInstance().getPayCallback());
    }
    public final void startBillingIntent(String sku) {
        // The plugin's package name comes from the app config, fetched asynchronously; when the
        // config has no payment section, no Intent is started and the activity stays open.
        TGameSDK.getAppConfig(new ResultCallback() {
            @Override
            public void onResult(TGResult tgResult, UpdateConfig updateConfig) {
                if(updateConfig.getPayment() != null) {
                    try {
                        Intent intent = new Intent();
                        Uri uri = new Uri.Builder()
                                .scheme("payment")
                                .authority(updateConfig.getPayment().getPluginPackageName())
                                .appendPath("billing")
                                .appendQueryParameter("sku", sku)
                                .build();
                        intent.setData(uri);
                        // If no activity handles the Uri, startActivityForResult throws
                        // ActivityNotFoundException, which is caught and only printed.
                        startActivityForResult(intent, 6668);
                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * 创建到服务器上的订单
     */
    public void createOrder(final Activity activity, final TGSkuDetails skuDetails, final String cpOrderId, final TGPayCallback payCallback) {
        // Sends the fixed channel "1" to the new-order endpoint with the user's token. The request
        // also carries the current pay environment and the SKU's id, price and currency.
        Map<String, Object> params = new HashMap<>();
        params.put("channel", "1");
        params.put("env", TGameSDK.PAY_ENV);
        params.put("sku", skuDetails.getSku());
        params.put("amount", skuDetails.getPrice());
        params.put("currency", skuDetails.getCurrency());
        // desc is sent only when onCreate copied a non-empty description into orderInfo.
        if(!TextUtils.isEmpty(orderInfo.getDesc())){
            params.put("desc", orderInfo.getDesc());
        }
        params.put("cpOrderId", cpOrderId);
        ApiClient client = new ApiClient();
        client.requestWithToken(Endpoints.getOrderNewUrl(), params, new ApiClient.RequestCallback() {
            @Override
            public void requestSuccess(String jsonResult) {
                // Four outcomes follow. A null parse result, or code 0 without text, fails with
                // 2004 and finishes. Code 0 with text launches the plugin and keeps the activity
                // open for its result. Any other code goes to handleErrorResponse and finishes.
                TextResponse orderResult = TextResponse.fromJson(jsonResult);
                if (orderResult != null) {
                    LoginPrefs loginPrefs = new LoginPrefs();
                    if (orderResult.getCode() == 0) {
                        if (orderResult.getText() != null) {
                            // The text field is taken as the server order id and kept so
                            // onActivityResult can confirm this order.
                            getOrderInfo(TGBillingPluginActivity.this).setOrderId(orderResult.getText());
                            TGBillingPluginActivity.launchBillingPlugin(TGBillingPluginActivity.this, skuDetails.getSku());
                        } else {
                            if (payCallback != null) {
                                payCallback.onFailed(2004, "Server returns data exceptions");
                            }
                            finish();
                        }
                    } else {
                        dispatchErrorResponse(TGBillingPluginActivity.this, orderResult, loginPrefs, payCallback);
                        finish();
                    }
                } else {
                    if (payCallback != null) {
                        payCallback.onFailed(2004, "Server returns data exceptions");
                    }
                    finish();
                }
            }


            @Override
            public void requestFailure(TGResult tgResult) {
                // Transport failures pass the TGResult code and debug message to the callback
                // unchanged and end the activity.
                if (payCallback != null) {
                    payCallback.onFailed(tgResult.getResponseCode(), tgResult.getDebugMessage());
                }
                finish();
            }
        });
    }

    /**
     * Codes 922, 924 and 921 (UNAUTHORIZED, INVALID_ACCESS_TOKEN and USER_BLOCKED in ResponseCode)
     * first wipe the stored login: empty user id and tokens, expire time -1 and login type -1.
     * Every branch, these and any other code, ends by passing the server's code and message to
     * payCallback.onFailed when a callback is given. This method never finishes the activity; its
     * callers do.
     */
    public final void handleErrorResponse(BaseResponse orderResult, LoginPrefs loginPrefs, TGPayCallback payCallback) {
        if (orderResult.getCode() == 922) {
            loginPrefs.setUserId("");
            loginPrefs.setExpireTime(-1L);
            loginPrefs.setAccessToken("");
            loginPrefs.setRefreshToken("");
            loginPrefs.setLoginType(-1);
            TGameSDK.loginExpired();
            if (payCallback != null) {
                payCallback.onFailed(orderResult.getCode(), orderResult.getMsg());
            }
        } else if (orderResult.getCode() == 924) {
            loginPrefs.setUserId("");
            loginPrefs.setExpireTime(-1L);
            loginPrefs.setAccessToken("");
            loginPrefs.setRefreshToken("");
            loginPrefs.setLoginType(-1);
            TGameSDK.accountKickedCallback();
            if (payCallback != null) {
                payCallback.onFailed(orderResult.getCode(), orderResult.getMsg());
            }
        } else if (orderResult.getCode() == 921) {
            loginPrefs.setUserId("");
            loginPrefs.setExpireTime(-1L);
            loginPrefs.setAccessToken("");
            loginPrefs.setRefreshToken("");
            loginPrefs.setLoginType(-1);
            // For 921 the message carries JSON with optional reason and expired keys, and
            // backslashes are removed first so an escaped body such as {\"reason\":\"x\"} parses.
            // For {"reason":"x","expired":3600}, forbiddenCallback gets 3600 and "x". A missing
            // key gives null or 0, and unparsable text is only logged, skipping forbiddenCallback.
            String msg = orderResult.getMsg();
            if (!TextUtils.isEmpty(msg)) {
                msg = msg.replace("\\", "");
                long expired=0;
                String reason=null;
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    reason = jsonObject.has("reason") ? jsonObject.getString("reason") : null;
                    expired = jsonObject.has("expired") ? jsonObject.getLong("expired") : 0;

                    TGameSDK.forbiddenCallback(expired, reason);
                } catch (JSONException e) {
                    Logger.logDebug("forbiddenCallback"+"==JSONException====="+e);
                    e.printStackTrace();
                }
            }
            // The callback still receives the original message, with its backslashes left in.
            if (payCallback != null) {
                payCallback.onFailed(orderResult.getCode(), orderResult.getMsg());
            }
        } else {
            if (payCallback != null) {
                payCallback.onFailed(orderResult.getCode(), orderResult.getMsg());
            }
        }
    }

    /**
     * status is "1" for a completed purchase and "2" otherwise; orderRef and orderToken are sent
     * only when non-empty. orderInfo is updated only when a callback is given, and a null orderRef
     * is stored there as the text "null" because of the string concatenation.
     */
    public void reportPayResult(final String orderId, final String status, final String orderRef, final String orderToken, TGPayCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("status", status);
        if(!TextUtils.isEmpty(orderRef)) {
            params.put("orderRef", orderRef);
        }
        if(!TextUtils.isEmpty(orderToken)) {
            params.put("orderToken", orderToken);
        }
        if(null != callback) {
            orderInfo.setStatus(status);
            orderInfo.setOrderRef("" + orderRef);
        }
        ApiClient client = new ApiClient();
        client.requestWithToken(Endpoints.getOrderConfirmUrl(), params, new ApiClient.RequestCallback() {
            @Override
            public void requestSuccess(String jsonResult) {
                // Codes 0 and 255002 both drop the locally saved order from LoginPrefs and, with a
                // callback, move on to queryOrder for the final state. Every other code goes to
                // handleErrorResponse and ends the activity.
                BaseResponse baseResponse = BaseResponse.fromJson(jsonResult);
                LoginPrefs loginPrefs = new LoginPrefs();
                if (baseResponse.getCode() == 0) {
                    loginPrefs.removeOrder(orderId);
                    if (callback != null) {
                        queryOrder(orderId, callback);
                    }
                } else if (baseResponse.getCode() == 255002) {
                    loginPrefs.removeOrder(orderId);
                    if (callback != null) {
                        if (callback != null) {
                            queryOrder(orderId, callback);
                        }
                    }
                } else {
                    dispatchErrorResponse(TGBillingPluginActivity.this, baseResponse, loginPrefs, callback);
                    finish();
                }
            }

            @Override
            public void requestFailure(TGResult tgResult) {
                if (callback != null) {
                    callback.onFailed(tgResult.getResponseCode(), tgResult.getDebugMessage());
                }
                finish();
            }
        });
    }

    public void queryOrder(final String orderId, final TGPayCallback callback) {
        // This check runs before the query request, so without the billing library the callback
        // gets 1006 even though the confirm step already succeeded.
        try {
            //Check to see if the billing library exists
            Class.forName("com.android.billingclient.api.BillingClient");
        } catch (ClassNotFoundException e) {
            if (callback != null) {
                callback.onFailed(1006, "Does not support payment");
            }
            finish();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        ApiClient client = new ApiClient();
        client.requestWithToken(Endpoints.getOrderQueryUrl(), params, new ApiClient.RequestCallback() {
            @Override
            public void requestSuccess(String jsonResult) {
                final OrderResponse orderResult = OrderResponse.fromJson(jsonResult);
                LoginPrefs loginPrefs = new LoginPrefs();
                // Code 0 here is the only path in this file that calls onSuccess, passing the
                // server's order info and its game order id.
                if (orderResult.getCode() == 0) {
                    if (callback != null) {
                        callback.onSuccess(orderResult.getOrderInfo(), orderResult.getOrderInfo().getCpOrderId());
                    }
                    finish();
                } else {
                    dispatchErrorResponse(TGBillingPluginActivity.this, orderResult, loginPrefs, callback);
                    finish();
                }
            }

            @Override
            public void requestFailure(TGResult tgResult) {
                if (callback != null) {
                    callback.onFailed(tgResult.getResponseCode(), tgResult.getDebugMessage());
                }
                finish();
            }
        });
    }

    /**
     * These static helpers just forward to instance methods on the given activity, which is how
     * the anonymous request callbacks reach it.
     */
    public  static void  dispatchErrorResponse(TGBillingPluginActivity activity, BaseResponse orderResult, LoginPrefs loginPrefs, TGPayCallback payCallback) {
        activity.handleErrorResponse(orderResult, loginPrefs, payCallback);
    }


    public static  void launchBillingPlugin(TGBillingPluginActivity activity, String sku) {
        activity.startBillingIntent(sku);
    }
    /**
     * Returns the activity's own orderInfo object, so changes made through it, like setOrderId in
     * createOrder, update the shared order state.
     */
    public static OrderInfo getOrderInfo(TGBillingPluginActivity activity) {
        return activity.orderInfo;
    }
}
