/*
 * Runs Google sign-in as a short-lived activity and passes the outcome to the SDK-wide
 * TGameSDK.mGoogleLoginCallback. onCreate reads an optional migration code from the intent and
 * calls googleLogin. googleLogin checks that the Play Services sign-in classes are present and
 * that a client id and TGameSDK.googleSignInClient are set, then launches the sign-in intent.
 * onActivityResult turns the returned intent into a Task, and handleSignInResult sends the ID
 * token, the stored guest access token and the migration code to AuthManager. Where the shared
 * callback is set, each branch reports to it and then nulls both it and the shared sign-in client,
 * so a later login starts from scratch.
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

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import app.auth.AuthManager;
import common.util.LoginPrefs;

public class TGGoogleLoginActivity extends Activity {


    /**
     * Request code that ties the sign-in launch in googleLogin to the check in onActivityResult;
     * both places read this field, so its value only has to be unchanged between them.
     */
    private int requestLoginCode = 1001;
    private String migrationCode;

    public void googleLogin() {

        try {
            // Probes for the Play Services sign-in library at runtime, so an app built without it
            // reaches the catch below and reports UNKNOWN instead of failing on first use of those
            // classes.
            Class.forName("com.google.android.gms.auth.api.signin.GoogleSignInClient");

            // An empty client id is reported as GOOGLE_CLIENT_ID_INVALID even when a sign-in
            // client exists, because a token request cannot be configured without it.
            if (TextUtils.isEmpty(TGameSDK.mGoogleId)) {
                TGUserInfoCallback mGoogleLoginCallback = TGameSDK.mGoogleLoginCallback;
                if (mGoogleLoginCallback != null) {
                    mGoogleLoginCallback.onResult(TGResults.GOOGLE_CLIENT_ID_INVALID, null);
                    TGameSDK.mGoogleLoginCallback = null;
                    TGameSDK.googleSignInClient = null;
                }
                // Finishes whether or not a callback was registered, so this activity never stays
                // open with no sign-in in progress.
                finish();
                return;
            }
            // The client is built outside this class; if it is null, setup was skipped and the
            // result is UNKNOWN.
            if (TGameSDK.googleSignInClient != null) {
                Intent signInIntent = TGameSDK.googleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, requestLoginCode);
           } else {
                TGUserInfoCallback mGoogleLoginCallback = TGameSDK.mGoogleLoginCallback;
                if (mGoogleLoginCallback != null) {
                    mGoogleLoginCallback.onResult(TGResults.UNKNOWN, null);
                    TGameSDK.mGoogleLoginCallback = null;
                    TGameSDK.googleSignInClient = null;
                }
                finish();
            }
        } catch (ClassNotFoundException e) {
            TGUserInfoCallback mGoogleLoginCallback = TGameSDK.mGoogleLoginCallback;
            if (mGoogleLoginCallback != null) {
                mGoogleLoginCallback.onResult(TGResults.UNKNOWN, null);
                TGameSDK.mGoogleLoginCallback = null;
                TGameSDK.googleSignInClient = null;
            }
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored, and the activity stays open.
        if (requestCode == requestLoginCode) {

            try {
                // Checks again for every class used in the next two lines before touching them,
                // with the same report-and-clear handling as googleLogin.
                Class.forName("com.google.android.gms.auth.api.signin.GoogleSignInAccount");
                Class.forName("com.google.android.gms.auth.api.signin.GoogleSignIn");
                Class.forName("com.google.android.gms.tasks.Task");
            } catch (ClassNotFoundException e) {
                TGUserInfoCallback mGoogleLoginCallback = TGameSDK.mGoogleLoginCallback;
                if (mGoogleLoginCallback != null) {
                    mGoogleLoginCallback.onResult(TGResults.UNKNOWN, null);
                    TGameSDK.mGoogleLoginCallback = null;
                    TGameSDK.googleSignInClient = null;
                }
                finish();
                return;
            }
            // data may describe a cancelled or failed sign-in; the Task carries either the account
            // or an ApiException, and handleSignInResult reads it.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled; the catch below
            // turns that into UNKNOWN.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                String idToken = account.getIdToken();

                final LoginPrefs sharedPrefHelper = new LoginPrefs();

                AuthManager authManager = new AuthManager();

                // The guest access token saved earlier goes to the server with the ID token and
                // the migration code; after the result is delivered it is blanked.
                String guestAccessToken = sharedPrefHelper.getGuestAccessToken();

                authManager.loginByIdToken(TGameSDK.mChannel, idToken, guestAccessToken, migrationCode, new TGUserInfoCallback() {
                    @Override
                    public void onResult(final TGResult result, final TGUserInfo userInfo) {

                        TGUserInfoCallback mGoogleLoginCallback = TGameSDK.mGoogleLoginCallback;
                        if (mGoogleLoginCallback != null) {
                            mGoogleLoginCallback.onResult(result, userInfo);
                            TGameSDK.mGoogleLoginCallback = null;
                            TGameSDK.googleSignInClient = null;
                            // The guest token is cleared only when a callback took the result, and
                            // on both success and failure.
                            sharedPrefHelper.setGuestAccessToken("");
                        }
                        // On success, finishing waits for the app config: if it loads and its
                        // migration config has status 1, MigrationCodeActivity opens from this
                        // activity before this one closes. If loading fails, the activity just
                        // finishes.
                        if (result.isSuccessful()){
                            TGameSDK.getAppConfig((configResult, appConfig) -> {
                                if (configResult.isSuccessful()){
                                    if (appConfig.getMigrationConfig() != null
                                            && appConfig.getMigrationConfig().getStatus() == 1){
                                        MigrationCodeActivity.launch(TGGoogleLoginActivity.this);
                                    }
                                }
                                finish();
                            });
                        } else {
                            TGGoogleLoginActivity.this.finish();
                        }
                    }
                });
            }


        } catch (Exception e) {
            // The catch covers ApiException and anything thrown while building the login request;
            // every case is reported as UNKNOWN.
            TGUserInfoCallback mGoogleLoginCallback = TGameSDK.mGoogleLoginCallback;
            if (mGoogleLoginCallback != null) {
                mGoogleLoginCallback.onResult(TGResults.UNKNOWN, null);
                TGameSDK.mGoogleLoginCallback = null;
                TGameSDK.googleSignInClient = null;
            }
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            // migrationCode stays null when the extra is missing and is passed to AuthManager as
            // null.
            migrationCode = getIntent().getStringExtra("migrationCode");
        }

        googleLogin();
    }

    /**
     * Before calling this, callers set TGameSDK.mGoogleId, googleSignInClient and
     * mGoogleLoginCallback; if the first two are missing, the activity reports an error and
     * closes.
     */
    public static void start(Context context, String migrationCode) {
        Intent starter = new Intent(context, TGGoogleLoginActivity.class);
        starter.putExtra("migrationCode", migrationCode);
        context.startActivity(starter);
    }
}
