/*
 * Shows a single-choice list of payment method names with a submit button. Checking a row enables
 * the button, and submitting reads the checked position and switches on the method name at that
 * index. The adapter holds the same payMethods list object, so its row count follows that list,
 * which starts empty and gets no entries in this class.
 */
package ai.infinity.game.sdk.pay;

import ai.infinity.game.R;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TGCashierActivity extends Activity {
    public ListView list_pay_method;
    public Button bt_submit;
    public List<String> payMethods = new ArrayList<String>();
    public PayMethodAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tg_activity_cashier);

        initViews();
    }

    public final void initViews(){
        list_pay_method = findViewById(R.id.lv_payment_method);
        adapter = new PayMethodAdapter(this, payMethods);
        list_pay_method.setAdapter(adapter);

        // Single-choice mode makes the ListView keep one checked position, which both the click
        // listener and checkSelectedMethod read back.
        list_pay_method.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // This listener uses bt_submit, which is only assigned further down; it works because
        // clicks arrive after initViews has returned.
        list_pay_method.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int checkPos = list_pay_method.getCheckedItemPosition();
                // INVALID_POSITION means no row is checked, so submit is enabled only while a
                // selection exists.
                if(checkPos!= ListView.INVALID_POSITION){
                    bt_submit.setEnabled(true);
                }else{
                    bt_submit.setEnabled(false);
                }
            }
        });

        bt_submit = findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSelectedMethod();
            }
        });
    }

    public final void checkSelectedMethod(){
        int checkPos = list_pay_method.getCheckedItemPosition();
        // With no row checked, the method does nothing.
        if(checkPos != ListView.INVALID_POSITION){
            // The list shows one row for each entry of payMethods, so checkPos indexes it.
            String payMethod = payMethods.get(checkPos);
            switch (payMethod){
                case "google":

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * customized adapter
     */
    public static class PayMethodAdapter extends BaseAdapter{
        public PayMethodAdapter(Context ctx, List<String> data){
            this.context = ctx;
            this.data = data;
        }

        public Context context;
        public List<String> data;

        @Override
        public int getCount() {
            // One row for each payment method passed in.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns null for every position, so code needing a method name indexes
            // payMethods directly, as checkSelectedMethod does.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PayMethodHolder holder = null;
            // A recycled row already carries its holder in its tag. Only new rows are inflated,
            // and with a null parent, so the root layout_ attributes of the item layout are not
            // applied.
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.tg_cashier_item, null);
                holder = new PayMethodHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (PayMethodHolder) convertView.getTag();
            }

            return convertView;
        }
    }


    public static class PayMethodHolder{
        public PayMethodHolder(View view){
            TextView payMethodText = view.findViewById(R.id.tv_pay_method);

        }
    }
}
