/*
 * Submits log events through a client and keeps that client only for a set time after the last
 * submission. Each call to a(client, event) stores the client in k, cancels any pending zk timer
 * and schedules a new one after i milliseconds (two minutes by default), so only the timer from
 * the latest call can still run. It then wraps the event in a zs request and runs a zn task for it
 * on one static scheduled executor. The timer and the request task share that executor, and k and
 * j are guarded by g.
 */
package com.google.android.gms.b;

import com.google.android.gms.clearcut.LogEventParcelable;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class zj implements com.google.android.gms.clearcut.h {
    static final zu c = new zu();
    private static final Object a = new Object();
    private static ScheduledExecutorService b;
    /**
     * Two minutes converted to 120000 ms.
     */
    private static final long d = TimeUnit.MILLISECONDS.convert(2L, TimeUnit.MINUTES);
    final com.google.android.gms.common.util.c e;
    com.google.android.gms.common.api.q k = null;
    private final zp f;
    private final long i;
    private final Runnable l = new zk(this);
    final Object g;
    private long h;
    private ScheduledFuture j;

    public zj() {
        this(new com.google.android.gms.common.util.e(), d, new zq());
    }

    public zj(com.google.android.gms.common.util.c clock, long timeoutMillis, zp policy) {
        this.g = new Object();
        this.h = 0L;
        this.j = null;
        this.e = clock;
        this.i = timeoutMillis;
        this.f = policy;
    }

    private com.google.android.gms.common.api.u a(com.google.android.gms.common.api.q client, zr result) {
        b().execute(new zn(this, client, result));
        return result;
    }

    private zs b(com.google.android.gms.common.api.q client, LogEventParcelable event) {
        c.a();
        zs request = new zs(event, client);
        request.a(new zo(this));
        return request;
    }

    /**
     * Creates the executor lazily, and only once for all instances; the static lock a stops two
     * threads from each creating one.
     */
    private ScheduledExecutorService b() {
        synchronized (a) {
            if (b == null) {
                b = Executors.newSingleThreadScheduledExecutor(new zl(this));
            }
        }
        return b;
    }

    /**
     * Fills event.i.k and event.i.r from event.j and event.k only while they are empty, so values
     * already set are kept. Then it recomputes event.c from event.i after those fills.
     */
    static void b(LogEventParcelable event) {
        if ((event.j != null) && (event.i.k.length == 0)) {
            event.i.k = event.j.a();
        }
        if ((event.k != null) && (event.i.r.length == 0)) {
            event.i.r = event.k.a();
        }
        event.c = ay.a(event.i);
    }

    @Override
    public com.google.android.gms.common.api.u a(com.google.android.gms.common.api.q client, LogEventParcelable event) {
        synchronized (this.g) {
            this.k = client;
            if (this.j != null) {
                // cancel(false) lets a timer that is already running finish rather than
                // interrupting it.
                this.j.cancel(false);
            }
            this.j = b().schedule(this.l, this.i, TimeUnit.MILLISECONDS);
        }
        // Runs outside g; the zn task is queued on the same executor as the timer.
        return a(client, b(client, event));
    }
}
