/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which is not on the
 * class path here: only what BillingHelper calls. See BillingClient.
 */
package com.android.billingclient.api;

import java.util.List;

/**
 * The stand-in store hands back its next paid purchase whatever product is asked, so the params
 * keep nothing.
 */
public class BillingFlowParams {
    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }

    public static class ProductDetailsParams {
        private ProductDetailsParams() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            public Builder setProductDetails(ProductDetails productDetails) {
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams();
            }
        }
    }
}
