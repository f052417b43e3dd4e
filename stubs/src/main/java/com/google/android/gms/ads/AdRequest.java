// Stand-in for the ad request of Google's ad SDK, which no registry serves.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
    /** The test device that stands for the emulator. */
    public static final String DEVICE_ID_EMULATOR = "emulator";

    final List testDevices;

    AdRequest(List testDevices) {
        this.testDevices = testDevices;
    }

    /** Builds a request. */
    public static class Builder {
        private final List testDevices = new ArrayList();

        public Builder addTestDevice(String device) {
            testDevices.add(device);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new ArrayList(testDevices));
        }
    }
}
