// Stand-in for the message writer of Google Play services (shrunk name), which no registry serves:
// each array's length, then its values, as big-endian ints.
package com.google.android.gms.b;

import com.google.android.gms.clearcut.LogEventParcelable;

import java.nio.ByteBuffer;

class ay {
    /** The message's bytes. */
    static byte[] a(LogEventParcelable.Message message) {
        ByteBuffer bytes = ByteBuffer.allocate(4 * (2 + message.k.length + message.r.length));
        bytes.putInt(message.k.length);
        for (int value : message.k) {
            bytes.putInt(value);
        }
        bytes.putInt(message.r.length);
        for (int value : message.r) {
            bytes.putInt(value);
        }
        return bytes.array();
    }
}
