package com.elrero.inapppurchase;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native il2cpp side behind IAPJNICall: a Robolectric shadow that stands
 * in for loading libil2cpp and records each native callback as one log line under the tag
 * "il2cpp".
 */
@Implements(value = IAPJNICall.class, isInAndroidSdk = false)
public class Il2cppIAPJNICall {
    /**
     * Robolectric runs this empty body in place of IAPJNICall's whole static initializer, so none
     * of its static setup runs.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void ProductInfoResponse(String id, String price) {
        Log.i("il2cpp", "ProductInfoResponse(" + id + ", " + price + ")");
    }

    @Implementation
    protected void ProductInfoListResponse(ProductInfo[] result) {
        StringBuilder products = new StringBuilder();
        for (ProductInfo info : result) {
            products.append(products.length() == 0 ? "" : ", ").append(info == null ? "null" : info.id + " " + info.price);
        }
        Log.i("il2cpp", "ProductInfoListResponse(" + products + ")");
    }

    @Implementation
    protected void PurchaseProductResponse(int resultCode, int responseCode, String productId, String purchaseToken) {
        Log.i("il2cpp", "PurchaseProductResponse(" + resultCode + ", " + responseCode + ", " + productId + ", " + purchaseToken + ")");
    }
}
