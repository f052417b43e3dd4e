// Stand-in for a pending result of Google Play services (shrunk name), which no registry serves:
// it runs its request once on a client, then marks itself done and tells its completion listener.
package com.google.android.gms.b;

import com.google.android.gms.common.api.q;
import com.google.android.gms.common.api.u;

public abstract class zr implements u {
    private zo a;
    private boolean b;

    /** Sets the completion listener. */
    public synchronized void a(zo listener) {
        a = listener;
    }

    @Override
    public synchronized boolean a() {
        return b;
    }

    /** The request's work on the client. */
    abstract void b(q client);

    /** Runs the request on the client and completes. */
    void c(q client) {
        b(client);
        zo listener;
        synchronized (this) {
            b = true;
            listener = a;
        }
        if (listener != null) {
            listener.a(this);
        }
    }
}
