// Stand-in for AppsFlyer's SDK: keeps an install id in SharedPreferences, logs each event under tag "AppsFlyerLib"
// ("<name> <values as JSON>"), and reports every install as organic.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private String devKey;
    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        return this;
    }

    public void startTracking(Application application) {
        SharedPreferences prefs = application.getSharedPreferences("appsflyer-stand-in", Context.MODE_PRIVATE);
        boolean firstLaunch = !prefs.getBoolean("launched", false);
        prefs.edit().putBoolean("launched", true).apply();
        Map<String, Object> data = new HashMap<>();
        data.put("af_status", "Organic");
        data.put("is_first_launch", firstLaunch);
        data.put("appsflyer_id", getAppsFlyerUID(application));
        Log.i("AppsFlyerLib", "startTracking " + devKey + " " + new JSONObject(data));
        AppsFlyerConversionListener listener = conversionListener;
        // The conversion data is built locally and posted on each call, unlike AppsFlyer, which
        // fetches it from its servers.
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onConversionDataSuccess(data));
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-stand-in", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        trackEvent(context, eventName, eventValues, null);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues,
                           AppsFlyerTrackingRequestListener listener) {
        Log.i("AppsFlyerLib", eventName + " " + new JSONObject(eventValues == null ? new HashMap<>() : eventValues));
        // Events are only logged and always count as sent here; AppsFlyer uploads them and may
        // call onTrackingRequestFailure.
        if (listener != null) new Handler(Looper.getMainLooper()).post(listener::onTrackingRequestSuccess);
    }
}
