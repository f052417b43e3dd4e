// Stand-in for a request counter of Google Play services (shrunk name), which no registry serves:
// a() before each request, b() when it is done.
package com.google.android.gms.b;

import java.util.concurrent.atomic.AtomicInteger;

class zu {
    private final AtomicInteger a = new AtomicInteger();

    /** A request starts. */
    void a() {
        a.incrementAndGet();
    }

    /** A request is done. */
    void b() {
        a.decrementAndGet();
    }
}
