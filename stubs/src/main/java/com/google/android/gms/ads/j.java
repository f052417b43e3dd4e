// Stand-in for the interstitial ad of Google's ad SDK (shrunk name), which no registry serves.
// Loading just counts it loaded; showing shows nothing and uses the ad up.
package com.google.android.gms.ads;

import android.content.Context;

public class j {
    final Context context;
    String unitId;
    boolean loaded;

    public j(Context context) {
        this.context = context;
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
        unitId = adUnitId;
    }

    /** Loads an ad for the request. */
    public void a(d_2 adRequest) {
        loaded = true;
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return loaded;
    }

    /** Shows the loaded ad. */
    public void b() {
        loaded = false;
    }
}
