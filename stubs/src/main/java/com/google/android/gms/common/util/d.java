// Stand-in for a map helper of Google Play services (shrunk name), which no registry serves.
package com.google.android.gms.common.util;

import java.util.Collections;
import java.util.Map;

public class d {
    /** A map holding the one entry. */
    public static <K, V> Map<K, V> b(K key, V value) {
        return Collections.singletonMap(key, value);
    }
}
