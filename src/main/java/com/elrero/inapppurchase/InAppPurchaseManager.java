/*
 * Wraps the Play Billing client for one-time (INAPP) products behind one shared instance that
 * IAPJNICall forwards to, and reports results through new IAPJNICall native calls. Initialize
 * builds and connects the client with this object as the purchase listener. RequestProductInfo
 * caches product details by id, PurchaseProduct launches a billing flow from those details, and
 * onPurchasesUpdated reports the outcome. Purchased items stay cached by purchase token until
 * CompletePurchase acknowledges them, and CheckPending and OwnedProcess re-query owned purchases
 * to report them again. Initialize must run first, and a product's details must be loaded before
 * it is bought.
 */
package com.elrero.inapppurchase;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InAppPurchaseManager implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
    /**
     * Creates the single instance lazily; later calls share its caches and client.
     */
    static InAppPurchaseManager getInstance() {
        if(manager == null)
            manager = new InAppPurchaseManager();

        return manager;
    }
    static InAppPurchaseManager manager;

    Activity activity;

    BillingClient billingClient;
    /**
     * Caches product details by product id from the latest queries. PurchaseProduct can buy only
     * ids found here.
     */
    Map<String, ProductDetails> dict_product;
    /**
     * Holds purchases awaiting CompletePurchase, keyed by purchase token. An entry leaves only
     * once acknowledgement succeeds or is found already done.
     */
    Map<String, Purchase> dict_purchase;

    /**
     * Replaces both caches, so calling Initialize again drops previously loaded products and
     * cached purchases. The client reports purchase updates to this object, and pending purchases
     * are enabled for one-time products.
     */
    void Initialize(Activity activity) {
        this.activity = activity;

        dict_product = new HashMap<>();
        dict_purchase = new HashMap<>();

        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .build())
                .build();
        // Setup runs asynchronously. The listener only logs, so callers get no signal when setup
        // finishes or the service disconnects.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    Log.d("IAP", "success setup");
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                Log.d("IAP", "server disconnected");
            }
        });

        Log.d("IAP", "Initialize");
    }

    /**
     * Queries one INAPP product. For each returned detail with a one-time offer, it caches the
     * detail and sends the id and formatted price to the native side. A null or empty detail list
     * is reported as ProductInfoResponse with two empty strings.
     */
    void RequestProductInfo(String productId) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
                List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
                if (productDetailsList != null && productDetailsList.isEmpty() == false) {
                    for (ProductDetails productDetails : productDetailsList) {
                        List<ProductDetails.OneTimePurchaseOfferDetails> oneTimePurchaseOfferDetails = Collections.singletonList(productDetails.getOneTimePurchaseOfferDetails());
                        if (oneTimePurchaseOfferDetails != null && oneTimePurchaseOfferDetails.isEmpty() == false) {
                            ProductDetails.OneTimePurchaseOfferDetails offerDetails = oneTimePurchaseOfferDetails.get(0);
                            String id = productDetails.getProductId();
                            String price = offerDetails.getFormattedPrice();

                            dict_product.put(id, productDetails);

                            new IAPJNICall().ProductInfoResponse(id, price);
                        }
                    }
                }
                else {
                    new IAPJNICall().ProductInfoResponse("", "");
                }
            }
        });
    }

    /**
     * Batch form of the query. It builds one product entry per id, in input order, and answers
     * with a single ProductInfoListResponse rather than one call per product.
     */
    void RequestProductInfo(String[] products) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        for(int i = 0; i < products.length; i++) {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(products[i])
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
        }


        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
                List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
                if (productDetailsList != null && productDetailsList.isEmpty() == false) {
                    // The array is sized to the returned list, while count advances only for
                    // details that produce an entry.
                    ProductInfo[] result = new ProductInfo[productDetailsList.size()];
                    int count = 0;
                    for (ProductDetails productDetails : productDetailsList) {
                        List<ProductDetails.OneTimePurchaseOfferDetails> oneTimePurchaseOfferDetails = Collections.singletonList(productDetails.getOneTimePurchaseOfferDetails());
                        if (oneTimePurchaseOfferDetails != null && oneTimePurchaseOfferDetails.isEmpty() == false) {
                            ProductDetails.OneTimePurchaseOfferDetails offerDetails = oneTimePurchaseOfferDetails.get(0);
                            String id = productDetails.getProductId();
                            String price = offerDetails.getFormattedPrice();

                            dict_product.put(id, productDetails);

                            result[count] = new ProductInfo();
                            result[count].id = id;
                            result[count].price = price;
                            count++;
                        }
                    }

                    new IAPJNICall().ProductInfoListResponse(result);
                }
                else {
                    // An empty or null result goes through the single-product callback with an
                    // empty id and price, not through the list callback.
                    new IAPJNICall().ProductInfoResponse("", "");
                }
            }
        });
    }

    /**
     * Starts the billing UI for a product previously loaded by RequestProductInfo, since the
     * details come only from dict_product. A non-OK launch result is reported at once as Failed
     * with response code 0; otherwise the final outcome arrives later in onPurchasesUpdated.
     */
    void PurchaseProduct(String productId) {
        Log.d("IAP", "PurchaseProduct " + productId);

        ProductDetails productDetails = dict_product.get(productId);

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Arrays.asList(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails)
                        .build()
        );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();

        // Set before launching so that onPurchasesUpdated can tell which product an
        // ITEM_ALREADY_OWNED result refers to.
        tempProductId = productId;
        BillingResult result = billingClient.launchBillingFlow(activity, billingFlowParams);

        Log.d("IAP", "launchBillingFlow " + result);

        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            new IAPJNICall().PurchaseProductResponse(PurchaseResult.Failed.ordinal(), 0 , productId, "");
        }
    }

    /**
     * Id of the product whose billing flow was last launched; it is cleared at the end of each
     * onPurchasesUpdated.
     */
    String tempProductId;

    /**
     * Receives the outcome of a billing flow. OK passes each purchase to handlePurchase, and
     * USER_CANCELED reports Canceled without a product id. ITEM_ALREADY_OWNED looks up the owned
     * purchase by the remembered id, and any other code is reported as Failed with that response
     * code.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        Log.d("IAP", "onPurchasesUpdated " + billingResult);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (final Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            new IAPJNICall().PurchaseProductResponse(PurchaseResult.Canceled.ordinal(), 0, "", "");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            OwnedProcess(tempProductId);
        } else {
            new IAPJNICall().PurchaseProductResponse(PurchaseResult.Failed.ordinal(), billingResult.getResponseCode(), "", "");
        }

        tempProductId = null;
    }

    /**
     * Only PURCHASED and PENDING states are reported; other states are ignored. A purchased item
     * is cached for CompletePurchase and reported as Purchased, one call per product in the
     * purchase. A pending one reports Deferred with its token but is not cached.
     */
    void handlePurchase(Purchase purchase) {
        Log.d("IAP", "handlePurchase ");
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            dict_purchase.put(purchase.getPurchaseToken(), purchase);

            for (String productId : purchase.getProducts()) {
                new IAPJNICall().PurchaseProductResponse(PurchaseResult.Purchased.ordinal(), 0, productId, purchase.getPurchaseToken());
            }
        }
        else if(purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            Log.d("IAP", "pending");

            for (String productId : purchase.getProducts()) {
                new IAPJNICall().PurchaseProductResponse(PurchaseResult.Deferred.ordinal(), 0, productId, purchase.getPurchaseToken());
            }
        }
    }

    /**
     * Re-queries owned INAPP purchases so that ones never acknowledged can be completed. The
     * results go to purchasesResponseListener.
     */
    void CheckPending() {
        Log.d("IAP", "CheckPending ");

        QueryPurchasesParams params =
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();

        billingClient.queryPurchasesAsync(params, purchasesResponseListener);
    }

    /**
     * Reports each PURCHASED but unacknowledged purchase as Purchased and caches it by token,
     * which gives the native side another chance to call CompletePurchase. Acknowledged and
     * pending purchases are skipped.
     */
    PurchasesResponseListener purchasesResponseListener = (billingResult, list) -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.isAcknowledged() == false) {
                    dict_purchase.put(purchase.getPurchaseToken(), purchase);

                    for (String productId : purchase.getProducts()) {
                        new IAPJNICall().PurchaseProductResponse(PurchaseResult.Purchased.ordinal(), 0, productId, purchase.getPurchaseToken());
                    }
                }
            }
        }
    };

    /**
     * Required by AcknowledgePurchaseResponseListener. It only logs, because CompletePurchase
     * passes its own lambda to acknowledgePurchase.
     */
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        Log.d("IAP", "onAcknowledgePurchaseResponse " + billingResult);
    }

    /**
     * Acknowledges a purchase the native side has finished granting. The token must come from a
     * Purchased report cached since the last Initialize, because only cached purchases are found;
     * an unknown token just logs a warning.
     */
    void CompletePurchase(String purchaseToken) {
        Log.d("IAP", "CompletePurchase");
        Purchase purchase = dict_purchase.get(purchaseToken);

        if (purchase == null) {
            Log.w("IAP", "CompletePurchase purchase not found");
            return;
        }

        // An already acknowledged purchase needs no request, so it is only removed from the cache.
        if (purchase.isAcknowledged()) {
            dict_purchase.remove(purchaseToken);
            return;
        }

        AcknowledgePurchaseParams acknowledgeParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        billingClient.acknowledgePurchase(acknowledgeParams, (response) -> {
            Log.d("IAP", "CompletePurchase acknowledge " + response);
            if (response.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // On failure the entry stays cached, so calling CompletePurchase again with the
                // same token retries.
                dict_purchase.remove(purchaseToken);
            }
        });
    }

    /**
     * Handles ITEM_ALREADY_OWNED. It queries owned INAPP purchases and caches every PURCHASED one.
     * If productId is among them, it reports the first matching purchase as Purchased with its
     * token so the native side can complete it. Nothing is reported when the product is not found
     * or the query fails.
     */
    void OwnedProcess(String productId) {
        Log.d("IAP", "OwnedProcess");
        QueryPurchasesParams params =
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();

        billingClient.queryPurchasesAsync(params, (result, list) -> {
            if(result.getResponseCode() == BillingClient.BillingResponseCode.OK &&  list != null) {
                List<String> ownedProducts = new ArrayList<>();
                for(Purchase purchase : list) {
                    if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        dict_purchase.put(purchase.getPurchaseToken(), purchase);

                        ownedProducts.addAll(purchase.getProducts());
                    }
                }

                if(ownedProducts.contains(productId) == true) {
                    for (Purchase purchase : list) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getProducts().contains(productId) == true) {
                            new IAPJNICall().PurchaseProductResponse(PurchaseResult.Purchased.ordinal(), 0, productId, purchase.getPurchaseToken());
                            return;
                        }
                    }
                }
            }
            else {
                Log.w("IAP", "기존 구매 내역 조회 실패: " + result.getDebugMessage());
            }
        });
    }

    /**
     * Sent across JNI by ordinal, so order matters: Purchased 0, Failed 1, Restored 2, Deferred 3,
     * Canceled 4. Reordering the constants changes the values the native side receives.
     */
    public enum PurchaseResult{
        Purchased,
        Failed,
        Restored,
        Deferred,
        Canceled,
    }
}
