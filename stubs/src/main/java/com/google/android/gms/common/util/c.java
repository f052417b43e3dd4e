// Stand-in for the clock of Google Play services (shrunk name), which no registry serves.
package com.google.android.gms.common.util;

public interface c {
    /** The time in milliseconds. */
    long b();
}
