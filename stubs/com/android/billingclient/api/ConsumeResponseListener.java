/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which is not on the
 * class path here: only what BillingHelper calls. See BillingClient.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
