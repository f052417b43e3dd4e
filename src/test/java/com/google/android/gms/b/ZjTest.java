/*
 * Tests zj with a fake client that records what it is sent, on which thread, and when it is
 * disconnected. The first test holds the send open to see the result still pending. It then checks
 * which arrays of the event were filled and that the serialized bytes reach the client off the
 * test thread. The second test checks that a later event pushes back the timed disconnect.
 */
package com.google.android.gms.b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.clearcut.LogEventParcelable;
import com.google.android.gms.common.api.q;
import com.google.android.gms.common.api.u;
import com.google.android.gms.common.util.e;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ZjTest {

    private static class Client implements q {
        /**
         * release lets the test hold a send open, while sent and disconnected let it wait for the
         * worker. The fields are volatile because the worker writes them and the test thread reads
         * them.
         */
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch sent = new CountDownLatch(1);
        final CountDownLatch disconnected = new CountDownLatch(1);
        volatile byte[] data;
        volatile String thread;
        volatile long disconnectedAt;

        @Override
        public void a(byte[] bytes) {
            thread = Thread.currentThread().getName();
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ex) {
                throw new RuntimeException(ex);
            }
            data = bytes;
            sent.countDown();
        }

        @Override
        public void c() {
            disconnectedAt = System.nanoTime();
            disconnected.countDown();
        }
    }

    private static LogEventParcelable.ArraySource source(final int... values) {
        return new LogEventParcelable.ArraySource() {
            @Override
            public int[] a() {
                return values;
            }
        };
    }

    @Test
    public void logFillsOnlyEmptyArraysAndRunsOnTheScheduler() throws Exception {
        LogEventParcelable event = new LogEventParcelable();
        event.j = source(1, 2);
        // i.r is preset, so the second source's {9} is expected to go unused.
        event.k = source(9);
        event.i.r = new int[] {7};
        Client client = new Client();

        u result = new zj(new e(), 60000L, new zq()).a(client, event);
        // The send is still blocked on release here, so the result must not report done yet.
        assertFalse(result.a());
        client.release.countDown();
        assertTrue(client.sent.await(5, TimeUnit.SECONDS));

        assertNotEquals(Thread.currentThread().getName(), client.thread);
        assertArrayEquals(new int[] {1, 2}, event.i.k);
        assertArrayEquals(new int[] {7}, event.i.r);
        assertArrayEquals(ay.a(event.i), event.c);
        assertArrayEquals(event.c, client.data);
    }

    @Test
    public void theClientIsDisconnectedOnlyAfterTheTimeoutOfTheLastEvent() throws Exception {
        zj logger = new zj(new e(), 300L, new zq());
        Client first = new Client();
        Client second = new Client();
        first.release.countDown();
        second.release.countDown();

        logger.a(first, new LogEventParcelable());
        Thread.sleep(150);
        long secondAt = System.nanoTime();
        logger.a(second, new LogEventParcelable());

        assertTrue(second.disconnected.await(5, TimeUnit.SECONDS));
        // Trace: the first event alone would disconnect near 300 ms, but the second, logged at
        // about 150 ms, moves it to at least 300 ms after secondAt. The disconnect goes to the
        // second client only.
        assertTrue(second.disconnectedAt - secondAt >= TimeUnit.MILLISECONDS.toNanos(300));
        assertEquals(1, first.disconnected.getCount());
    }
}
