/*
 * Sends game analytics events to AppsFlyer and, for purchases, also to Facebook App Events, always
 * against TGameSDK.application. Each track method packs its arguments into a map or Bundle under
 * fixed keys and fires a named event. trackEvent also forwards the event to the game server
 * through EventApi when TGameSDK.getLoginType() is not -1. Only trackAppsFlyerPurchase and
 * trackFacebookPurchase probe for their SDK class first and return quietly when it is absent. A
 * single shared instance is reached through getInstance.
 */
package sdk.analytics;

import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.api.bean.user.LoginType;
import ai.infinity.game.api.callback.TrackEventCallback;

import android.os.Bundle;

import androidx.collection.ArrayMap;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerTrackingRequestListener;
import com.facebook.appevents.AppEventsLogger;

import java.util.Map;

public class AnalyticsManager {

    /**
     * INSTANCE is created when SingletonHolder is first initialized, so JVM class initialization
     * makes the creation lazy and thread-safe.
     */
    public static class SingletonHolder {
        public static final AnalyticsManager INSTANCE = new AnalyticsManager();

        public static AnalyticsManager getInstance() {
            return INSTANCE;
        }
    }

    public static AnalyticsManager getInstance() {
        return AnalyticsManager.SingletonHolder.getInstance();
    }

    public AnalyticsManager() {

    }

    public void trackLogin(Object userUid, Object userType) {
        Map<String, Object> eventValue = new ArrayMap<>();
        eventValue.put("user_uid", userUid);
        eventValue.put("user_type", userType);
        AppsFlyerLib.getInstance().trackEvent(TGameSDK.application, "af_login", eventValue);
    }

    public void trackActivity(Object userActivityId, Object userActivityAction, Object userUid, Object userType) {
        Map<String, Object> eventValue = new ArrayMap<>();
        eventValue.put("activity_id", userActivityId);
        eventValue.put("activity_action", userActivityAction);
        eventValue.put("user_uid", userUid);
        eventValue.put("user_type", userType);
        AppsFlyerLib.getInstance().trackEvent(TGameSDK.application, "af_activity", eventValue);
    }

    /**
     * userGrade must be an Integer: it is cast and mapped through LoginType to its type name, so
     * any other type throws ClassCastException before the event is sent. userServerId is sent as
     * game_id and userRoleId as user_uid.
     */
    public void trackPurchase(Object orderProductId, Object orderAmount, Object orderCurrency, Object orderId, Object userServerId, Object userRoleId, Object userGrade) {
        Map<String, Object> eventValue = new ArrayMap<>();
        eventValue.put("product_id", orderProductId);
        eventValue.put("af_revenue", orderAmount);
        eventValue.put("af_currency", orderCurrency);
        eventValue.put("af_order_id", orderId);
        eventValue.put("game_id", userServerId);
        eventValue.put("user_uid", userRoleId);
        eventValue.put("user_type", LoginType.getLoginTypeByValue((Integer) userGrade).getTypeName());
        // Both listener callbacks are empty, so the outcome of this request is not passed back to
        // the caller.
        AppsFlyerLib.getInstance().trackEvent(TGameSDK.application, "af_purchase", eventValue, new AppsFlyerTrackingRequestListener() {
            @Override
            public void onTrackingRequestSuccess() {

            }

            @Override
            public void onTrackingRequestFailure(String s) {

            }
        });
    }

    public void trackReward(Object userRewardId, Object userUid, Object userType) {
        Map<String, Object> eventValue = new ArrayMap<>();
        eventValue.put("reward_id", userRewardId);
        eventValue.put("user_uid", userUid);
        eventValue.put("user_type", userType);
        AppsFlyerLib.getInstance().trackEvent(TGameSDK.application, "af_reward", eventValue);
    }

    public void trackVipInfo(Object userVip, Object userUid, Object userType) {
        Map<String, Object> eventValue = new ArrayMap<>();
        eventValue.put("user_vip", userVip);
        eventValue.put("user_uid", userUid);
        eventValue.put("user_type", userType);
        AppsFlyerLib.getInstance().trackEvent(TGameSDK.application, "af_vip_info", eventValue);
    }

    /**
     * The caller's map is sent unchanged under af_rank, with no keys added.
     */
    public void trackRank(Map<String, Object> eventValues) {
        AppsFlyerLib.getInstance().trackEvent(TGameSDK.application, "af_rank", eventValues);
    }

