// Stand-in for the StartApp ad SDK's interstitial ad, which is not served: it loads and shows nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    /**
     * The context is ignored here, while the SDK's class uses it to load ads.
     */
    public StartAppAd(Context context) {
    }
}
