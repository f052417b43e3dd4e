/*
 * Runs a first start of the main activity against a local NewspaperServer on the port taken from
 * server_url. It then runs each service the start queued, waits for the ALL list to fill, and
 * prints the title, both tab labels and one line per row. Each row prints its one-row and two-row
 * titles joined, then the subtitle in brackets when that is not empty. The server is stopped in a
 * finally block, so a failed run still frees the port.
 */
package se.welriro;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obvovia.uk.newspaper.paid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.welriro.stub.NewspaperServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the launcher as a first run in Robolectric, with the
 * newspaper server stand-in on this machine, runs the services that it starts as Android would, and
 * prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String serverUrl = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        NewspaperServer.start(Uri.parse(serverUrl).getPort());
        try {
            NewspaperActivity activity = Robolectric.buildActivity(NewspaperActivity.class).setup().get();
            runStartedServices();
            ListFragment all = (ListFragment) activity.mPagerAdapter.getItem(0);
            // Up to 100 rounds of idling and a 50 ms sleep, about 5 s. The loop stops as soon as
            // the list has a row; if none arrives, the run prints an empty list rather than
            // failing.
            for (int i = 0; i < 100 && all.getListView().getAdapter().getCount() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // One more idle delivers any update posted after the last check.
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("Title: " + activity.getSupportActionBar().getTitle());
            TabLayout tabs = (TabLayout) activity.findViewById(R.id.sliding_tabs);
            System.out.println("Tabs: " + tabs.getTabAt(0).getText() + " | " + tabs.getTabAt(1).getText());
            ListAdapter adapter = all.getListView().getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                // getView with no recycled view inflates a fresh row for each position.
                View row = adapter.getView(i, null, all.getListView());
                String states = text(row, R.id.subtitle);
                System.out.println("  " + text(row, R.id.title_one_row) + text(row, R.id.title_two_rows)
                        + (states.isEmpty() ? "" : " (" + states + ")"));
            }
        } finally {
            NewspaperServer.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static void runStartedServices() throws Exception {
        Intent intent;
        // The loop keeps taking started services until the queue is empty, so it also picks up any
        // service queued while another was being handled. Each one is built as an IntentService
        // and run on the test thread.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class service = Class.forName(intent.getComponent().getClassName());
            Robolectric.buildIntentService((Class<? extends IntentService>) service, intent).create().handleIntent();
        }
        // Idling afterwards delivers what the services posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
