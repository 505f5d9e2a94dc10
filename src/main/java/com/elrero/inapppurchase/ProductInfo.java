/*
 * Plain id and formatted-price pair filled by InAppPurchaseManager for ProductInfoListResponse.
 */
package com.elrero.inapppurchase;

public class ProductInfo {
    String id;
    String price;
}
