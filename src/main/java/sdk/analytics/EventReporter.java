/*
 * Reports login and share events. reportLogin first sends an AppsFlyer login through
 * AnalyticsManager when that SDK is present. Then, if Firebase Analytics is present, it sets the
 * Firebase user id and logs "login" with the game label and a readable login type. reportShare
 * logs "share" to Firebase only. Each SDK is probed with Class.forName and skipped when missing.
 */
package sdk.analytics;

import ai.infinity.game.api.TGameSDK;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import common.util.AppInfo;

public class EventReporter {

    public void reportLogin(String userId, String userTypeValue) {
        try {
            // A missing AppsFlyer class is caught here so that the Firebase part still runs.
            Class.forName("com.appsflyer.AppsFlyerLib");

            AnalyticsManager.getInstance().trackLogin(userId, userTypeValue);
        } catch (ClassNotFoundException e) {

        }

        try {
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
        } catch (ClassNotFoundException e) {
            return;
        }


        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(TGameSDK.application);
        firebaseAnalytics.setUserId(userId);
        Bundle bundle = new Bundle();
        String game = AppInfo.getAppLabel(TGameSDK.application);
        if (!TextUtils.isEmpty(game)) {

            bundle.putString("game", game);//游戏的名称
        }
        String login_type = null;
        // Maps the type strings "1" to "7" to names; any other value leaves login_type null, so
        // the "login_type" key is omitted.
        if ("1".equals(userTypeValue)) {
            login_type = "Guest";
        } else if ("2".equals(userTypeValue)) {
            login_type = "Client";
        } else if ("3".equals(userTypeValue)) {
            login_type = "Google";
        } else if ("4".equals(userTypeValue)) {
            login_type = "Facebook";
        }else if ("5".equals(userTypeValue)) {
            login_type = "Twitter";
        }else if ("6".equals(userTypeValue)) {
            login_type = "Huawei";
        }else if ("7".equals(userTypeValue)) {
            login_type = "Botim";
        }
        if (!TextUtils.isEmpty(login_type)) {
            bundle.putString("login_type", login_type);//登录的方式
        }
        // This key is built even when a part is null, since Java concatenation writes "null": app
        // label "G" with type "3" gives "G-Google", and type "9" gives "G-null".
        bundle.putString("game_login_type", game + "-" + login_type);
        firebaseAnalytics.logEvent("login", bundle);
    }

    public void reportShare(String userId, String label, String type) {
        try {
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
        } catch (ClassNotFoundException e) {
            return;
        }
        String game = AppInfo.getAppLabel(TGameSDK.application);
        Bundle bundle = new Bundle();
        bundle.putString("event_category", game);//事件分类
        bundle.putString("event_label", label);
        if (!TextUtils.isEmpty(type)) {

            bundle.putString("type", type);
        }
        if (!TextUtils.isEmpty(userId)) {

            bundle.putString("userId", userId);//用户id
        }
        // The composite keys join their parts with "-": with game "G", type "link", label "L" and
        // user "u1", game_type_target is "G-link-L" and game_user_id_type is "G-u1-link"; null
        // parts appear as "null".
        bundle.putString("game_type", game + "-" + type);
        bundle.putString("game_target", game + "-" + label);
        bundle.putString("game_type_target", game + "-" + type + "-" + label);
        bundle.putString("user_id_type", userId + "-" + type);
        bundle.putString("game_user_id", game + "-" + userId);
        bundle.putString("game_user_id_type", game + "-" + userId + "-" + type);

        FirebaseAnalytics.getInstance(TGameSDK.application).logEvent("share", bundle);
    }

}
