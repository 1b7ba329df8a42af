// Stand-in for Google Sign-In's client: its sign-in intent opens SignInActivity; sign-out and revoke complete at once.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInActivity.class)
                .putExtra(SignInActivity.EXTRA_SERVER_CLIENT_ID, options.serverClientId);
    }

    public Task<Void> signOut() {
        Log.i("GoogleSignInClient", "signOut");
        return new Task<>(null, null);
    }

    /**
     * Revoking only logs here; Google Sign-In also withdraws the scopes the app was granted.
     */
    public Task<Void> revokeAccess() {
        Log.i("GoogleSignInClient", "revokeAccess");
        return new Task<>(null, null);
    }
}
