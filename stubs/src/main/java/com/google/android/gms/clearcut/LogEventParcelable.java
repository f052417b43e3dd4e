// Stand-in for Google Play services' Clearcut log event, which no registry serves: its message
// (i), the sources of the message's arrays (j for k, k for r) and the message's bytes (c).
package com.google.android.gms.clearcut;

public class LogEventParcelable {
    public ArraySource j;
    public ArraySource k;
    public Message i = new Message();
    public byte[] c;

    /** Gives an array for the message. */
    public interface ArraySource {
        int[] a();
    }

    /** The logged message. */
    public static class Message {
        public int[] k = new int[0];
        public int[] r = new int[0];
    }
}
