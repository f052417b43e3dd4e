/*
 * Tests the sync the main activity asks for when it opens. The update service is run by hand
 * against a local NewspaperServer, and the ALL tab is then polled until it shows the expected
 * names. A successful sync replaces the chosen country's stored papers, leaves other countries'
 * rows, toasts newspapers_updated and stops the refresh spinner. With no server running, it toasts
 * the error and lists nothing. A US country with a stored state limits the list to that state. The
 * server is stopped after every test, including the one that never starts it.
 */
package se.welriro;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.obvovia.uk.newspaper.paid.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.BindException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.welriro.database.MyContentProvider;
import se.welriro.handler.PreferenceHandler;
import se.welriro.service.NewspaperUpdateIntentService;
import se.welriro.stub.NewspaperServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @After
    public void stopServer() {
        NewspaperServer.stop();
    }

    @Test
    public void syncAtStartReplacesTheCountrysNewspapers() throws Exception {
        startServer();
        Context context = RuntimeEnvironment.getApplication();
        // Row 99 is a GB paper the sync does not list afterwards, and row 98 is SE; after the sync
        // the first must be gone and the second kept.
        context.getContentResolver().insert(MyContentProvider.CONTENT_URI, row(99, "GB", "Gone Gazette"));
        context.getContentResolver().insert(MyContentProvider.CONTENT_URI, row(98, "SE", "Svenska Dagbladet"));

        NewspaperActivity activity = startAndSync();

        assertNames(activity, "BBC News", "Evening Standard", "The Guardian", "The Independent", "The Telegraph");
        // The first row's id must be 2, which pins the ids the sync writes rather than ones from
        // the rows inserted here.
        assertEquals(2, all(activity).mAdapter.getItemId(0));
        Cursor other = context.getContentResolver().query(MyContentProvider.CONTENT_URI, null,
                "country = ?", new String[]{"SE"}, null);
        assertEquals(1, other.getCount());
        other.close();
        assertEquals(activity.getString(R.string.newspapers_updated), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.mSwipeLayout.isRefreshing());
    }

    @Test
    public void syncWithTheServerDownReportsAnErrorAndStopsTheSpinner() throws Exception {
        // No server is started here, so the request made by the update service fails.
        NewspaperActivity activity = startAndSync();

        assertEquals(activity.getString(R.string.newspapers_update_error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.mSwipeLayout.isRefreshing());
        assertNames(activity);
    }

    @Test
    public void allTabShowsOnlyTheChosenUsState() throws Exception {
        startServer();
        Context context = RuntimeEnvironment.getApplication();
        // Country and state are both stored before the activity starts, so the first sync and the
        // list use them.
        PreferenceHandler.setCountryInPref(null, "US", context);
        PreferenceHandler.saveUSState(null, "CA", context);

        NewspaperActivity activity = startAndSync();

        assertNames(activity, "Los Angeles Times", "San Francisco Chronicle", "USA Today");
    }

    /**
     * Starts the server stand-in on the port of server_url, retrying briefly while it is busy.
     */
    public static void startServer() throws Exception {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
        // Up to 20 attempts, 250 ms apart, about 5 s in all. Only a BindException, meaning the
        // port is still held, is retried, and the twentieth one is rethrown.
        for (int attempt = 1; ; attempt++) {
            try {
                NewspaperServer.start(port);
                return;
            } catch (BindException e) {
                if (attempt == 20) {
                    throw e;
                }
                Thread.sleep(250);
            }
        }
    }

    /**
     * Starts the activity, whose start asks for a sync, and runs the update service it started.
     */
    private static NewspaperActivity startAndSync() {
        NewspaperActivity activity = Robolectric.buildActivity(NewspaperActivity.class).setup().get();
        // The spinner must already be on right after setup, before any service runs.
        assertTrue(activity.mSwipeLayout.isRefreshing());
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Only the update service is run; any other queued service is removed from the queue
            // and skipped.
            if (intent.getComponent().getClassName().equals(NewspaperUpdateIntentService.class.getName())) {
                Robolectric.buildIntentService(NewspaperUpdateIntentService.class, intent).create().handleIntent();
            }
        }
        // Idling delivers the results the service posted back, which the tests then check as a
        // toast and as the spinner state.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static NewspaperFragment all(NewspaperActivity activity) {
        return (NewspaperFragment) activity.mPagerAdapter.getItem(0);
    }

    /**
     * The ALL tab's list reloads on a loader thread, so it is read until it matches or 5 s passed.
     */
    private static void assertNames(NewspaperActivity activity, String... expected) throws InterruptedException {
        List<String> names = new ArrayList<String>();
        // Up to 100 reads, 50 ms apart; the loop stops once the names match. If they never match,
        // the final assertEquals reports the last list read. With no expected names, the empty
        // starting list already matches, so the loop is skipped and the list is checked at once,
        // without waiting.
        for (int i = 0; i < 100 && !names.equals(Arrays.asList(expected)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            names.clear();
            for (int position = 0; position < all(activity).mAdapter.getCount(); position++) {
                Cursor cursor = (Cursor) all(activity).mAdapter.getItem(position);
                // The name is read by column name from the Cursor that each adapter item returns.
                names.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        }
        assertEquals(Arrays.asList(expected), names);
    }

    private static ContentValues row(long id, String country, String name) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("country", country);
        values.put("name", name);
        // The URL is built from the id, so each inserted row gets a different one.
        values.put("url", "https://example.com/" + id);
        return values;
    }
}
