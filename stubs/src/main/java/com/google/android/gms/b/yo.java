// Stand-in for a Runnable of Google Play services (shrunk name), which no registry serves.
// ym posts it to the main thread; it reports the old and new playback state to ym's listener.
package com.google.android.gms.b;

class yo implements Runnable {
    private final ym a;
    private final int b;
    private final int c;

    yo(ym owner, int oldState, int newState) {
        a = owner;
        b = oldState;
        c = newState;
    }

    @Override
    public void run() {
        com.google.android.gms.ads.internal.client.h listener;
        synchronized (a.b) {
            listener = a.e;
        }
        if (listener != null) {
            listener.a(b, c);
        }
    }
}