    /**
     * AppsFlyer is reported before Facebook, so if the Facebook step throws, for example on a
     * non-numeric amount, the AppsFlyer event has already gone out. Each half skips itself when
     * its SDK class is missing.
     */
    public void trackPurchaseAll(String orderProductId, String orderAmount, String orderCurrency, String orderId, String gameId, String userId, int loginType) {
        trackAppsFlyerPurchase(orderProductId, orderAmount, orderCurrency, orderId, gameId, userId, loginType);
        trackFacebookPurchase(orderProductId, orderAmount, orderCurrency, orderId, gameId, userId, loginType);
    }

    public void trackAppsFlyerPurchase(String orderProductId, String orderAmount, String orderCurrency, String orderId, String gameId, String userId, int loginType) {
        // Skip when the AppsFlyer SDK is not bundled
        try {
            Class.forName("com.appsflyer.AppsFlyerLib");
        } catch (ClassNotFoundException e) {
            return;
        }
        Map<String, Object> eventValue = new ArrayMap<>();
        eventValue.put("product_id", orderProductId);
        eventValue.put("af_revenue", orderAmount);
        eventValue.put("af_currency", orderCurrency);
        eventValue.put("af_order_id", orderId);
        eventValue.put("game_id", gameId);
        eventValue.put("user_uid", userId);
        // Here the login type arrives as a primitive int, so no cast is needed before the
        // LoginType lookup.
        eventValue.put("user_type", LoginType.getLoginTypeByValue(loginType).getTypeName());
        // The event name is "purchase_af", separate from the "af_purchase" used by trackPurchase,
        // though both carry the same keys.
        AppsFlyerLib.getInstance().trackEvent(TGameSDK.application, "purchase_af", eventValue, new AppsFlyerTrackingRequestListener() {
            @Override
            public void onTrackingRequestSuccess() {

            }

            @Override
            public void onTrackingRequestFailure(String s) {

            }
        });
    }

    public void trackFacebookPurchase(String orderProductId, String orderAmount, String orderCurrency, String orderId, String gameId, String userId, int loginType) {
        // Skip when the Facebook SDK is not bundled
        try {
            Class.forName("com.facebook.appevents.AppEventsLogger");
        } catch (ClassNotFoundException e) {
            return;
        }
        Bundle eventValue = new Bundle();
        eventValue.putString("product_id", orderProductId);
        eventValue.putString("price", orderAmount);
        eventValue.putString("fb_currency", orderCurrency);
        eventValue.putString("order_id", orderId);
        eventValue.putString("game_id", gameId);
        eventValue.putString("user_uid", userId);
        eventValue.putString("user_type", LoginType.getLoginTypeByValue(loginType).getTypeName());

        // orderAmount is parsed as the event's numeric value, so "4.99" becomes 4.99, and it is
        // also kept as the price string in the Bundle; a null or non-numeric amount throws and no
        // event is logged.
        AppEventsLogger.newLogger(TGameSDK.application).logEvent("purchase_fb", Double.parseDouble(orderAmount), eventValue);
    }

    /**
     * Like trackRank, this passes the caller's map straight through, here under af_guide.
     */
    public void trackGuide(Map<String, Object> eventValues) {
        AppsFlyerLib.getInstance().trackEvent(TGameSDK.application, "af_guide", eventValues);
    }

    public void trackAdClick(Object adId, Object userUid, Object userType) {
        Map<String, Object> eventValue = new ArrayMap<>();
        eventValue.put("ad_id", adId);
        eventValue.put("user_uid", userUid);
        eventValue.put("user_type", userType);
        AppsFlyerLib.getInstance().trackEvent(TGameSDK.application, "af_ad_click", eventValue);
    }

    public void trackEvent(String eventTypeName, Map<String, Object> eventValues, TrackEventCallback trackEventCallback) {

        // The server upload happens only when the login type is not -1, while the AppsFlyer event
        // below is sent in both cases. trackEventCallback is handed only to the server path, so it
        // is never called when the login type is -1.
        if (TGameSDK.getLoginType() != -1) {
            EventApi.sendEvent(eventTypeName, eventValues, trackEventCallback);
        }
        AppsFlyerLib.getInstance().trackEvent(TGameSDK.application, eventTypeName, eventValues, new AppsFlyerTrackingRequestListener() {
            @Override
            public void onTrackingRequestSuccess() {

            }

            @Override
            public void onTrackingRequestFailure(String s) {

            }
        });

    }
}
