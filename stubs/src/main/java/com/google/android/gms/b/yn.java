// Stand-in for a Runnable of Google Play services (shrunk name), which no registry serves.
// ym posts it to the main thread; it hands the action map to ym's player source.
package com.google.android.gms.b;

import java.util.Map;

class yn implements Runnable {
    private final ym a;
    private final Map b;

    yn(ym owner, Map params) {
        a = owner;
        b = params;
    }

    @Override
    public void run() {
        a.a.a(b);
    }
}
