/*
 * Creates a payment order on the server and forwards to the matching web checkout activity. start
 * packs the sku, currency, platform and the optional desc and cpOrderId into extras, and onCreate
 * reads them and calls newPayOrder with method 0 straight away. The five-argument newPayOrder
 * posts the order fields to the PayBy or Xsolla order endpoint, chosen by payPlatform, and maps
 * the server's response code to a TGResult plus PayTokenInfo. On success toWebPay starts
 * TGPayByActivity or TGXsollaActivity with the token url and order ids and closes this activity.
 * On failure the shared TGameSDK.mPayCallback gets onFailed and is cleared. The activity sets no
 * content view.
 */
package ai.infinity.game.sdk.ui;

import ai.infinity.game.R;
import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.api.callback.TGPayCallback;
import ai.infinity.game.api.result.TGResult;
import ai.infinity.game.api.result.TGResults;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import yyds.callback.TokenCallback;
import yyds.network.ApiClient;
import yyds.network.Endpoints;
import app.response.PayTokenInfo;
import app.response.PayTokenResponse;
import common.util.Logger;
import common.util.LoginPrefs;

public class TGPaymentMethodActivity extends Activity {

    public final static String SKU_ID = "skuId";
    public final static String CURRENCY = "currency";
    public final static String PAY_PLATFORM = "payPlatform";
    public final static String DESC = "desc";
    public final static String CP_ORDER_ID = "cpOrderId";

    /**
     * 0 selects the PayBy endpoint and TGPayByActivity; any other value selects Xsolla. If the
     * extra is missing, getInt returns 0, so PayBy is used.
     */
    private int payPlatform;
    private String mSkuId, mCurrency, mDesc, cpOrderId;

