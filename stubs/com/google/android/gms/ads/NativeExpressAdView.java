// Stand-in for Google Mobile Ads' NativeExpressAdView: no ad server is reached, the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The native ad view of the search screens' empty views.
 */
public class NativeExpressAdView extends FrameLayout {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads an ad for the request. There is no ad service, so nothing is shown.
     */
    public void loadAd(AdRequest request) {
    }
}
