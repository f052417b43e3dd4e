// Stand-in for the Clearcut logger API of Google Play services (shrunk name), which no registry
// serves. zj implements it.
package com.google.android.gms.clearcut;

public interface h {
    /** Logs the event on the client; returns the pending result. */
    com.google.android.gms.common.api.u a(com.google.android.gms.common.api.q client, LogEventParcelable event);
}
