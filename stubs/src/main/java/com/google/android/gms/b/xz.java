// Stand-in for the player source of Google Play services (shrunk name), which no registry serves.
// ym is made with one and hands it its actions.
package com.google.android.gms.b;

import java.util.Map;

public interface xz {
    /** Receives an action map; its "action" key names the action. */
    void a(Map params);
}
