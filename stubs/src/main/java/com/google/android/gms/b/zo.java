// Stand-in for the completion listener of zj's requests in Google Play services (shrunk name),
// which no registry serves: a finished request leaves zj's count of running requests.
package com.google.android.gms.b;

class zo {
    zo(zj owner) {
    }

    /** The request is done. */
    void a(zr request) {
        zj.c.b();
    }
}
