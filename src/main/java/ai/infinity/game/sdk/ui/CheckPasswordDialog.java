package ai.infinity.game.sdk.ui;

import ai.infinity.game.R;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import common.util.LoginPrefs;

/**
 * Shows the password of the custom account as stored at its last login, with a button that
 * closes the dialog.
 */
public class CheckPasswordDialog extends Dialog
{
    public CheckPasswordDialog(Context context)
    {
        super(context, R.style.dialog_style);
        setContentView(R.layout.tg_dialog_check_password);

        TextView tvPassword = findViewById(R.id.tv_password);
        tvPassword.setText(new LoginPrefs().getCustomPassword());
        findViewById(R.id.btn_check_pwd_close).setOnClickListener(v -> dismiss());
    }
}
