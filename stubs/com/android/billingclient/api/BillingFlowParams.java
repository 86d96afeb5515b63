// Stand-in for Play Billing's purchase request: the product and the obfuscated account and profile ids.
package com.android.billingclient.api;

public class BillingFlowParams {

    final String productId;
    final String accountId;
    final String profileId;

    private BillingFlowParams(String productId, String accountId, String profileId) {
        this.productId = productId;
        this.accountId = accountId;
        this.profileId = profileId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String productId;
        private String accountId;
        private String profileId;

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setObfuscatedAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder setObfuscatedProfileId(String profileId) {
            this.profileId = profileId;
            return this;
        }

        /**
         * Builds even with no product, while Play Billing's build throws when product details are
         * missing.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(productId, accountId, profileId);
        }
    }
}
