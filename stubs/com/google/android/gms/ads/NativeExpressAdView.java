// Stand-in for Google Mobile Ads' NativeExpressAdView: a plain box that says "Ad" once loaded,
// without reaching any network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class NativeExpressAdView extends TextView {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    /**
     * No ad size or unit ID is checked, unlike the real loadAd.
     */
    public void loadAd(AdRequest request) {
        setText("Ad");
    }
}
