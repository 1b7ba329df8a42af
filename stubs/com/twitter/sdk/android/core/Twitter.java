// Stand-in for Twitter Kit's entry point: keeps the first configuration the app initializes it with.
package com.twitter.sdk.android.core;

public class Twitter {
    private static Twitter instance;
    private final TwitterAuthConfig authConfig;

    private Twitter(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    /** A later configuration is ignored once one was given. */
    public static synchronized void initialize(TwitterConfig config) {
        if (instance == null) instance = new Twitter(config.authConfig);
    }

    public static synchronized Twitter getInstance() {
        if (instance == null) throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        return instance;
    }

    public TwitterAuthConfig getTwitterAuthConfig() {
        return authConfig;
    }
}
