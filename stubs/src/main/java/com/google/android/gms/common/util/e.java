// Stand-in for the default clock of Google Play services (shrunk name), which no registry serves.
package com.google.android.gms.common.util;

public class e implements c {
    @Override
    public long b() {
        return System.currentTimeMillis();
    }
}
