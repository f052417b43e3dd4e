// Stand-in for the pending result of Google Play services (shrunk name), which no registry serves.
package com.google.android.gms.common.api;

public interface u {
    /** Whether the request has run. */
    boolean a();
}
