// Stand-in for the API client of Google Play services (shrunk name), which no registry serves.
package com.google.android.gms.common.api;

public interface q {
    /** Sends the data. */
    void a(byte[] data);

    /** Disconnects. */
    void c();
}
