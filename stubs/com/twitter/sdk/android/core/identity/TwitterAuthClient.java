// Stand-in for Twitter Kit's TwitterAuthClient: authorizes the device's user at once ("twitter:<ANDROID_ID>",
// a secret derived from the consumer secret) and answers the callback on the main looper; without consumer
// credentials it answers failure.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class TwitterAuthClient {
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        String subject = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(subject)) subject = "player";
        TwitterAuthConfig config = Twitter.getInstance().getTwitterAuthConfig();
        if (config == null || TextUtils.isEmpty(config.getConsumerSecret())) {
            new Handler(Looper.getMainLooper()).post(() -> callback.failure(new TwitterException("no consumer key and secret")));
            return;
        }
        String secret = UUID.nameUUIDFromBytes((config.getConsumerSecret() + ":" + subject).getBytes(StandardCharsets.UTF_8)).toString();
        long userId = UUID.nameUUIDFromBytes(subject.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & Long.MAX_VALUE;
        TwitterSession session = new TwitterSession(new TwitterAuthToken("twitter:" + subject, secret), userId);
        new Handler(Looper.getMainLooper()).post(() -> callback.success(new Result<>(session)));
    }

    /**
     * Empty body: Twitter Kit completes the sign-in from this result, while this stub already
     * answered in authorize.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
