/*
 * Tests the web and plugin payment paths: order creation for each platform, the cashier dialog's
 * choice among the configured methods, web pay screens that poll their order, order queries that
 * hit session codes, and a billing plugin reached by intent. createOrder, open and polled are the
 * shared steps; polled reads the screen's private mOrderInfo by reflection, advances the main
 * looper by 1.5 s so the delayed query fires, then pumps until the field holds a different object.
 * Tests that change global state, the payment methods in TGameSDK.mConfig and the
 * gameserver.usePlugin system property, put it back in finally blocks so later tests are
 * unaffected.
 */
package app.payment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import ai.infinity.game.R;
import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.api.bean.pay.OrderInfo;
import ai.infinity.game.sdk.pay.TGBillingPluginActivity;
import ai.infinity.game.sdk.ui.TGPayByActivity;
import ai.infinity.game.sdk.ui.TGXsollaActivity;
import com.example.billingplugin.BillingActivity;
import common.util.LoginPrefs;
import run.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPayTest {
    private static final String DETAILS = "{\"sku\":\"gem_100\",\"title\":\"Gems\",\"description\":\"100 gems\",\"price\":1.0,\"currency\":\"USD\"}";

    private static JSONObject createOrder(AppHost host, String platform, String extra) throws Exception {
        // The JSON is built by concatenation, so platform and extra must not contain quotes.
        return host.send("{\"type\":\"createOrder\",\"platform\":\"" + platform + "\",\"details\":" + DETAILS + ",\"extra\":\"" + extra + "\"}");
    }

    /** Sends the message and runs the app until the screen is open. */
    private static <T extends Activity> T open(AppHost host, String message, Class<T> screen) throws Exception {
        host.main.connectUnityToSDK(message);
        // The screen opens after the message is handled, so the test pumps until find sees it.
        host.pump(() -> host.find(screen) != null);
        return host.find(screen);
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField only sees fields declared on the runtime class itself, not inherited
        // ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Lets the screen's delayed order.query run, then waits for its answer to reach the screen. */
    private static OrderInfo polled(AppHost host, Activity screen) throws Exception {
        Object before = field(screen, "mOrderInfo");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The check compares references, so the answer must store a new OrderInfo, not update the
        // old one.
        host.pump(() -> field(screen, "mOrderInfo") != before);
        return (OrderInfo) field(screen, "mOrderInfo");
    }

    @Test
    public void createOrderAndPaymentForEachPlatform() throws Exception {
        AppHost host = AppHost.loggedIn();
        JSONObject google = createOrder(host, "GOOGLE_PAY", "cp-g");
        // A Google Pay order has no tokenUrl, and paying it answers status 2.
        assertFalse(google.has("tokenUrl"));
        assertEquals("2", host.send("{\"type\":\"payment\",\"platform\":\"GOOGLE_PAY\",\"orderInfo\":" + google + ",\"extra\":\"cp-g\"}")
                .getString("status"));
        // Each row pairs a platform name with the screen class its payment opens.
        for (Object[] web : new Object[][]{{"PAY_BY", TGPayByActivity.class}, {"XSOLLA_PAY", TGXsollaActivity.class}}) {
            JSONObject order = createOrder(host, (String) web[0], "cp-w");
            // Web orders carry a tokenUrl ending in /pay/ plus their orderRef, and that URL is
            // what the screen loads.
            assertTrue(order.getString("tokenUrl").endsWith("/pay/" + order.getString("orderRef")));
            Activity screen = open(host, "{\"type\":\"payment\",\"platform\":\"" + web[0] + "\",\"orderInfo\":" + order
                    + ",\"extra\":\"cp-w\"}", (Class<? extends Activity>) web[1]);
            assertEquals(order.getString("tokenUrl"), shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
            // Closing the screen answers the payment with the order's id and the extra as
            // cpOrderId.
            screen.finish();
            JSONObject closed = host.await("payment");
            assertEquals(order.getString("orderId"), closed.getString("orderId"));
            assertEquals("cp-w", closed.getString("cpOrderId"));
        }
    }

    @Test
    public void cashierSelectsFromTheConfiguredMethods() throws Exception {
        AppHost host = AppHost.loggedIn();
        host.main.connectUnityToSDK("{\"type\":\"paymentByCashier\"}");
        // The dialog is created asynchronously, so the pump waits until the latest dialog is a
        // CashierDialog.
        host.pump(() -> ShadowDialog.getLatestDialog() instanceof CashierDialog);
        CashierDialog dialog = (CashierDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lv_payment_method);
        // performItemClick needs a view, so the adapter builds one for position 1, which selects
        // PAY_BY.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        dialog.findViewById(R.id.bt_submit).performClick();
        assertEquals("PAY_BY", host.await("paymentByCashier").getString("platform"));

        host.main.connectUnityToSDK("{\"type\":\"paymentByCashier\"}");
        // The pump waits for a new dialog instance, since the previous one is still the latest
        // until then.
        host.pump(() -> ShadowDialog.getLatestDialog() != dialog);
        ShadowDialog.getLatestDialog().onBackPressed();
        // Backing out of the cashier dialog answers succ false.
        assertEquals("false", host.await("paymentByCashier").getString("succ"));

        List<String> methods = TGameSDK.mConfig.getPayment().getMethods();
        try {
            TGameSDK.mConfig.getPayment().setMethods(Collections.singletonList("xsolla"));
            // With a single configured method, the answer comes straight back without a dialog:
            // xsolla maps to XSOLLA_PAY.
            assertEquals("XSOLLA_PAY", host.send("{\"type\":\"paymentByCashier\"}").getString("platform"));
            TGameSDK.mConfig.getPayment().setMethods(Collections.emptyList());
            // An empty method list falls back to GOOGLE_PAY.
            assertEquals("GOOGLE_PAY", host.send("{\"type\":\"paymentByCashier\"}").getString("platform"));
        } finally {
            TGameSDK.mConfig.getPayment().setMethods(methods);
        }
    }

    @Test
    public void webPayPollsTheOrderAndReportsItsStatus() throws Exception {
        AppHost host = AppHost.loggedIn();
        TGPayByActivity payBy = open(host, "{\"type\":\"paymentPayBy\",\"productId\":\"gem_100\",\"orderId\":\"USD\",\"extra\":\"cp-6\"}",
                TGPayByActivity.class);
        WebView web = payBy.findViewById(R.id.webview);
        // The pay-done URL is built from the loaded URL by replacing everything after /pay/ with
        // the done page, then appending the orderRef from the screen's intent.
        String payDone = shadowOf(web).getLastLoadedUrl().replaceAll("/pay/.*", "/pay/paydone.html?ref=")
                + payBy.getIntent().getStringExtra("orderRef");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, payDone);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // as Android: a link no app takes throws
        // With checkActivities on, starting an activity for this link throws, so the screen has to
        // cope with a link nothing handles.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "upi://pay?pa=shop@bank"); // no such payment app here
        assertEquals("0", polled(host, payBy).getStatus()); // the stand-in's Pay takes no payment
        payBy.finish();
        JSONObject unpaid = host.await("paymentPayBy");
        assertEquals("0", unpaid.getString("status"));
        assertEquals("cp-6", unpaid.getString("cpOrderId"));

        TGXsollaActivity xsolla = open(host, "{\"type\":\"paymentXsolla\",\"productId\":\"gem_100\",\"orderId\":\"USD\",\"extra\":\"cp-x\"}",
                TGXsollaActivity.class);
        web = xsolla.findViewById(R.id.webview);
        // A visited-history update to the redirect URL is what makes this screen poll its order.
        shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, "https://redirect.xsolla.com/?invoice_id=7", false);
        assertEquals("0", polled(host, xsolla).getStatus());
        xsolla.finish();
        // Closing this screen also answers with the polled status 0.
        assertEquals("0", host.await("paymentXsolla").getString("status"));
    }

    @Test
    public void orderQueryAndItsSessionCodes() throws Exception {
        AppHost host = AppHost.loggedIn();
        String orderId = createOrder(host, "GOOGLE_PAY", "cp-7").getString("orderId");
        String query = "{\"type\":\"orderQuery\",\"orderId\":\"" + orderId + "\"}";
        JSONObject order = host.send(query);
        assertEquals("0", order.getString("status"));
        assertEquals("cp-7", order.getString("cpOrderId"));
        for (String[] code : new String[][]{{"922", "onLoginExpired"}, {"924", "onAccountKicked"}, {"921", "onForbiddenCallback"}}) {
            host.server.queueSessionCode(new LoginPrefs().getUserId(), Integer.parseInt(code[0]));
            // Only messages received after this index are checked, so callbacks from earlier rows
            // cannot satisfy the assertion.
            int from = host.unity.size();
            assertEquals("false", host.send(query).getString("succ"));
            assertTrue(host.unity.subList(from, host.unity.size()).toString().contains("\"type\":\"" + code[1] + "\""));
            // Every code ends the session (login type -1), so the guest login restores one for the
            // next row.
            assertEquals(-1, TGameSDK.getLoginType());
            host.send("{\"type\":\"guestLogin\"}");
        }
    }

    /** Test only: a payment plugin that answers paid, in place of the stand-in, which answers unpaid. */
    public static class PaidPlugin extends Activity {
        /**
         * Static, so the test can read the intent after the activity has finished.
         */
        static Intent received;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            received = getIntent();
            // A RESULT_OK result carrying purchaseToken and orderRef extras is the paid outcome
            // the SDK reads back.
            setResult(RESULT_OK, new Intent().putExtra("purchaseToken", "ptok").putExtra("orderRef", "PLG.9"));
            finish();
        }
    }

    @Test
    public void pluginPaymentWhenTheConfigUsesIt() throws Exception {
        // Set before the host is built and cleared in finally, so it only affects this test.
        System.setProperty("gameserver.usePlugin", "true");
        try {
            AppHost host = AppHost.loggedIn();
            String pay = "{\"type\":\"paymentGoogle\",\"details\":" + DETAILS + ",\"extra\":\"cp-9\"}";
            host.main.connectUnityToSDK(pay);
            host.pump(() -> host.find(TGBillingPluginActivity.class) != null);
            assertNotNull(host.find(TGBillingPluginActivity.class));
            JSONObject unpaid = host.await("paymentGoogle");
            // The plugin activity registered by default ends this payment unpaid, with status 2.
            assertEquals("2", unpaid.getString("status"));
            assertEquals("cp-9", unpaid.getString("cpOrderId"));

            ShadowPackageManager pm = shadowOf(host.main.getPackageManager());
            ComponentName standIn = new ComponentName(host.main, BillingActivity.class);
            IntentFilter filter = pm.getIntentFiltersForActivity(standIn).get(0);
            pm.removeActivity(standIn);
            ComponentName paidPlugin = new ComponentName(host.main, PaidPlugin.class);
            pm.addActivityIfNotPresent(paidPlugin);
            // Moving BillingActivity's intent filter onto PaidPlugin makes the same payment intent
            // resolve to PaidPlugin.
            pm.addIntentFilterForActivity(paidPlugin, filter);
            JSONObject paid = host.send(pay);
            assertEquals("1", paid.getString("status"));
            assertEquals("PLG.9", paid.getString("orderRef"));
            // The intent's data carries the sku as a query parameter.
            assertEquals("payment://com.example.billingplugin/billing?sku=gem_100", PaidPlugin.received.getDataString());
            // The flag must be absent: an activity started for a result with
            // FLAG_ACTIVITY_NEW_TASK returns a cancelled result at once instead of PaidPlugin's.
            assertEquals(0, PaidPlugin.received.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        } finally {
            System.clearProperty("gameserver.usePlugin");
        }
    }
}
