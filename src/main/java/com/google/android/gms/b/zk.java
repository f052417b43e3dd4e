/*
 * Timer task scheduled by zj. Under zj's lock g, when k is set and a.e.b() is non-negative, it
 * calls c() on k and clears k, so the next submission stores a client again.
 */
package com.google.android.gms.b;

import android.util.Log;

class zk implements Runnable {
    final zj a;

    zk(zj owner) {
        a = owner;
    }

    @Override
    public void run() {
        synchronized (a.g) {
            if ((0L <= a.e.b()) && (a.k != null)) {
                Log.i("ClearcutLoggerApiImpl", "disconnect managed GoogleApiClient");
                a.k.c();
                a.k = null;
            }
        }
    }
}
