// Stand-in for the thread factory of zj's scheduler in Google Play services (shrunk name), which no
// registry serves: one named daemon thread.
package com.google.android.gms.b;

import java.util.concurrent.ThreadFactory;

class zl implements ThreadFactory {
    zl(zj owner) {
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "ClearcutLoggerApiImpl");
        thread.setDaemon(true);
        return thread;
    }
}
