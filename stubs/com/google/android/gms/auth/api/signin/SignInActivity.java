// Stand-in for Google Sign-In's account picker: signs in the device's user at once and returns RESULT_OK with the account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

public class SignInActivity extends Activity {
    static final String EXTRA_SERVER_CLIENT_ID = "signin.serverClientId";
    static final String EXTRA_ACCOUNT_ID = "signin.accountId";
    static final String EXTRA_ID_TOKEN = "signin.idToken";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String subject = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(subject)) subject = "player";
        // An id token is issued only when one was requested for a server client id.
        boolean wantsToken = !TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_SERVER_CLIENT_ID));
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_ACCOUNT_ID, subject)
                .putExtra(EXTRA_ID_TOKEN, wantsToken ? "google:" + subject : null));
        finish();
    }
}
