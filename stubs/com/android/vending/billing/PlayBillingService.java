/*
 * Stand-in for the Google Play billing service (in-app subscriptions), which is not served:
 * this build cannot reach Google Play, so nothing can be bought and every purchase request
 * answers unpaid (RESULT_BILLING_UNAVAILABLE). Only test code may set paid.
 */
package com.android.vending.billing;

import android.app.Activity;

public final class PlayBillingService {
    /** Google Play billing response codes. */
    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;

    /** False in the app; a test may set it to have purchases answer RESULT_OK. */
    public static boolean paid = false;

    private PlayBillingService() {
    }

    /** Asks Google Play to buy the subscription productId for the user of activity. */
    public static int purchase(Activity activity, String productId) {
        return paid ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }
}
