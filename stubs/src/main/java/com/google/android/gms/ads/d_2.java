// Stand-in for the ad request of Google's ad SDK (shrunk name), which no registry serves.
package com.google.android.gms.ads;

import java.util.List;

public class d_2 {
    /** The test device that stands for the emulator. */
    public static final String a = "emulator";

    final List testDevices;

    d_2(List testDevices) {
        this.testDevices = testDevices;
    }
}
