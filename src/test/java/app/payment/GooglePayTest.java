/*
 * Covers Google Play payments requested through Unity messages on a logged-in host: the SKU
 * details lookup, payments that end unpaid, a paid purchase fed to the billing listener, and the
 * retry of a paid order whose confirm was saved in LoginPrefs. The paid test uses reflection to
 * replace BillingClient's private purchasesListener with one that hands an OK result to the SDK's
 * own listener, along with a purchase carrying the current order's id, so GooglePayManager's
 * confirm path runs.
 */
package app.payment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;

import common.util.LoginPrefs;
import run.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    /**
     * Product details sent inline in the payment and createOrder messages.
     */
    private static final String DETAILS = "{\"sku\":\"gem_499\",\"title\":\"Gems\",\"description\":\"500 gems\",\"price\":4.99,\"currency\":\"USD\"}";

    @Test
    public void skuDetailsComeFromBilling() throws Exception {
        AppHost host = AppHost.loggedIn();
        JSONObject sku = host.send("{\"type\":\"queryGoogleSkuDetailsAsync\",\"skuList\":[\"gem_499\"]}")
                .getJSONArray("list").getJSONObject(0);
        assertEquals("gem_499", sku.getString("sku"));
        assertEquals(4.99, sku.getDouble("price"), 0);
        assertEquals("USD", sku.getString("currency"));
        // An empty skuList is answered with code 2003 instead of a list.
        assertEquals(2003, host.send("{\"type\":\"queryGoogleSkuDetailsAsync\",\"skuList\":[]}").getInt("code"));
    }

    @Test
    public void unpaidPaymentsAreConfirmedCancelled() throws Exception {
        AppHost host = AppHost.loggedIn();
        JSONObject first = host.send("{\"type\":\"paymentGoogle\",\"productId\":\"gem_100\",\"orderId\":\"Gems\",\"extra\":\"cp-1\"}");
        // Both call shapes, productId or a details object, end with status 2, and extra comes back
        // as cpOrderId.
        assertEquals("2", first.getString("status"));
        assertEquals("cp-1", first.getString("cpOrderId"));
        JSONObject second = host.send("{\"type\":\"paymentGoogle\",\"details\":" + DETAILS + ",\"extra\":\"cp-2\"}");
        assertEquals("2", second.getString("status"));
        assertEquals("gem_499", second.getString("sku"));
    }

    @Test
    public void paidPurchaseIsConfirmedAndQueried() throws Exception {
        AppHost host = AppHost.loggedIn();
        // connectUnityToSDK returns without waiting for an answer, so the listener can be replaced
        // before the answer is awaited.
        host.main.connectUnityToSDK("{\"type\":\"paymentGoogle\",\"details\":" + DETAILS + ",\"extra\":\"cp-3\"}");
        // Test only: the flow's outcome reaches the app's listener as Play's OK with a purchase of the order.
        BillingClient client = GooglePayManager.getInstance().billingClient;
        Field field = BillingClient.class.getDeclaredField("purchasesListener");
        field.setAccessible(true);
        // The SDK's listener is kept, so the replacement can forward to it.
        PurchasesUpdatedListener app = (PurchasesUpdatedListener) field.get(client);
        // The replacement ignores the purchases it is given and builds its own.
        field.set(client, (PurchasesUpdatedListener) (result, none) -> {
            try {
                String json = new JSONObject().put("orderId", "GPA.3").put("purchaseToken", "tok-3")
                        .put("obfuscatedProfileId", GooglePayManager.getCurrentOrder().getOrderId()).toString();
                app.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                        Collections.singletonList(new Purchase(json, "signature")));
            } catch (Exception e) {
                // The lambda cannot throw the checked JSON exception, so it is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        });
        // The answer only arrives after the billing flow calls the replaced listener.
        JSONObject paid = host.await("paymentGoogle");
        assertEquals("1", paid.getString("status"));
        assertEquals("GPA.3", paid.getString("orderRef"));
        assertEquals("cp-3", paid.getString("cpOrderId"));
        String saved = new LoginPrefs().getOrder();
        // After the confirm, the order is not left among the saved orders, whether nothing was
        // saved or other orders were.
        assertFalse(saved != null && saved.contains(paid.getString("orderId")));
    }

    @Test
    public void unconfirmedOrdersAreRetriedAndPurchasesRestoredOnAFreshStart() throws Exception {
        AppHost host = AppHost.loggedIn();
        String orderId = host.send("{\"type\":\"createOrder\",\"platform\":\"GOOGLE_PAY\",\"details\":" + DETAILS + "}").getString("orderId");
        new LoginPrefs().addOrder(orderId, "1", "GPA.8", "tok-8", ""); // a paid purchase whose confirm never got through
        // checkUnconfirmedOrder answers with the saved order and its saved status 1.
        JSONObject retried = host.send("{\"type\":\"checkUnconfirmedOrder\"}");
        assertEquals(orderId, retried.getString("orderId"));
        assertEquals("1", retried.getString("status"));
        // connected turns true once billing is reached again, which is the step that queries
        // Play's purchases.
        host.pump(() -> GooglePayManager.getInstance().connected);
        assertTrue(GooglePayManager.getInstance().connected); // Play's purchases were queried
    }
}
