// Stand-in for the video controller listener of Google Play services' ads (shrunk name), which no
// registry serves.
package com.google.android.gms.ads.internal.client;

public interface h {
    /** The playback state changed from oldState to newState. */
    void a(int oldState, int newState);
}
