/*
 * Tests an ym built around a recording xz, checking three things. Calls issued from a worker
 * thread must reach the recorder only when the main looper runs, in call order, each as a map
 * whose "action" key names the call. A caller's own map must not be altered. Each state update
 * must report the previous and the new state.
 */
package com.google.android.gms.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.common.util.d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class YmTest {
    /**
     * Parallel lists: entry n of mOnMain tells whether entry n of mReceived arrived on the main
     * thread.
     */
    private final List<Map> mReceived = new ArrayList<Map>();
    private final List<Boolean> mOnMain = new ArrayList<Boolean>();
    private final ym mPlayer = new ym(new xz() {
        @Override
        public void a(Map params) {
            mReceived.add(params);
            mOnMain.add(Looper.myLooper() == Looper.getMainLooper());
        }
    }, 1.5f);

    @Test
    public void actionsReachTheSourceOnTheMainThread() throws Exception {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                mPlayer.a();
                mPlayer.b();
                mPlayer.a(true);
                mPlayer.a(false);
                mPlayer.b(true);
            }
        });
        worker.start();
        // join makes sure all five calls were made before anything is checked, so an empty list
        // below means delivery was deferred, not just late.
        worker.join();
        assertTrue(mReceived.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();

        String[] actions = {"play", "pause", "mute", "unmute", "initialState"};
        assertEquals(actions.length, mReceived.size());
        for (int n = 0; n < actions.length; n++) {
            assertEquals(actions[n], mReceived.get(n).get("action"));
            assertTrue(mOnMain.get(n));
        }
        // The play map carries only its action; the last call, b(true), also brings muteStart "1".
        assertEquals(1, mReceived.get(0).size());
        assertEquals("1", mReceived.get(4).get("muteStart"));
        assertEquals(2, mReceived.get(4).size());
    }

    @Test
    public void theCallersMapNeverGainsTheAction() throws Exception {
        Map callerParams = new HashMap(d.b("muteStart", "0"));
        // The two-argument a is not reachable from the test, so it is looked up by reflection and
        // made accessible.
        Method action = ym.class.getDeclaredMethod("a", String.class, Map.class);
        action.setAccessible(true);
        action.invoke(mPlayer, "initialState", callerParams);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(callerParams.containsKey("action"));
        assertEquals("initialState", mReceived.get(0).get("action"));
        assertEquals("0", mReceived.get(0).get("muteStart"));
    }

    @Test
    public void aStateUpdateReportsOldAndNewState() {
        final List<String> reports = new ArrayList<String>();
        mPlayer.a(new com.google.android.gms.ads.internal.client.h() {
            @Override
            public void a(int oldState, int newState) {
                reports.add(oldState + ">" + newState);
            }
        });
        mPlayer.a(0.5f, 2, true);
        mPlayer.a(0.7f, 3, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, reports.size());
        // The second report starts from 2, the state the first update set.
        assertEquals("0>2", reports.get(0));
        assertEquals("2>3", reports.get(1));
    }
}
