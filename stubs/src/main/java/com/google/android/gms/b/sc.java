// Stand-in for a marker annotation of Google Play services (shrunk name), which no registry serves.
// ym carries it; it means nothing at run time.
package com.google.android.gms.b;

public @interface sc {
}
