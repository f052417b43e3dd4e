/*
 * Tracks a playback state, a volume and a mute flag, and turns play, pause, mute and initial-state
 * requests into action maps. All mutable state is read and written under the lock b. a(float, int,
 * boolean) is the only writer of the state, and the getters return the latest values. Each
 * outgoing action map and each state change is wrapped in a yn or yo object and handed to bb.e().a
 * outside the lock.
 */
package com.google.android.gms.b;

import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

@sc
public class ym extends com.google.android.gms.ads.internal.client.f {
    boolean f;
    final xz a;
    /**
     * Lock guarding the listener e and the fields d, h, g and i.
     */
    final Object b = new Object();
    com.google.android.gms.ads.internal.client.h e;
    /**
     * Fixed at construction, so e() returns it without taking the lock.
     */
    private final float c;
    private int d;
    private float h;
    private boolean i = true;
    private boolean g;

    public ym(xz source, float aspectRatio) {
        this.a = source;
        this.c = aspectRatio;
    }

    /**
     * Passes both states so the receiver can compare them; an update from state 1 to state 2
     * produces yo(this, 1, 2).
     */
    private void a(int oldState, int newState) {
        com.google.android.gms.ads.internal.bb.e().a(new yo(this, oldState, newState));
    }

    private void a(String action) {
        a(action, null);
    }

    /**
     * Copies params into a fresh map before adding "action", so the caller's map is left
     * unchanged; a null map yields a map holding only the action.
     */
    private void a(String action, @Nullable Map params) {
        Map actionParams;
        if (params == null) {
            actionParams = new HashMap();
        } else {
            actionParams = new HashMap(params);
        }
        actionParams.put("action", action);
        com.google.android.gms.ads.internal.bb.e().a(new yn(this, actionParams));
    }

    @Override
    public void a() {
        a("play");
    }

    @Override
    public void a(com.google.android.gms.ads.internal.client.h listener) {
        synchronized (this.b) {
            this.e = listener;
        }
    }

    @Override
    public void a(boolean mute) {
        a(mute ? "mute" : "unmute");
    }

    @Override
    public boolean c() {
        synchronized (this.b) {
            return this.g;
        }
    }

    /**
     * Swaps in the new values under the lock and captures the previous playback state, then
     * reports the transition after releasing b.
     */
    public void a(float volume, int playbackState, boolean muted) {
        int originalState;
        synchronized (this.b) {
            this.h = volume;
            this.g = muted;
            originalState = this.d;
            this.d = playbackState;
        }
        a(originalState, playbackState);
    }

    @Override
    public int d() {
        synchronized (this.b) {
            return this.d;
        }
    }

    @Override
    public float e() {
        return this.c;
    }

    @Override
    public float f() {
        synchronized (this.b) {
            return this.h;
        }
    }

    @Override
    public void b() {
        a("pause");
    }

    /**
     * Sends an initialState action whose muteStart value is "1" when enabled and "0" otherwise.
     */
    public void b(boolean isEnabled) {
        String muteStart;

        synchronized (this.b) {
            this.i = isEnabled;
            muteStart = isEnabled ? "1" : "0";
        }
        a("initialState", com.google.android.gms.common.util.d.b("muteStart", muteStart));
    }
}
