package se.welriro;

import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lists' loaders, filters and tasks work on background threads and deliver on the main looper.
 */
final class Loaders {

    /** Runs the main looper until the list shows rows rows, for up to about 5 s. */
    static void waitForRows(ListView list, int rows) {
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getAdapter().getCount() != rows); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals(rows, list.getAdapter().getCount());
    }
}
