// Stand-in for the video controller of Google Play services' ads (shrunk name), which no registry
// serves. ym extends it.
package com.google.android.gms.ads.internal.client;

public abstract class f {
    /** Play. */
    public abstract void a();

    /** Pause. */
    public abstract void b();

    /** Mute or unmute. */
    public abstract void a(boolean mute);

    /** Sets the listener. */
    public abstract void a(h listener);

    /** Whether muted. */
    public abstract boolean c();

    /** The playback state. */
    public abstract int d();

    /** The aspect ratio. */
    public abstract float e();

    /** The volume. */
    public abstract float f();
}
