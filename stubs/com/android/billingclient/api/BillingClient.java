// Stand-in for the app store's billing service, which is not served here and is not rebuilt.
// It takes no payment and answers every purchase as unpaid.
package com.android.billingclient.api;

import android.app.Activity;

public class BillingClient {
    /** Asks the store for the subscription; true only when it has been paid. */
    public boolean purchaseSubscription(Activity activity, String productId) {
        return false;
    }
}
