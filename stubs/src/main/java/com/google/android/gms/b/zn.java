// Stand-in for a Runnable of Google Play services (shrunk name), which no registry serves:
// it runs zj's request on the client.
package com.google.android.gms.b;

import com.google.android.gms.common.api.q;

class zn implements Runnable {
    private final q a;
    private final zr b;

    zn(zj owner, q client, zr request) {
        a = client;
        b = request;
    }

    @Override
    public void run() {
        b.c(a);
    }
}
