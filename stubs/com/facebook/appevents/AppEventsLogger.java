// Stand-in for the Facebook SDK's AppEventsLogger: logs each event (name, value, parameters) under tag "AppEventsLogger".
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        JSONObject json = new JSONObject();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                try {
                    json.put(key, parameters.get(key));
                } catch (Exception ignored) {
                }
            }
        }
        // Events only reach the log here; the Facebook SDK queues and uploads them.
        Log.i("AppEventsLogger", eventName + " " + valueToSum + " " + json);
    }
}
