/*
 * Bridges the host activity and TGameSDK for a Unity game. Lifecycle callbacks are forwarded to
 * the SDK, and each incoming Unity message is posted to the UI thread, where dispatch picks the
 * SDK call by its "type" field. Every reply, from either side, goes through send, which builds one
 * JSON object from Gson-serialized result data plus code and msg and hands it to the registered
 * ISendToUnity. setMainActivity must run before onCreate and before any message, because both use
 * the stored activity. A sender registered late only loses the replies produced before it was set.
 * Account kick notices arrive as "onAccountKicked" with code 0 and the notice text as msg.
 */
package com.sdk.amuseGame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sdk.CysSDKLog;
import com.sdk.ISdkController;
import com.sdk.ISendToUnity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.api.bean.pay.OrderInfo;
import ai.infinity.game.api.bean.pay.TGSkuDetails;
import ai.infinity.game.api.bean.push.TGMessage;
import ai.infinity.game.api.bean.share.BotimObject;
import ai.infinity.game.api.bean.share.ImageObject;
import ai.infinity.game.api.bean.share.InviteObject;
import ai.infinity.game.api.bean.share.NoticeObject;
import ai.infinity.game.api.bean.user.TGTokenInfo;
import ai.infinity.game.api.bean.user.TGUserInfo;
import ai.infinity.game.api.bean.user.VersionInfo;
import ai.infinity.game.api.callback.TGAvailableTokenCallback;
import ai.infinity.game.api.callback.TGCashierCallback;
import ai.infinity.game.api.callback.TGInitCallback;
import ai.infinity.game.api.callback.TGOrderCallback;
import ai.infinity.game.api.callback.TGPayCallback;
import ai.infinity.game.api.callback.TGResultCallback;
import ai.infinity.game.api.callback.TGUserInfoCallback;
import ai.infinity.game.api.callback.TGVersionUpdateCallback;
import ai.infinity.game.api.callback.TrackEventCallback;
import ai.infinity.game.api.callback.UserStatusCallback;
import ai.infinity.game.api.result.TGResult;
import ai.infinity.game.api.result.TGResults;
import ai.infinity.game.sdk.bean.ShareObject;
import ai.infinity.game.sdk.pay.TGPaymentPlatform;

/**
 * amuseGame（TGameSDK）的接入：把Activity的生命周期转给SDK，把Unity的消息按"type"分发到同名的
 * TGameSDK调用，结果以 Send(type, succ, 结果字段) 发回Unity。
 * Message fields are named as the TGameSDK parameters; an answer carries code/msg of the result
 * and the fields of the returned bean (a returned list goes under "list").
 */
public class AmuseGameSdkController implements ISdkController {
    /**
     * One Gson instance serves both directions, binding incoming objects to SDK beans and turning
     * SDK beans back into JSON; Gson instances are safe to share between threads.
     */
    private static final Gson GSON = new Gson();

    /**
     * Used by nearly every SDK call and by runOnUiThread, so it must be set before onCreate or the
     * first message.
     */
    private Activity activity;
    /**
     * When this is still null, send builds the reply and then drops it.
     */
    private ISendToUnity unitySender;

    @Override
    public void setUnitySender(ISendToUnity sender) {
        unitySender = sender;
    }

    @Override
    public void setMainActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 初始化结果以"init"发送；之后的事件以回调方法名作为type发送
        TGameSDK.init(activity, new TGInitCallback() {
            @Override
            public void initComplete(TGResult result) {
                // The init result is the only event sent with the SDK's own result; the other
                // callbacks below report SUCCEED and carry their data as fields.
                send("init", result, null);
            }

            @Override
            public void onLoginExpired() {
                send("onLoginExpired", TGResults.SUCCEED, null);
            }

            @Override
            public void onForbiddenCallback(long time, String reason) {
                // The two extra values become top-level fields next to code and msg, for example
                // {"code":…,"msg":…,"time":120,"reason":"…"}; a null reason is left out by putOpt.
                send("onForbiddenCallback", TGResults.SUCCEED, null, "time", time, "reason", reason);
            }

            @Override
            public void onMessageReceived(TGMessage message) {
                // The message's fields are serialized by Gson straight into the top level of the
                // reply.
                send("onMessageReceived", TGResults.SUCCEED, message);
            }
        });
        // 账号被踢下线通知
        TGameSDK.addAccountKickedNotification(notice -> send("onAccountKicked", true, 0, notice, null));
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onStart() {
        // Each lifecycle call gets its own Answer, so its outcome reaches Unity under a type such
        // as "start" or "pause".
        TGameSDK.start(activity, new Answer("start"));
    }

