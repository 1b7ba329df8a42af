// Stand-in for Twitter Kit's configuration: the app's consumer credentials.
package com.twitter.sdk.android.core;

import android.content.Context;
import android.util.Log;

public class TwitterConfig {
    final TwitterAuthConfig authConfig;

    private TwitterConfig(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    public static class Builder {
        private TwitterAuthConfig authConfig;
        private boolean debug;

        /**
         * The context is ignored and null is accepted; Twitter Kit's builder rejects a null
         * context.
         */
        public Builder(Context context) {
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public TwitterConfig build() {
            if (debug) Log.d("Twitter", "configured, credentials " + (authConfig != null));
            return new TwitterConfig(authConfig);
        }
    }
}
