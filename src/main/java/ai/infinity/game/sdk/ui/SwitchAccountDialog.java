package ai.infinity.game.sdk.ui;

import ai.infinity.game.R;

import android.app.Dialog;
import android.content.Context;

/**
 * Asks whether to switch account. Confirm and cancel close the dialog and then tell the listener;
 * closing it with the back key counts as cancel.
 */
public class SwitchAccountDialog extends Dialog
{
    public interface SwitchAccountListener
    {
        void onCancel();

        void onConfirm();
    }

    private SwitchAccountListener listener;

    public SwitchAccountDialog(Context context, SwitchAccountListener listener)
    {
        super(context, R.style.dialog_style);
        this.listener = listener;
        setContentView(R.layout.tg_dialog_switch_account);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(dialog -> this.listener.onCancel());

        findViewById(R.id.btn_switch_cancel).setOnClickListener(v -> cancel());
        findViewById(R.id.btn_switch_confirm).setOnClickListener(v -> {
            dismiss();
            this.listener.onConfirm();
        });
    }
}