    @Override
    public void onResume() {
        TGameSDK.resume(activity, new Answer("resume"));
    }

    @Override
    public void onPause() {
        TGameSDK.pause(activity, new Answer("pause"));
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        TGameSDK.destroy(activity, new Answer("destroy"));
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Login and share redirects reach the SDK through its own callback activities.
    }

    @Override
    public Context getNewAttachBaseContext(Context newBase) {
        // Returns the context unchanged, so the host attaches exactly what it was given.
        return newBase;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean isShouldSkipBaseBackPressed() {
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void performUnityMessage(final JSONObject inputJson) throws Exception {
        // runOnUiThread runs at once when already on the UI thread and posts otherwise. dispatch
        // catches every Exception, so a failed message is answered rather than thrown back to this
        // caller.
        activity.runOnUiThread(() -> dispatch(inputJson));
    }

    /**
     * 按"type"调用同名的TGameSDK方法。A missing field, a bad value or an unknown type is answered
     * with succ false; nothing thrown here leaves the UI thread.
     */
    private void dispatch(JSONObject msg) {
        // optString yields "" when "type" is missing; "" matches no case and is answered as an
        // unknown type under the empty type.
        final String type = msg.optString("type");
        // One Answer per message keeps the incoming type, so any later SDK callback replies with
        // the same type Unity sent.
        final Answer answer = new Answer(type);
        try {
            switch (type) {
                // 登录
                case "startLogin":
                    // Answer implements all the callback interfaces the SDK overloads expect, so
                    // the same object serves login, token, version and payment calls.
                    TGameSDK.startLogin(activity, answer);
                    break;
                case "guestLogin":
                    TGameSDK.guestLogin(activity, answer);
                    break;
                case "googleLogin":
                    TGameSDK.googleLogin(activity, answer);
                    break;
                case "facebookLogin":
                    TGameSDK.facebookLogin(activity, answer);
                    break;
                case "twitterLogin":
                    TGameSDK.twitterLogin(activity, answer);
                    break;
                case "botimLogin":
                    TGameSDK.botimLogin(activity, answer);
                    break;
                case "webLogin":
                    TGameSDK.webLogin(activity, answer);
                    break;
                case "logout":
                    TGameSDK.logout(activity, answer);
                    break;
                case "getAvailableAccessToken":
                    TGameSDK.getAvailableAccessToken(answer);
                    break;
                // 配置、客服、迁移码
                case "checkVersionUpdate":
                    TGameSDK.checkVersionUpdate(answer);
                    break;
                case "openPrivacyPolicyAndUserAgreement":
                    TGameSDK.openPrivacyPolicyAndUserAgreement(activity, answer);
                    break;
                case "customerService":
                    TGameSDK.customerService(activity);
                    // These calls take no callback, so success is reported as soon as the call
                    // returns, not when the user finishes in the opened screen.
                    answer.onResult(TGResults.SUCCEED);
                    break;
                case "setMigrationCode":
                    // A missing "code" makes getString throw JSONException, which is answered as a
                    // parameter error; Android's org.json returns a numeric value as its text.
                    TGameSDK.setMigrationCode(msg.getString("code"));
                    answer.onResult(TGResults.SUCCEED);
                    break;
                case "copyMigrationCode":
                    TGameSDK.copyMigrationCode(activity, msg.getString("code"));
                    answer.onResult(TGResults.SUCCEED);
                    break;
                case "downloadApp":
                    TGameSDK.downloadApp(activity);
                    answer.onResult(TGResults.SUCCEED);
                    break;
                // 分享、好友
                case "shareToBotimApp":
                    // An unknown shareType throws IllegalArgumentException inside shareObject and
                    // is answered as a parameter error before the SDK is called.
                    TGameSDK.shareToBotimApp(activity, shareObject(msg), answer);
                    break;
                case "shareToBotimServer":
                    TGameSDK.shareToBotimServer(activity, shareObject(msg), answer);
                    break;
                case "shareToFacebook":
                    TGameSDK.shareToFacebook(activity, answer);
                    break;
                case "getBotimFriendsList":
                    // The list callback sends the returned list under "list", for example
                    // {"list":[…],"code":…,"msg":…}; the lambda captures the final type.
                    TGameSDK.getBotimFriendsList(activity, (result, list) -> send(type, result, list));
                    break;
                case "getBotimPlayingFriendsList":
                    TGameSDK.getBotimPlayingFriendsList(activity, (result, list) -> send(type, result, list));
                    break;
                case "getFriendsList":
                    TGameSDK.getFriendsList(activity, (result, list) -> send(type, result, list));
                    break;
                case "getPlayingFriendsList":
                    TGameSDK.getPlayingFriendsList(activity, (result, list) -> send(type, result, list));
                    break;
                // 支付
                case "queryGoogleSkuDetailsAsync":
                    // The JSON array is copied into a plain List because the SDK query takes a
                    // List of strings; an empty array yields an empty list, and a missing
                    // "skuList" is a parameter error.
                    List<String> skuList = new ArrayList<>();
                    JSONArray skus = msg.getJSONArray("skuList");
                    for (int i = 0; i < skus.length(); i++) {
                        skuList.add(skus.getString(i));
                    }
                    TGameSDK.queryGoogleSkuDetailsAsync(skuList, (result, list) -> send(type, result, list));
                    break;
                case "paymentGoogle":
                    // The presence of "details" chooses the overload; a key present with a JSON
                    // null still takes this branch, and getJSONObject then throws, which is
                    // answered as a parameter error.
                    if (msg.has("details")) {
                        TGameSDK.paymentGoogle(activity, bean(msg, "details", TGSkuDetails.class), string(msg, "extra"), answer);
                    } else {
                        // Without details both productId and orderId are required, while extra may
                        // be missing.
                        TGameSDK.paymentGoogle(activity, msg.getString("productId"), msg.getString("orderId"), string(msg, "extra"), answer);
                    }
                    break;
                case "paymentByCashier":
                    TGameSDK.paymentByCashier(activity, answer);
                    break;
                case "createOrder":
                    // valueOf needs the exact enum constant name and throws
                    // IllegalArgumentException for any other text, for example a lowercase name;
                    // onSelectPayment sends back name(), so Unity can return the same string here.
                    TGameSDK.createOrder(activity, TGPaymentPlatform.valueOf(msg.getString("platform")),
                            bean(msg, "details", TGSkuDetails.class), string(msg, "extra"), answer);
                    break;
                case "payment":
                    TGameSDK.payment(activity, TGPaymentPlatform.valueOf(msg.getString("platform")),
                            bean(msg, "orderInfo", OrderInfo.class), string(msg, "extra"), answer);
                    break;
                case "paymentPayBy":
                    // Only productId is required; orderId, price and extra become null when
                    // missing or null.
                    TGameSDK.paymentPayBy(activity, msg.getString("productId"), string(msg, "orderId"),
                            string(msg, "price"), string(msg, "extra"), answer);
                    break;
                case "paymentXsolla":
                    TGameSDK.paymentXsolla(activity, msg.getString("productId"), string(msg, "orderId"),
                            string(msg, "price"), string(msg, "extra"), answer);
                    break;
                case "orderQuery":
                    TGameSDK.orderQuery(msg.getString("orderId"), answer);
                    break;
                case "checkUnconfirmedOrder":
                    TGameSDK.checkUnconfirmedOrder(answer);
                    break;
                // 数据上报
                case "trackEvent":
                    // optBoolean is false when "callback" is absent, so by default the event is
                    // sent without waiting and success is reported at once.
                    if (msg.optBoolean("callback")) {
                        // optJSONObject gives null for a missing or non-object paramsMap, and map
                        // keeps it null, so the SDK receives null rather than an empty map.
                        TGameSDK.trackEvent(msg.getString("eventName"), map(msg.optJSONObject("paramsMap")), answer);
                    } else {
                        TGameSDK.trackEvent(msg.getString("eventName"), map(msg.optJSONObject("paramsMap")));
                        answer.onResult(TGResults.SUCCEED);
                    }
                    break;
                case "analyticsAdClick":
                    // get throws JSONException for any absent key, so every field here is
                    // required; each value is passed with the type org.json parsed it as, and keys
                    // are read exactly as written.
                    TGameSDK.analyticsAdClick(msg.get("adUnitId"), msg.get("adFormat"), msg.get("adNetword"));
                    answer.onResult(TGResults.SUCCEED);
                    break;
                case "analyticsRank":
                    // Unlike trackEvent, paramsMap is required here, since getJSONObject throws
                    // when it is missing or not an object.
                    TGameSDK.analyticsRank(map(msg.getJSONObject("paramsMap")));
                    answer.onResult(TGResults.SUCCEED);
                    break;
                case "analyticsVipInfo":
                    TGameSDK.analyticsVipInfo(msg.get("vipLv"), msg.get("num"), msg.get("expirationDate"));
                    answer.onResult(TGResults.SUCCEED);
                    break;
                case "analyticsActiveRole":
                    TGameSDK.analyticsActiveRole(msg.get("region"), msg.get("serverId"), msg.get("role"), msg.get("level"));
                    answer.onResult(TGResults.SUCCEED);
                    break;
                case "analyticsReward":
                    TGameSDK.analyticsReward(msg.get("rewardId"), msg.get("rewardNum"), msg.get("rewardMethod"));
                    answer.onResult(TGResults.SUCCEED);
                    break;
                case "analyticsGuide":
                    TGameSDK.analyticsGuide(map(msg.getJSONObject("paramsMap")));
                    answer.onResult(TGResults.SUCCEED);
                    break;
                case "analyticsPurchase":
                    TGameSDK.analyticsPurchase(msg.get("currency"), msg.get("totalPrice"), msg.get("orderId"),
                            msg.get("productId"), msg.get("price"), msg.get("quantity"), msg.get("description"));
                    answer.onResult(TGResults.SUCCEED);
                    break;
                default:
                    // Reached for any unlisted type, including the empty type of a message without
                    // one.
                    answer.onResult(TGResults.UNKNOWN("Unknown type: " + type));
                    break;
            }
        } catch (JSONException | IllegalArgumentException | JsonParseException e) {
            // 缺少字段或取值不对
            CysSDKLog.Error("exception(performUnityMessage " + type + "): " + e.getMessage());
            // Parsing failures keep PARAMETER_ERROR's response code and carry the exception text
            // as msg, so Unity can tell bad input apart from SDK failures.
            answer.onResult(TGResults.CUSTOM(TGResults.PARAMETER_ERROR.getResponseCode(), e.getMessage()));
        } catch (Exception e) {
            // Any other exception is logged and answered with UNKNOWN and its toString, which
            // includes the exception's class name.
            CysSDKLog.Error("exception(performUnityMessage " + type + "): " + e);
            answer.onResult(TGResults.UNKNOWN(e.toString()));
        }
    }

    /**
     * 分享对象，由"shareType"选择：image(uri)、notice/botim(uid, title, text, imgUrl)、invite。
     */
    private static ShareObject shareObject(JSONObject msg) throws JSONException {
        // shareType is required; a missing value throws JSONException, which dispatch answers as a
        // parameter error.
        String shareType = msg.getString("shareType");
        switch (shareType) {
            case "image":
                // Uri.parse does not validate the text, so a malformed uri is passed on to the SDK
                // as given.
                return new ImageObject(Uri.parse(msg.getString("uri")));
            case "notice":
                // All four fields are optional and become null when missing.
                return new NoticeObject(string(msg, "uid"), string(msg, "title"), string(msg, "text"), string(msg, "imgUrl"));
            case "botim":
                return new BotimObject(string(msg, "uid"), string(msg, "title"), string(msg, "text"), string(msg, "imgUrl"));
            case "invite":
                // Invite shares read no fields from the message.
                return new InviteObject();
            default:
                throw new IllegalArgumentException("Unknown shareType: " + shareType);
        }
    }

    /** An optional text field: null when missing or null. */
    private static String string(JSONObject msg, String name) throws JSONException {
        // isNull is true both for a missing key and for a JSON null; for example {"extra":null}
        // gives null, and {"extra":5} gives "5".
        return msg.isNull(name) ? null : msg.getString(name);
    }

    /** A required JSON object field bound to a bean by its field names (TGSkuDetails, OrderInfo). */
    private static <T> T bean(JSONObject msg, String name, Class<T> beanClass) throws JSONException {
        // The object is reserialized to text and bound by field name; a missing or non-object
        // field throws JSONException, and a value of the wrong type throws JsonParseException, and
        // dispatch catches both.
        return GSON.fromJson(msg.getJSONObject(name).toString(), beanClass);
    }

    /** JSON object -> Map; null stays null. */
    private static Map<String, Object> map(JSONObject object) {
        if (object == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // opt returns values as org.json holds them: nested objects and arrays stay JSONObject
            // and JSONArray, and a JSON null stays JSONObject.NULL.
            map.put(key, object.opt(key));
        }
        return map;
    }

    private void send(String type, TGResult result, Object bean, Object... more) {
        // Unpacks the result into success flag, response code and debug message, so every reply
        // carries the same code and msg fields.
        send(type, result.isSuccessful(), result.getResponseCode(), result.getDebugMessage(), bean, more);
    }

    /**
     * 结果发给Unity：bean的字段（列表放在"list"下），再加code、msg和成对的附加字段。
     */
    private void send(String type, boolean succ, int code, String msg, Object bean, Object... more) {
        // Starting from an empty object means code and msg are still sent when there is no bean.
        JSONObject object = new JSONObject();
        try {
            if (bean instanceof List) {
                // A list cannot be the top-level object, so Gson's array text is reparsed and
                // stored under "list".
                object.put("list", new JSONArray(GSON.toJson(bean)));
            } else if (bean != null) {
                // A bean replaces the empty object, so its fields sit at the top level; a bean
                // that Gson does not serialize as an object makes this constructor throw.
                object = new JSONObject(GSON.toJson(bean));
            }
            // code and msg overwrite any bean fields with the same names; putOpt skips a null msg.
            object.put("code", code);
            object.putOpt("msg", msg);
            // Extras are read as key/value pairs, and a trailing odd element is ignored; for
            // example ("time", 30, "reason", null) adds only time, because putOpt skips null
            // values.
            for (int i = 0; i + 1 < more.length; i += 2) {
                object.putOpt((String) more[i], more[i + 1]);
            }
        } catch (JSONException e) {
            // After a JSONException the object built so far is still sent, possibly without code
            // and msg.
            CysSDKLog.Error("exception(AmuseGameSdkController::send): " + e.getMessage());
        }
        if (unitySender != null) {
            unitySender.Send(type, succ, object);
        }
    }

    /**
     * 一条消息的回调：实现TGameSDK各个回调接口，把结果以消息的type发给Unity。
     */
    private class Answer implements TGResultCallback, TGUserInfoCallback, UserStatusCallback,
            TGAvailableTokenCallback, TGVersionUpdateCallback, TGPayCallback, TGOrderCallback,
            TGCashierCallback, TrackEventCallback {
        /**
         * The type of the message or lifecycle event this callback answers for.
         */
        private final String type;

        Answer(String type) {
            this.type = type;
        }

        @Override
        public void onResult(TGResult result) {
            // The onResult overloads differ only in the bean type the SDK hands back, and each one
            // forwards that bean for serialization.
            send(type, result, null);
        }

        @Override
        public void onResult(TGResult result, TGUserInfo userInfo) {
            send(type, result, userInfo);
        }

        @Override
        public void onResult(TGResult result, TGTokenInfo tokenInfo) {
            send(type, result, tokenInfo);
        }

        @Override
        public void onResult(TGResult result, VersionInfo versionInfo) {
            send(type, result, versionInfo);
        }

        @Override
        public void onSuccess(TGUserInfo userInfo) {
            send(type, TGResults.SUCCEED, userInfo);
        }

        @Override
        public void onSuccess(OrderInfo orderInfo) {
            send(type, TGResults.SUCCEED, orderInfo);
        }

        @Override
        public void onSuccess(OrderInfo orderInfo, String cpOrderId) {
            // The caller's order id goes in as an extra field beside the serialized OrderInfo
            // fields.
            send(type, TGResults.SUCCEED, orderInfo, "cpOrderId", cpOrderId);
        }

        @Override
        public void onFailed(int code, String msg) {
            // Failure callbacks bypass TGResult and send the given code and msg with succ false
            // directly.
            send(type, false, code, msg, null);
        }

        @Override
        public void onSelectPayment(TGPaymentPlatform paymentPlatform) {
            // Only the platform's enum name is sent, the same text createOrder and payment accept.
            send(type, TGResults.SUCCEED, null, "platform", paymentPlatform.name());
        }

        @Override
        public void onCancelPayment() {
            // Cancellation carries PAY_USER_CANCELED's code, so Unity can tell it apart from other
            // failures.
            send(type, TGResults.PAY_USER_CANCELED, null);
        }

        @Override
        public void onTrackSuccess() {
            send(type, TGResults.SUCCEED, null);
        }

        @Override
        public void onTrackFailed(String message) {
            // The failure text is wrapped in TGResults.UNKNOWN, so it is reported through the same
            // path as other unknown failures.
            send(type, TGResults.UNKNOWN(message), null);
        }
    }
}
