/*
 * Bridges native code and InAppPurchaseManager. The static methods forward each call to the shared
 * manager, and the native instance methods carry results back, with the manager creating a new
 * IAPJNICall for each report. Loading il2cpp in the static block binds those native methods.
 * Initialize must be called before the other forwards.
 */
package com.elrero.inapppurchase;

import android.app.Activity;

public class IAPJNICall {
    static{
        System.loadLibrary("il2cpp");
    }

    public native void ProductInfoResponse(String id, String price);
    public native void ProductInfoListResponse(ProductInfo[] result);
    public native void PurchaseProductResponse(int resultCode, int responseCode, String productId, String purchaseToken);


    static void Initialize(Activity activity) {
        InAppPurchaseManager.getInstance().Initialize(activity);
    }

    static void RequestProductInfo(String productId) {
        InAppPurchaseManager.getInstance().RequestProductInfo(productId);
    }

    static void RequestProductInfo(String[] products) {
        InAppPurchaseManager.getInstance().RequestProductInfo(products);
    }

    static void PurchaseProduct(String productId) {
        InAppPurchaseManager.getInstance().PurchaseProduct(productId);
    }

    static void CheckPending() {
        InAppPurchaseManager.getInstance().CheckPending();
    }

    static void CompletePurchase(String purchaseToken) {
        InAppPurchaseManager.getInstance().CompletePurchase(purchaseToken);
    }
}
