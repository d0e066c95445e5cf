/*
 * Exercises NdPaySdk's pay path under Robolectric. Each test chooses which orders the local check
 * server accepts and what the next Play purchase flow answers. It then pays through doPay with a
 * charge built here and pumps the main looper with await until a callback arrives. Callback
 * states, notify payloads and upload-log serials gather in three lists for the assertions, and
 * owned asks the billing client which purchases are still unconsumed.
 */
package com.nd.paysdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonObject;
import com.nd.paysdk.db.OrderManager;
import com.nd.paysdk.model.PayState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The pay SDK as PaySdkHelper drives it: init, the notify listeners, doPay with the charge JSON,
 * onResume; Google Play through the billing stand-in, the check through the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class NdPaySdkTest {

    private StandInServer server;
    private Activity activity;
    private final List<PayState> results = new ArrayList<>();
    /**
     * Gets the extraInfo of each order that the pay-notify listener reports.
     */
    private final List<String> notified = new ArrayList<>();
    /**
     * Gets the order serial of each upload-log notice; tests whose check fails wait on this list.
     */
    private final List<String> uploadedLogs = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        NdPaySdk.init(activity, true);
        NdPaySdk.setOnPayNotifyListener(notified::add);
        NdPaySdk.setNotifyUploadLogListener((url, cooOrderSerial, orderSerial, returnCode) -> uploadedLogs.add(orderSerial));
    }

    @After
    public void tearDown() {
        // NdPaySdk is driven through static calls and set up again by the next setUp, so each test
        // ends it here.
        NdPaySdk.onDestroy();
    }

    @Test
    public void unpaidByDefault() throws Exception {
        // The server would accept this order, but no purchase result is armed, so the flow answers
        // cancel.
        server.purchaseCheck.orders.put("o-unpaid", "p.unpaid");
        pay("o-unpaid", "p.unpaid");
        await(() -> !results.isEmpty());
        assertEquals(Collections.singletonList(PayState.Cancel), results);
        assertEquals(0, OrderManager.getOrderItem("o-unpaid").getPayState());
        assertTrue(notified.isEmpty());
        assertTrue(owned("p.unpaid").isEmpty());
    }

    @Test
    public void paidPurchaseCheckedConsumedAndNotified() throws Exception {
        server.purchaseCheck.orders.put("o-paid", "p.paid");
        // Arms OK for one flow only; the billing client then falls back to cancel.
        BillingClient.setNextPurchaseResult(BillingClient.BillingResponseCode.OK);
        pay("o-paid", "p.paid");
        // The notify follows both the check and the consume, so waiting on it covers both.
        await(() -> !notified.isEmpty());
        assertEquals(Collections.singletonList(PayState.Success), results);
        assertEquals(Collections.singletonList(extraInfo("o-paid")), notified);
        assertTrue(server.purchaseCheck.delivered.contains("o-paid"));
        assertNull(OrderManager.getOrderItem("o-paid"));
        assertTrue(owned("p.paid").isEmpty());
    }

    @Test
    public void failedCheckKeptAndPostedAgainOnResume() throws Exception {
        // No order is registered with the server, so the check after the paid flow fails.
        BillingClient.setNextPurchaseResult(BillingClient.BillingResponseCode.OK);
        pay("o-late", "p.late");
        await(() -> !uploadedLogs.isEmpty());
        assertEquals(Collections.singletonList(PayState.Success), results);
        assertTrue(notified.isEmpty());
        assertEquals(1, OrderManager.getOrderItem("o-late").getPayState());

        server.purchaseCheck.orders.put("o-late", "p.late");
        // With the order now known, onResume posts the stored order's check again.
        NdPaySdk.onResume(activity);
        await(() -> !notified.isEmpty());
        assertEquals(Collections.singletonList(extraInfo("o-late")), notified);
        assertNull(OrderManager.getOrderItem("o-late"));
    }

    @Test
    public void ownedItemConsumedBeforeTheNextPurchase() throws Exception {
        BillingClient.setNextPurchaseResult(BillingClient.BillingResponseCode.OK);
        // Its check fails, so this purchase is never consumed and stays owned.
        pay("o-first", "p.owned");
        await(() -> !uploadedLogs.isEmpty());
        assertEquals(1, owned("p.owned").size());

        server.purchaseCheck.orders.put("o-second", "p.owned");
        BillingClient.setNextPurchaseResult(BillingClient.BillingResponseCode.OK);
        // A flow for a product that is still owned answers ITEM_ALREADY_OWNED, so this pay
        // succeeds only if the SDK consumes the old purchase first.
        pay("o-second", "p.owned");
        await(() -> !notified.isEmpty());
        assertEquals(Arrays.asList(PayState.Success, PayState.Success), results);
        assertEquals(Collections.singletonList(extraInfo("o-second")), notified);
        assertTrue(owned("p.owned").isEmpty());
    }

    @Test
    public void badChargeRefused() {
        // Text that is not JSON, then an empty product id: both give Fail with no looper idle in
        // between, so doPay refuses them within the call.
        NdPaySdk.doPay(activity, "not a charge", (info, state, code, msg) -> results.add(state));
        pay("o-bad", "");
        assertEquals(Arrays.asList(PayState.Fail, PayState.Fail), results);
    }

    /** The charge JSON as PaySdkHelper hands it on: the server's order and the game's order. */
    private String charge(String orderCode, String productId) {
        JsonObject payParams = new JsonObject();
        payParams.addProperty("productId", productId);
        payParams.addProperty("orderCode", orderCode);
        payParams.addProperty("skuType", "inapp");
        payParams.addProperty("checkUrl", server.baseUrl() + standin.PurchaseCheck.PATH);
        payParams.addProperty("accountId", "10001");
        JsonObject chargeInfo = new JsonObject();
        chargeInfo.addProperty("orderNo", orderCode);
        chargeInfo.addProperty("payParams", payParams.toString());
        JsonObject chargeData = new JsonObject();
        chargeData.add("chargeInfo", chargeInfo);
        chargeData.addProperty("extraInfo", extraInfo(orderCode));
        return chargeData.toString();
    }

    private static String extraInfo(String orderCode) {
        // For "o-paid" this gives {"orderId":"coo-o-paid"}, the text that the notify assertions
        // compare with.
        return "{\"orderId\":\"coo-" + orderCode + "\"}";
    }

    private void pay(String orderCode, String productId) {
        NdPaySdk.doPay(activity, charge(orderCode, productId), (info, state, code, msg) -> results.add(state));
    }

    private List<Purchase> owned(String productId) {
        List<Purchase> owned = new ArrayList<>();
        // A new client reads the static purchase list that the SDK's client writes, and
        // queryPurchases needs no connection.
        for (Purchase purchase : BillingClient.newBuilder(activity).build().queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList()) {
            if (purchase.getSkus().contains(productId)) {
                owned.add(purchase);
            }
        }
        return owned;
    }

    /** Runs the main looper until done, for at most about five seconds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of an idle plus a 10 ms sleep give about five seconds; the sleep lets work on
        // other threads progress between idles.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more so that a timeout fails the test.
        assertTrue(done.getAsBoolean());
    }
}
