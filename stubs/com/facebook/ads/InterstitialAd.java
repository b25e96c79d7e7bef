// Stand-in for the Facebook Audience Network SDK (not served): no ad ever fills, so every load
// reports onError with an AdError and show does nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    /**
     * The context and placement id are ignored in this stub.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // The error is reported inside this call. The real SDK reports load results
        // asynchronously.
        if (listener != null) {
            listener.onError(this, new AdError("No fill"));
        }
    }

    public boolean show() {
        return false;
    }
}
