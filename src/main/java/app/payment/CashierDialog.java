/*
 * Shows payment method names in a single-choice list and reports the chosen one as a
 * TGPaymentPlatform through TGCashierCallback. Tapping a row enables the submit button once a row
 * is checked. Submit maps the checked name to a platform, calls onSelectPayment and dismisses the
 * dialog, while cancelling the dialog calls onCancelPayment instead. The dialog and its
 * PaymentMethodAdapter share one list of names, so list positions index both. Names other than
 * "google", "xsolla" and "payBy" get neither a row label nor a platform.
 */
package app.payment;

import ai.infinity.game.R;
import ai.infinity.game.api.callback.TGCashierCallback;
import ai.infinity.game.sdk.pay.TGPaymentPlatform;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;

import java.util.List;

public class CashierDialog extends Dialog {

    /**
     * Handed to the adapter as the same list, and rows and selection use the same positions, so
     * the list must not change while the dialog is showing.
     */
    public final List<String> paymentMethods;
    public PaymentMethodAdapter adapter;

    public ListView paymentList;
    public Button submitButton;

    /**
     * Set through setCashierCallback; each use checks it for null, so a dialog without a callback
     * still shows and closes but reports nothing.
     */
    public TGCashierCallback cashierCallback;

    public CashierDialog(Context context,List<String> paymentMethods) {
        this(context, R.style.dialog_style,paymentMethods);
    }

    public CashierDialog(Context context, int themeResId,List<String> paymentMethods) {
        super( context, themeResId);
        this.paymentMethods = paymentMethods;
    }

    public void setCashierCallback(TGCashierCallback cashierCallback) {
        this.cashierCallback = cashierCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tg_activity_cashier);

        // Back cancels the dialog and so reaches the cancel listener below, but a touch outside
        // does nothing. The dismiss() after submit is not a cancel, so the submit path does not
        // also report onCancelPayment.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        // findViewById only finds the views after setContentView, which is why initViews runs here
        // and not in the constructor.
        initViews();

        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cashierCallback != null) {
                    cashierCallback.onCancelPayment();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // Runs after super.show() so the window is set up; zeroing the decor view's padding lets
        // the content use the whole window area instead of sitting inside that inset.
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
    }

    public final void initViews() {
        paymentList = findViewById(R.id.lv_payment_method);
        adapter = new PaymentMethodAdapter(getContext(), paymentMethods);
        paymentList.setAdapter(adapter);
        paymentList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        paymentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice mode has already checked the tapped row when this runs, so the
                // button follows whether a row is checked. The listener uses submitButton, which
                // is assigned further down; this works because clicks only arrive after initViews
                // returns.
                int checkedItemPosition = paymentList.getCheckedItemPosition();
                submitButton.setEnabled(checkedItemPosition != AdapterView.INVALID_POSITION);
            }
        });

        submitButton = findViewById(R.id.bt_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPaymentMethod();
            }
        });
    }

    public final void selectPaymentMethod() {
        // Reads the selection again instead of relying on the button state; with nothing checked
        // it returns without dismissing. A name outside the three cases still dismisses the
        // dialog, but without any callback.
        int checkedItemPosition = paymentList.getCheckedItemPosition();
        if (checkedItemPosition != AdapterView.INVALID_POSITION) {
            String paymentMethod = paymentMethods.get(checkedItemPosition);
            switch (paymentMethod) {
                case "google":
                    if (cashierCallback != null) {
                        cashierCallback.onSelectPayment(TGPaymentPlatform.GOOGLE_PAY);
                    }
                    break;
                case "xsolla":
                    if (cashierCallback != null) {
                        cashierCallback.onSelectPayment(TGPaymentPlatform.XSOLLA_PAY);
                    }
                    break;
                case "payBy":
                    if (cashierCallback != null) {
                        cashierCallback.onSelectPayment(TGPaymentPlatform.PAY_BY);
                    }
                    break;
            }
            dismiss();
        }
    }

    /**
     * 优化listview适配器
     */
    public static class PaymentMethodAdapter extends BaseAdapter {
        public final Context context;
        public final List<String> methods;

        public PaymentMethodAdapter(Context context, List<String> methods) {
            this.context = context;
            this.methods = methods;
        }

        @Override
        public int getCount() {
            return methods.size();
        }

        @Override
        public Object getItem(int position) {
            return methods.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids only stay tied to a method while the list is
            // unchanged.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.tg_cashier_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String method = methods.get(position);
            switch (method) {
                case "google":
                    holder.methodText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.tg_google_pay, 0, 0, 0);
                    holder.methodText.setText(R.string.tg_google_pay);
                    break;
                case "xsolla":
                    holder.methodText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.tg_xsolla, 0, 0, 0);
                    holder.methodText.setText(R.string.tg_xsolla);
                    break;
                case "payBy":
                    holder.methodText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.tg_payby, 0, 0, 0);
                    holder.methodText.setText(R.string.tg_payBy);
                    break;
            }

            return convertView;
        }
    }

    /**
     * Caches the row's CheckedTextView so getView avoids a findViewById on every bind.
     */
    public static class ViewHolder {
        public CheckedTextView methodText;

        public ViewHolder(View view) {
            methodText = view.findViewById(R.id.tv_pay_method);
        }
    }
}
