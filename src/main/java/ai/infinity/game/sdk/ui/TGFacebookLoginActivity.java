/*
 * Runs a Facebook login for TGameSDK and exchanges its token for a game account. start passes an
 * optional migration code; onCreate reads it and calls facebookLogin, which records the stored
 * guest token, registers a callback and requests public_profile, with the answer coming back
 * through onActivityResult to callbackManager. A valid token goes with its expiry, the guest token
 * and the migration code to AuthManager.loginByFacebook, whose result is passed to the static
 * TGameSDK.mFacebookLoginCallback, which is then cleared so that registration hears one result.
 * After a successful login the app config decides whether the migration code screen opens before
 * this activity finishes.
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
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import app.auth.AuthManager;
import common.util.LoginPrefs;

public class TGFacebookLoginActivity extends Activity
{
    private CallbackManager callbackManager;
    private String guestAccessToken;
    private String migrationCode;

    /**
     * The code may be null; onCreate reads it back from the migrationCode extra.
     */
    public static void start(Context context, String code)
    {
        Intent intent = new Intent(context, TGFacebookLoginActivity.class);
        intent.putExtra("migrationCode", code);
        context.startActivity(intent);
    }

    public void facebookLogin()
    {
        // Captured before the login starts, so the later server call uses the guest token stored
        // at this moment.
        guestAccessToken = new LoginPrefs().getGuestAccessToken();
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();

        // With an unexpired token already present, it logs out first, then starts the login.
        if (isLoggedIn)
        {
            LoginManager.getInstance().logOut();
        }
        {
            // A new CallbackManager for this login; onActivityResult must forward to it, or none
            // of these callbacks would fire.
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>()
            {

                @Override
                public void onCancel()
                {
                    // Cancel and error both report to a registered callback, clear it and finish;
                    // with no callback registered they only finish.
                    if (null != TGameSDK.mFacebookLoginCallback)
                    {
                        TGameSDK.mFacebookLoginCallback.onResult(TGResults.LOGIN_CANCELLED, null);
                        TGameSDK.mFacebookLoginCallback = null;
                    }
                    finish();
                }

                @Override
                public void onError(FacebookException exception)
                {
                    if (null != TGameSDK.mFacebookLoginCallback)
                    {
                        if (null != exception)
                        {
                            // A non-null exception's text is carried in the UNKNOWN result;
                            // otherwise the plain UNKNOWN constant is sent.
                            TGameSDK.mFacebookLoginCallback.onResult(TGResults.UNKNOWN(exception.toString()), null);
                            TGameSDK.mFacebookLoginCallback = null;
                        }
                        else
                        {
                            TGameSDK.mFacebookLoginCallback.onResult(TGResults.UNKNOWN, null);
                            TGameSDK.mFacebookLoginCallback = null;
                        }
                    }

                    finish();
                }

                @Override
                public void onSuccess(LoginResult loginResult)
                {

                    // Only a result with an access token goes on to the server login, which
                    // finishes the activity itself; anything else reports UNKNOWN here.
                    if (null != loginResult && null != loginResult.getAccessToken())
                    {
                        facebookLogin(loginResult.getAccessToken(), guestAccessToken);
                    }
                    else
                    {
                        if (null != TGameSDK.mFacebookLoginCallback)
                        {
                            TGameSDK.mFacebookLoginCallback.onResult(TGResults.UNKNOWN, null);
                            TGameSDK.mFacebookLoginCallback = null;
                        }
                        finish();
                    }
                }

            });

            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // callbackManager is null only before facebookLogin has run; otherwise the result is
        // routed to the callback registered there.
        if (null != callbackManager)
        {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getIntent() != null)
        {
            this.migrationCode = getIntent().getStringExtra("migrationCode");
        }
        facebookLogin();
    }


    public void facebookLogin(AccessToken ft, String guestAccessToken)
    {
        String accessToken = ft.getToken();
        String accessTokenExpires = null;
        // The data access expiry becomes milliseconds as a decimal string, e.g. a Date whose
        // getTime() is 5000 gives "5000"; with no expiry it stays null.
        if (null != ft.getDataAccessExpirationTime()
		){
            accessTokenExpires = ft.getDataAccessExpirationTime().getTime() + "";
        }

        // An empty token reports FBACCESSTOKEN_INVALID and a missing expiry reports
        // FBACCESSEXPIRE_INVALID; both finish without calling the server.
        if (TextUtils.isEmpty(accessToken))
        {
            if (null != TGameSDK.mFacebookLoginCallback)
            {
                TGameSDK.mFacebookLoginCallback.onResult(TGResults.FBACCESSTOKEN_INVALID, null);
                TGameSDK.mFacebookLoginCallback = null;
            }
            finish();
        }
        else if (TextUtils.isEmpty(accessTokenExpires))
        {
            if (null != TGameSDK.mFacebookLoginCallback)
            {
                TGameSDK.mFacebookLoginCallback.onResult(TGResults.FBACCESSEXPIRE_INVALID, null);
                TGameSDK.mFacebookLoginCallback = null;
            }
            finish();
        }
        else
        {
            AuthManager authManager = new AuthManager();
            authManager.loginByFacebook(TGameSDK.mChannel, accessToken, accessTokenExpires, guestAccessToken, migrationCode, new TGUserInfoCallback()
            {
                @Override
                public void onResult(TGResult result, TGUserInfo userInfo)
                {
                    if (null != TGameSDK.mFacebookLoginCallback)
                    {
                        TGameSDK.mFacebookLoginCallback.onResult(result, userInfo);
                        TGameSDK.mFacebookLoginCallback = null;
                        // The stored guest token is reset to empty once a registered callback has
                        // received the result, whether or not the login succeeded.
                        LoginPrefs prefs = new LoginPrefs();
                        prefs.setGuestAccessToken("");
                    }
                    if (result.isSuccessful())
                    {
                        // On success, finishing waits for the app config: the migration code
                        // screen opens only when the fetch succeeds, a migration config exists and
                        // its status is 1; a failed login finishes right away.
                        TGameSDK.getAppConfig((configResult, appConfig) ->
                        {
                            if (configResult.isSuccessful() && appConfig.getMigrationConfig() != null && appConfig.getMigrationConfig().getStatus() == 1)
                            {
                                MigrationCodeActivity.launch(TGFacebookLoginActivity.this);
                            }
                            finish();
                        });
                    }
                    else
                    {
                        finish();
                    }
                }
            });
        }
    }
}
