// Stand-in for Firebase Analytics: logs each event (name and parameters) and user id under tag "FirebaseAnalytics".
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private String userId;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setUserId(String id) {
        userId = id;
        Log.i("FirebaseAnalytics", "setUserId " + id);
    }

    /**
     * Firebase Analytics caps event name length and parameter count; this stub logs any event
     * whole.
     */
    public void logEvent(String name, Bundle params) {
        JSONObject json = new JSONObject();
        if (params != null) {
            for (String key : params.keySet()) {
                try {
                    json.put(key, params.get(key));
                } catch (Exception ignored) {
                }
            }
        }
        Log.i("FirebaseAnalytics", name + " " + json + " user=" + userId);
    }
}
