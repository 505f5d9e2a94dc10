package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Play Billing's client and the store behind it. The store holds the one-time
 * products that its caller puts in its catalogue and the purchases owned on this device. It
 * answers unpaid: a billing flow ends with the player cancelling and nothing is owned. Only a
 * test's own call makes the next flow end purchased, pending or with another response code, or
 * makes an item owned already.
 */
public final class BillingClient {
    private static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static int nextFlowResponseCode = BillingResponseCode.USER_CANCELED;
    private static int nextFlowPurchaseState;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Puts a one-time product with its formatted price in the store's catalogue. */
    public static void addOneTimeProduct(String productId, String formattedPrice) {
        catalogue.put(productId, new ProductDetails(productId, formattedPrice));
    }

    /** Test control: empties the catalogue and the owned purchases; flows end cancelled again. */
    public static void resetStore() {
        catalogue.clear();
        owned.clear();
        nextFlowResponseCode = BillingResponseCode.USER_CANCELED;
    }

    /** Test control: the next billing flow ends OK with a new purchase in this state. */
    public static void completeNextFlow(int purchaseState) {
        nextFlowResponseCode = BillingResponseCode.OK;
        nextFlowPurchaseState = purchaseState;
    }

    /** Test control: the next billing flow ends with this response code. */
    public static void failNextFlow(int responseCode) {
        nextFlowResponseCode = responseCode;
    }

    /** Test control: the product is owned already, purchased and not acknowledged; gives its token. */
    public static String own(String productId) {
        return addPurchase(productId, Purchase.PurchaseState.PURCHASED).getPurchaseToken();
    }

    private static Purchase addPurchase(String productId, int purchaseState) {
        Purchase purchase = new Purchase(Collections.singletonList(productId), UUID.randomUUID().toString(), purchaseState, false);
        owned.add(purchase);
        return purchase;
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return new BillingResult(responseCode, debugMessage);
    }

    /**
     * Ignores the context, which Play Billing's client uses to bind to the Play Store service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Reports OK at once, on the calling thread; Play Billing connects to the Play Store service
     * and calls back later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    /**
     * Answers from the catalogue before returning, while Play Billing queries Google Play and
     * calls back asynchronously.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            if (ProductType.INAPP.equals(product.productType) && catalogue.containsKey(product.productId)) {
                found.add(catalogue.get(product.productId));
            }
        }
        responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), new QueryProductDetailsResult(found));
    }

    /** The flow's outcome reaches the PurchasesUpdatedListener; the result tells only whether it launched. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The listener hears the outcome here, before launchBillingFlow returns; Play Billing
        // shows the purchase screen and calls the listener later.
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        if (details == null || !catalogue.containsKey(details.getProductId())) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "the product's details were not queried");
        }
        int responseCode = nextFlowResponseCode;
        nextFlowResponseCode = BillingResponseCode.USER_CANCELED;
        for (Purchase purchase : owned) {
            if (purchase.getProducts().contains(details.getProductId())) {
                responseCode = BillingResponseCode.ITEM_ALREADY_OWNED;
            }
        }
        if (responseCode == BillingResponseCode.OK) {
            Purchase purchase = addPurchase(details.getProductId(), nextFlowPurchaseState);
            listener.onPurchasesUpdated(result(responseCode, ""), Collections.singletonList(purchase));
        } else {
            listener.onPurchasesUpdated(result(responseCode, "the flow did not end in a purchase"), null);
        }
        return result(BillingResponseCode.OK, "");
    }

    /**
     * Answers on the calling thread before returning, while Play Billing answers asynchronously.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = ProductType.INAPP.equals(params.productType) ? new ArrayList<>(owned) : new ArrayList<>();
        responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases);
    }

    /**
     * Acknowledges at once and synchronously; Play Billing sends the request to Google Play and
     * answers later.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        for (int i = 0; i < owned.size(); i++) {
            Purchase purchase = owned.get(i);
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                owned.set(i, new Purchase(purchase.getProducts(), purchase.getPurchaseToken(), purchase.getPurchaseState(), true));
                responseListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, ""));
                return;
            }
        }
        responseListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "no purchase has this token"));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }
}
