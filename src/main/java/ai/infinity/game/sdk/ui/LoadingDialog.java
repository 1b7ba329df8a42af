/*
 * Shows a fixed-width, non-cancelable loading dialog whose message starts as "loading..." and can
 * be replaced through setMessage.
 */
package ai.infinity.game.sdk.ui;

import ai.infinity.game.R;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog extends Dialog
{
    private String content;//提示内容
    private Context context;
    private View view;
    private TextView tvMsg;
    private ProgressBar proBar;

    public LoadingDialog(Context context)
    {
        super(context, R.style.dialog_style);
        this.context = context;
        content = "loading...";
        view = View.inflate(context, R.layout.tg_dialog_loading, null);
        // init must come first, since tvMsg is still null until init looks it up.
        init();
        setMessage(content);
    }

    private void init()
	{
        // The content is 280 dip wide, e.g. 280 × 2.625 + 0.5 = 735.5, truncated to 735 px at
        // density 2.625, and as tall as the layout needs.
        setContentView(view, new ViewGroup.LayoutParams(dip2px(context, 280),  ViewGroup.LayoutParams.WRAP_CONTENT));
        setCancelable(false);

        proBar = findViewById(R.id.proBar);
        tvMsg = findViewById(R.id.tv_msg);
	}

    public int dip2px(Context context, float dip)
	{
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setMessage(String content)
	{
        tvMsg.setText(content);
    }
}
