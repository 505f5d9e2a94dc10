package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's ProductDetailsResponseListener, part of the billing stand-in store.
 */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult);
}
