package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's BillingClientStateListener, part of the billing stand-in store.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
