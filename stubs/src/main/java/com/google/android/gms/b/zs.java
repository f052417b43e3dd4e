// Stand-in for the log request of Google Play services (shrunk name), which no registry serves:
// it fills the event's empty arrays, computes its bytes and sends them on the client.
package com.google.android.gms.b;

import com.google.android.gms.clearcut.LogEventParcelable;
import com.google.android.gms.common.api.q;

public class zs extends zr {
    private final LogEventParcelable a;

    zs(LogEventParcelable event, q client) {
        a = event;
    }

    @Override
    void b(q client) {
        zj.b(a);
        client.a(a.c);
    }
}
