// Stand-in for a holder of Google Play services' ad internals (shrunk name), which no registry serves.
// e() gives what posts a Runnable to the main thread.
package com.google.android.gms.ads.internal;

import android.os.Handler;
import android.os.Looper;

public class bb {
    private final Handler a = new Handler(Looper.getMainLooper());

    /** What posts to the main thread. */
    public static bb e() {
        return new bb();
    }

    /** Posts the Runnable to the main thread. */
    public void a(Runnable runnable) {
        a.post(runnable);
    }
}
