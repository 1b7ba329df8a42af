// Stand-in for the Facebook SDK's LoginManager: a login signs in the device's user ("facebook:<ANDROID_ID>")
// and answers the registered callback on the main looper.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * No login screen appears and the permissions are only logged; the Facebook SDK asks the user
     * and may call onCancel or onError.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String subject = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(subject)) subject = "player";
        long now = System.currentTimeMillis();
        AccessToken token = new AccessToken("facebook:" + subject,
                new Date(now + TimeUnit.DAYS.toMillis(60)), new Date(now + TimeUnit.DAYS.toMillis(90)));
        Log.i("LoginManager", "logIn " + permissions);
        FacebookCallback<LoginResult> target = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            AccessToken.setCurrentAccessToken(token);
            if (target != null) target.onSuccess(new LoginResult(token));
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Log.i("LoginManager", "logOut");
    }
}
