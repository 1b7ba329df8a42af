// Stand-in for the payment plugin, another app (a billing service) that takes the
// payment://<pluginPackageName>/billing?sku=... intent: it takes no payment and answers unpaid, RESULT_CANCELED.
package com.example.billingplugin;

import android.app.Activity;
import android.os.Bundle;

public class BillingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
