package com.calraren.code;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test code alone: makes the billing stand-in answer paid. */
@Implements(BillingClient.class)
public class PaidBillingClient {
    @Implementation
    protected boolean purchaseSubscription(Activity activity, String productId) {
        return true;
    }
}
