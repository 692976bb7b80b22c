// Stand-in for the Google Mobile Ads SDK (not served, and an ad service): a banner view that loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /** No ad is fetched: the banner stays empty. */
    public void loadAd(AdRequest request) {
    }
}
