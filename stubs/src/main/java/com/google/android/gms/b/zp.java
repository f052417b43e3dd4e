// Stand-in for the logging policy of Google Play services (shrunk name), which no registry serves.
// zj keeps one; nothing asks it anything.
package com.google.android.gms.b;

public interface zp {
}
