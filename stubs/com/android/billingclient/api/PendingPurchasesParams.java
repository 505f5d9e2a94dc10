package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's PendingPurchasesParams, part of the billing stand-in store.
 */
public final class PendingPurchasesParams {
    private PendingPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Records nothing; Play Billing's build throws unless one-time products are enabled.
         */
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
