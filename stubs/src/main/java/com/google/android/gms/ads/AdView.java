// Stand-in for the banner view of Google's ad SDK (shrunk name), which no registry serves.
// It shows nothing; it only remembers the last request and whether it is paused or destroyed.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    d_2 request;
    boolean paused;
    boolean destroyed;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads an ad for the request. */
    public void a(d_2 adRequest) {
        request = adRequest;
    }

    /** Resume. */
    public void a() {
        paused = false;
    }

    /** Pause. */
    public void b() {
        paused = true;
    }

    /** Destroy. */
    public void c() {
        destroyed = true;
    }
}
