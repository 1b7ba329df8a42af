/*
 * Runs Twitter authorization in a short-lived activity and logs in to the SDK backend with the
 * resulting token. onCreate reads an optional migration code, initializes the Twitter SDK with the
 * consumer key and secret held in TGameSDK, and calls twitterLogin. twitterLogin starts
 * TwitterAuthClient.authorize, whose result comes back through onActivityResult; that method has
 * to forward to authClient for the callback to fire. On success the token, secret, user id, stored
 * guest access token and migration code go to AuthManager.loginByTwitter, and the result goes to
 * TGameSDK.mTwitterLoginCallback, which is then cleared. After a successful login the app config
 * can open MigrationCodeActivity before this activity finishes.
 */
package ai.infinity.game.sdk.ui;

import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.api.bean.user.TGUserInfo;
import ai.infinity.game.api.callback.TGUserInfoCallback;
import ai.infinity.game.api.result.TGResult;
import ai.infinity.game.api.result.TGResults;
import ai.infinity.game.sdk.user.MigrationCodeActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import app.auth.AuthManager;
import common.util.LoginPrefs;

public class TGTwitterLoginActivity extends Activity {

    /**
     * Created once and kept in a field so that onActivityResult can hand the authorization result
     * back to the same client.
     */
    private TwitterAuthClient authClient;
    /**
     * Read again at the start of every login attempt, and blanked in storage once a callback has
     * taken the result.
     */
    private String guestAccessToken;
    private String migrationCode;

    public static void start(Context context, String migrationCode) {
        Intent starter = new Intent(context, TGTwitterLoginActivity.class);
        starter.putExtra("migrationCode", migrationCode);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            migrationCode = getIntent().getStringExtra("migrationCode");
        }

        TwitterConfig twitterConfig = new TwitterConfig.Builder(this)
                .twitterAuthConfig(new TwitterAuthConfig(TGameSDK.mTwitterConsumerKey, TGameSDK.mTwitterConsumerSecret))
                .debug(true)
                .build();
        // The SDK has to be initialized before twitterLogin constructs a TwitterAuthClient, so
        // this runs first.
        Twitter.initialize(twitterConfig);

        twitterLogin();
    }

    public void twitterLogin() {
        guestAccessToken = new LoginPrefs().getGuestAccessToken();
        if (authClient == null) {
            authClient = new TwitterAuthClient();
        }
        authClient.authorize(this, new Callback<TwitterSession>() {
            public void success(Result<TwitterSession> result) {
                // A missing result or session is reported as UNKNOWN, and the activity finishes.
                if (result != null && result.data != null) {
                    TwitterAuthToken twAuthToken = result.data.getAuthToken();
                    String token = twAuthToken.token;
                    String tokenSecret = twAuthToken.secret;
                    // The numeric user id becomes its decimal string; for example, 12345 becomes
                    // "12345".
                    String userId = result.data.getUserId() + "";
                    AuthManager authManager = new AuthManager();

                    authManager.loginByTwitter(TGameSDK.mChannel, token, tokenSecret, userId, guestAccessToken, migrationCode, new TGUserInfoCallback() {
                        @Override
                        public void onResult(final TGResult result, final TGUserInfo userInfo) {
                            TGUserInfoCallback mTwitterLoginCallback = TGameSDK.mTwitterLoginCallback;
                            if (mTwitterLoginCallback != null) {
                                mTwitterLoginCallback.onResult(result, userInfo);
                                TGameSDK.mTwitterLoginCallback = null;
                                // The guest token is cleared only when a callback took the result,
                                // on both success and failure. Unlike the Google flow, no shared
                                // client is reset.
                                new LoginPrefs().setGuestAccessToken("");
                            }
                            // On success, the activity finishes only after the app config returns;
                            // a migration config with status 1 first opens MigrationCodeActivity.
                            if (result.isSuccessful()){
                                TGameSDK.getAppConfig((configResult, appConfig) -> {
                                    if (configResult.isSuccessful()){
                                        if (appConfig.getMigrationConfig() != null
                                                && appConfig.getMigrationConfig().getStatus() == 1){
                                            MigrationCodeActivity.launch(TGTwitterLoginActivity.this);
                                        }
                                    }
                                    finish();
                                });
                            } else {
                                TGTwitterLoginActivity.this.finish();
                            }
                        }
                    });
                } else {

                    TGUserInfoCallback mTwitterLoginCallback = TGameSDK.mTwitterLoginCallback;
                    if (mTwitterLoginCallback != null) {
                        mTwitterLoginCallback.onResult(TGResults.UNKNOWN, null);
                        TGameSDK.mTwitterLoginCallback = null;
                    }
                    finish();
                }
            }

            public void failure(TwitterException exception) {
                TGUserInfoCallback mTwitterLoginCallback = TGameSDK.mTwitterLoginCallback;
                if (mTwitterLoginCallback != null) {
                    // The exception's text goes through UNKNOWN(String) so the caller sees why
                    // authorization failed; a null exception gives plain UNKNOWN.
                    if (exception != null) {
                        mTwitterLoginCallback.onResult(TGResults.UNKNOWN(exception.toString()), null);
                    } else {
                        mTwitterLoginCallback.onResult(TGResults.UNKNOWN, null);
                    }
                    TGameSDK.mTwitterLoginCallback = null;
                }
                finish();
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (authClient != null) {
            // Forwarding first lets the Twitter client match its own request code and complete the
            // pending authorize callback.
            authClient.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }
}
