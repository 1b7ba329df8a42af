/*
 * Shows a full-screen page with a migration code requested from AuthManager when the activity is
 * created. On success the code fills the text view; on failure the error message is shown as a
 * toast and the field stays empty. The copy button passes the shown code to TGameSDK only when it
 * is non-empty, the install button calls TGameSDK.downloadApp, and cancel just finishes the
 * activity.
 */
package ai.infinity.game.sdk.user;

import ai.infinity.game.R;
import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.api.callback.MigrationCodeCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import app.auth.AuthManager;
import app.response.TextValue;

public class MigrationCodeActivity extends Activity {

    public static void launch(Context context){
        context.startActivity(new Intent(context, MigrationCodeActivity.class));
    }

    public TextView migrationCodeText;
    public TextView copyButton;
    public TextView installAppButton;
    public TextView cancelButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_migration_code);
        this.bindViews();
        // Views are bound first because the request's success callback writes into
        // migrationCodeText.
        fetchMigrationCode();
    }

    public final void bindViews() {
        TextView tvHowItWorks = findViewById(R.id.tv_title_how_works);
        TextView tvWarning = findViewById(R.id.tv_title_warning);
        tvHowItWorks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvHowItWorks.getPaint().setAntiAlias(true);//抗锯齿

        tvWarning.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvWarning.getPaint().setAntiAlias(true);//抗锯齿

        migrationCodeText = findViewById(R.id.tv_migration_code);
        copyButton = findViewById(R.id.tv_copy);
        installAppButton = findViewById(R.id.tv_install_app);
        cancelButton = findViewById(R.id.tv_cancel);

        copyButton.setOnClickListener(this::onCopyClick);
        installAppButton.setOnClickListener(this::onInstallAppClick);
        cancelButton.setOnClickListener(this::onCancelClick);
    }

    private void onCancelClick(View view) {
        this.finish();
    }

    private void onCopyClick(View view) {
        // Until a code has arrived, or after a failed request, the field is empty and a copy tap
        // does nothing.
        if (!TextUtils.isEmpty(migrationCodeText.getText())) {
            TGameSDK.copyMigrationCode(this,migrationCodeText.getText().toString());
        }
    }

    private void onInstallAppClick(View view) {
        TGameSDK.downloadApp(this);
    }

    public final void fetchMigrationCode() {
        AuthManager authManager = new AuthManager();
        authManager.requestMigrationCode(new MigrationCodeCallback() {
            @Override
            public void onSuccess(TextValue result) {
                migrationCodeText.setText(result.getText());
            }

            @Override
            public void onFailed(int code, String msg) {
                // Only the message is shown; the failure code is not used.
                Toast.makeText(MigrationCodeActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
