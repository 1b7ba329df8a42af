// Stand-in for Twitter Kit's entry point: keeps the configuration the app initializes it with.
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {
    private static Twitter instance;
    private final TwitterAuthConfig authConfig;

    private Twitter(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    /** Initializes without credentials, unless a configuration was already given. */
    public static synchronized void initialize(Context context) {
        if (instance == null) instance = new Twitter(null);
    }

    public static synchronized void initialize(TwitterConfig config) {
        instance = new Twitter(config.authConfig);
    }

    public static synchronized Twitter getInstance() {
        if (instance == null) throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        return instance;
    }

    public TwitterAuthConfig getTwitterAuthConfig() {
        return authConfig;
    }
}
