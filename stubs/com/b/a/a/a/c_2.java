// Stand-in for the in-app billing processor (ProGuard name com.b.a.a.a.c_2): there is no billing
// service, so the app stays unpaid and no purchase completes.
package com.b.a.a.a;

import android.app.Activity;
import android.content.Context;

/**
 * Buys in-app products.
 */
public class c_2 {

    public c_2(Context context) {
    }

    /** Whether a billing service is there (isIabServiceAvailable): none is. */
    public static boolean a(Context context) {
        return false;
    }

    /** Whether the processor is connected to the service: it never is. */
    public boolean b() {
        return false;
    }

    /** Starts the purchase of a product (purchase): none starts. */
    public boolean a(Activity activity, String productId, String purchaseType) {
        return false;
    }
}
