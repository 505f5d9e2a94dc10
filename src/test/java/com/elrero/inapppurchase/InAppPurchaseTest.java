/*
 * Checks IAPJNICall against BillingClient's in-memory store, which answers on the calling thread,
 * so the il2cpp messages can be read right after each call. Each test empties the store, lists
 * gem_100 and gem_500, and then calls Initialize. The tests cover price queries, flows that end
 * each way, owned items, CheckPending and CompletePurchase, read back from il2cpp messages, the
 * IAP log and the manager's dict_purchase.
 */
package com.elrero.inapppurchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.elrero.UnityHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest {
    @Before
    public void initialize() {
        // The catalogue and the owned purchases are static, so without the reset a purchase from
        // one test would still be owned in the next.
        BillingClient.resetStore();
        BillingClient.addOneTimeProduct("gem_100", "₩1,200");
        BillingClient.addOneTimeProduct("gem_500", "₩5,500");
        IAPJNICall.Initialize(UnityHost.startGame());
    }

    private static List<String> received() {
        return UnityHost.received("il2cpp");
    }

    private static String purchased(String productId, String token) {
        // Two leading 0 fields, then the product id and its token.
        return "PurchaseProductResponse(0, 0, " + productId + ", " + token + ")";
    }

    @Test
    public void pricesComeForOneProductAndForABatch() {
        IAPJNICall.RequestProductInfo("gem_100");
        IAPJNICall.RequestProductInfo(new String[] {"gem_100", "gem_500"});

        assertEquals(Arrays.asList("ProductInfoResponse(gem_100, ₩1,200)", "ProductInfoListResponse(gem_100 ₩1,200, gem_500 ₩5,500)"),
                received());
    }

    @Test
    public void productsTheStoreDoesNotHaveAnswerEmptyIdAndPrice() {
        IAPJNICall.RequestProductInfo("gem_999");
        IAPJNICall.RequestProductInfo(new String[] {"gem_998", "gem_999"});

        // An unknown product is answered with empty id and price, even for the batch request,
        // which then uses the single-product message.
        assertEquals(Arrays.asList("ProductInfoResponse(, )", "ProductInfoResponse(, )"), received());
    }

    @Test
    public void purchaseIsReportedThenForgottenOnceCompleted() {
        IAPJNICall.RequestProductInfo("gem_100");
        // Set before PurchaseProduct, so this flow ends OK with a PURCHASED purchase; gem_100 was
        // queried first, so the flow can launch.
        BillingClient.completeNextFlow(Purchase.PurchaseState.PURCHASED);
        IAPJNICall.PurchaseProduct("gem_100");
        // Index 1, because index 0 is the price answer.
        String reported = received().get(1);
        // The token is random for each purchase, so it is cut out: everything after the fixed
        // prefix up to the closing parenthesis.
        String token = reported.substring("PurchaseProductResponse(0, 0, gem_100, ".length(), reported.length() - 1);
        assertEquals(purchased("gem_100", token), reported);

        IAPJNICall.CompletePurchase(token);
        assertFalse(InAppPurchaseManager.getInstance().dict_purchase.containsKey(token));
    }

    @Test
    public void flowsThatBuyNothingAreCanceledDeferredOrFailed() {
        IAPJNICall.RequestProductInfo(new String[] {"gem_100", "gem_500"});
        // No outcome is set, so this flow ends with the store's default cancel.
        IAPJNICall.PurchaseProduct("gem_100");
        BillingClient.completeNextFlow(Purchase.PurchaseState.PENDING);
        IAPJNICall.PurchaseProduct("gem_500");
        BillingClient.failNextFlow(BillingClient.BillingResponseCode.ERROR);
        IAPJNICall.PurchaseProduct("gem_100");
        // never asked for, so its flow can't launch
        IAPJNICall.PurchaseProduct("gem_999");

        // Skips index 0, the batch price answer.
        List<String> responses = received().subList(1, 5);
        assertEquals("PurchaseProductResponse(4, 0, , )", responses.get(0));
        assertTrue(responses.get(1), responses.get(1).startsWith("PurchaseProductResponse(3, 0, gem_500, "));
        // Expected: the cancelled flow gives 4, the pending one 3 with its id, the ERROR flow 1
        // with 6 second, and the product that was never queried 1 with its id and no token.
        assertEquals(Arrays.asList("PurchaseProductResponse(1, 6, , )", "PurchaseProductResponse(1, 0, gem_999, )"),
                responses.subList(2, 4));
        // The pending gem_500 purchase is owned in the store, yet CheckPending is expected to send
        // nothing.
        IAPJNICall.CheckPending();
        assertEquals(5, received().size());
    }

    @Test
    public void anItemOwnedAlreadyIsReportedPurchasedWithItsToken() {
        // Owned before the flow, so the flow ends ITEM_ALREADY_OWNED and the item is expected to
        // be reported purchased with its existing token.
        String token = BillingClient.own("gem_500");
        IAPJNICall.RequestProductInfo("gem_500");
        IAPJNICall.PurchaseProduct("gem_500");

        assertEquals(purchased("gem_500", token), received().get(1));
    }

    @Test
    public void checkPendingReportsOwnedPurchasesUntilAcknowledged() {
        String first = BillingClient.own("gem_100");
        String second = BillingClient.own("gem_500");
        IAPJNICall.CheckPending();
        IAPJNICall.CompletePurchase(first);
        IAPJNICall.CheckPending();

        // first is acknowledged by CompletePurchase and is not reported again, while second is
        // reported by both checks.
        assertEquals(Arrays.asList(purchased("gem_100", first), purchased("gem_500", second), purchased("gem_500", second)), received());
    }

    @Test
    public void completingAnUnknownTokenOnlyWarns() {
        IAPJNICall.CompletePurchase("no-such-token");

        assertEquals(Collections.emptyList(), received());
        List<ShadowLog.LogItem> iapLog = ShadowLog.getLogsForTag("IAP");
        ShadowLog.LogItem last = iapLog.get(iapLog.size() - 1);
        assertEquals(Log.WARN, last.type);
        assertEquals("CompletePurchase purchase not found", last.msg);
    }
}