    private int payMethod;

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the error paths, plays the dialog exit animation instead of the
        // default transition.
        overridePendingTransition(0, R.anim.dialog_exit_anim);
    }

    public static void start(Context context, int platForm, String skuId, String currency, String desc, String cpOrderId) {
        Intent starter = new Intent(context, TGPaymentMethodActivity.class);
        starter.putExtra(SKU_ID, skuId);
        starter.putExtra(PAY_PLATFORM, platForm);
        starter.putExtra(CURRENCY, currency);
        // An empty desc or cpOrderId is left out of the extras, so initParameters reads it back as
        // null.
        if (!TextUtils.isEmpty(desc)) {
            starter.putExtra(DESC, desc);
        }
        if (!TextUtils.isEmpty(cpOrderId)) {
            starter.putExtra(CP_ORDER_ID, cpOrderId);
        }
        context.startActivity(starter);
    }

    public void initParameters() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            payPlatform = bundle.getInt(PAY_PLATFORM);
            mSkuId = bundle.getString(SKU_ID);
            mCurrency = bundle.getString(CURRENCY);
            mDesc = bundle.getString(DESC);
            cpOrderId = bundle.getString(CP_ORDER_ID);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.dialog_enter_anim, 0);

        initParameters();
        // The payment method is always 0 on this path; the cpOrderId from the extras is passed
        // through unchanged.
        newPayOrder(0, cpOrderId);
    }

    /**
     * 拉起支付页面
     *
     * @param url      拉起 web的路径
     * @param orderRef 订单号
     * @param orderId  订单id，用于查询订单核验结果
     */
    public void toWebPay(String url, String orderRef, String orderId, String cpOrderId) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("orderRef", orderRef);
        bundle.putString("orderId", orderId);
        bundle.putString("skuId", mSkuId);
        bundle.putString("currency", mCurrency);
        bundle.putString("cpOrderId", cpOrderId);
        Class<? extends Activity> targetActivity = TGPayByActivity.class;

        if (payPlatform == 0) {
            targetActivity = TGPayByActivity.class;
        } else {
            targetActivity = TGXsollaActivity.class;
        }

        Intent intent = new Intent(this, targetActivity);
        intent.putExtras(bundle);
        startActivity(intent);
        // Closing after the launch removes this activity from the back stack.
        // TGameSDK.mPayCallback stays set, and TGPayByActivity reports to it when it is destroyed.
        finish();
    }

    /**
     * 下单
     *
     * @param payMethod 支付方式
     */
    public void newPayOrder(int payMethod, String cpOrderId) {
        // toWebPay gets the token url, orderRef and orderId from the server, plus the caller's own
        // cpOrderId rather than any value the server returns.
        this.newPayOrder(mSkuId, mCurrency, payMethod, cpOrderId, new TokenCallback() {
            @Override
            public void onResult(TGResult result, final PayTokenInfo tokenInfo) {
                if (result.isSuccessful()){
                    toWebPay(tokenInfo.getTokenUrl(), tokenInfo.getOrderRef(), tokenInfo.getOrderId(), cpOrderId);
                }else {
                    // Only the failure path reports here; on success the callback is left for the
                    // checkout activity.
                    TGPayCallback mPayCallback = TGameSDK.mPayCallback;
                    if (mPayCallback != null) {
                        mPayCallback.onFailed(result.getResponseCode(), result.getDebugMessage());
                        TGameSDK.mPayCallback = null;
                    }
                    finish();
                }
            }
        });
    }

    /**
     * 下单
     *
     * @param sku          sku的id
     * @param currency     币种
     * @param callback 获得token地址以及订单相关信息的回调
     */
    public void newPayOrder(String sku, String currency, final int payMethod, final String cpOrderId, final TokenCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("env", TGameSDK.PAY_ENV);
        params.put("sku", sku);
        params.put("currency", currency);
        params.put("method", payMethod);
        // desc is sent only when it is non-empty, while cpOrderId below is put into the map even
        // when it is null.
        if (!TextUtils.isEmpty(mDesc)) {
            params.put("desc", mDesc);
        }
        params.put("cpOrderId", cpOrderId);
        String url;

        // The same payPlatform test as in toWebPay, so the order endpoint and the checkout
        // activity always match.
        if (payPlatform == 0) {
            url = Endpoints.getOrderNewPaybyUrl();
        } else {
            url = Endpoints.getOrderNewXsollaUrl();
        }
        ApiClient client = new ApiClient();
        client.requestWithToken(url, params, new ApiClient.RequestCallback() {
            @Override
            public void requestFailure(TGResult result) {
                if (callback != null) {
                    callback.onResult(result, null);
                }
            }

            public void requestNoConnect() {
                if (callback != null) {
                    callback.onResult(TGResults.NOT_NETWORK, null);
                }
            }

            @Override
            public void requestSuccess(String respData) {
                LoginPrefs mSPHelper = new LoginPrefs();
                PayTokenResponse response = PayTokenResponse.fromJson(respData);
                // A body that PayTokenResponse cannot parse gives DATA_EXCEPTIONS.
                if (response == null) {
                    if (callback != null) {
                        callback.onResult(TGResults.DATA_EXCEPTIONS, null);
                    }
                    return;
                }

                // Code 0 counts as success only when a token with a non-empty url is present;
                // otherwise the result is UNKNOWN.
                if (response.getCode() == 0) {
                    if (response.getTokenInfo() == null || TextUtils.isEmpty(response.getTokenInfo().getTokenUrl())) {
                        if (callback != null) {
                            callback.onResult(TGResults.UNKNOWN, null);
                        }
                    } else {
                        callback.onResult(TGResults.SUCCEED, response.getTokenInfo());
                    }
                } else if (response.getCode() == 922) {
                    mSPHelper.setUserId("");
                    mSPHelper.setAccessToken("");
                    mSPHelper.setRefreshToken("");
                    mSPHelper.setExpireTime(-1L);
                    mSPHelper.setLoginType(-1);

                    TGameSDK.loginExpired();
                    if (callback != null) {
                        callback.onResult(TGResults.UNAUTHORIZE, null);
                    }
                } else if (response.getCode() == 924) {
                    mSPHelper.setUserId("");
                    mSPHelper.setAccessToken("");
                    mSPHelper.setRefreshToken("");
                    mSPHelper.setExpireTime(-1L);
                    mSPHelper.setLoginType(-1);

                    TGameSDK.accountKickedCallback();
                    if (callback != null) {
                        callback.onResult(TGResults.UNAUTHORIZE, null);
                    }
                } else if (response.getCode() == 921) {
                    mSPHelper.setUserId("");
                    mSPHelper.setExpireTime(-1L);
                    mSPHelper.setAccessToken("");
                    mSPHelper.setRefreshToken("");
                    mSPHelper.setLoginType(-1);

                    String msg = response.getMessage();
                    if (!TextUtils.isEmpty(msg)) {
                        // The message is JSON with escaped quotes; removing backslashes turns
                        // {\"expired\":0} into {"expired":0}. That gives expired 0 and reason
                        // null, which are passed to forbiddenCallback.
                        String msgCopy = msg.replace("\\", "");
                        String reason = null;
                        long expired = 0L;
                        JSONObject object = null;
                        try {
                            object = new JSONObject(msgCopy);
                            if (object.has("reason")) {
                                reason = object.getString("reason");
                            }
                            if (object.has("expired")) {
                                expired = object.getLong("expired");
                            }
                            TGameSDK.forbiddenCallback(expired, reason);
                        } catch (JSONException e) {
                            Logger.logDebug("forbiddenCallback==JSONException=====" + e);
                            e.printStackTrace();
                        }
                    }
                    if (callback != null) {
                        callback.onResult(TGResults.FORBIDDEN, null);
                    }
                } else {
                    if (callback != null) {
                        // Any other code is passed on as CUSTOM with the server's own code and
                        // message.
                        callback.onResult(TGResults.CUSTOM(response.getCode(), response.getMessage()), null);
                    }
                }
            }
        });
    }
}
