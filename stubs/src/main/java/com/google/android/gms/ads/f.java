// Stand-in for the ad request builder of Google's ad SDK (shrunk name), which no registry serves.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class f {
    private final List testDevices = new ArrayList();

    /** Adds a test device. */
    public f b(String device) {
        testDevices.add(device);
        return this;
    }

    /** Builds the request. */
    public d_2 a() {
        return new d_2(new ArrayList(testDevices));
    }
}
