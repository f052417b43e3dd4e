// Stand-in for the default logging policy of Google Play services (shrunk name), which no registry
// serves.
package com.google.android.gms.b;

public class zq implements zp {
}
