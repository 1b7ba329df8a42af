// Stand-in for Twitter Kit's consumer credentials.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        // Unlike Twitter Kit, the consumer key is dropped here.
        this.consumerSecret = consumerSecret;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }
}
