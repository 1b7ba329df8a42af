// Stand-in for AppsFlyer's tracking request listener: told whether an event was recorded.
package com.appsflyer;

public interface AppsFlyerTrackingRequestListener {
    void onTrackingRequestSuccess();

    void onTrackingRequestFailure(String error);
}
