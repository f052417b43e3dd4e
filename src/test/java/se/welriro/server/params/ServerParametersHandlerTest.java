/*
 * Robolectric tests of when ServerParametersHandler says an interstitial is due. The parameters
 * are fetched by running ServerParametersIntentService once, either against NewspaperServer or
 * with no server running. opensUntilDue counts calls until one answers true, and shown resets the
 * stored state the way it is after an interstitial.
 */
package se.welriro.server.params;

import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.welriro.SyncTest;
import se.welriro.stub.NewspaperServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerParametersHandlerTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @After
    public void stopServer() {
        // Runs after every test, including the one that never starts the server.
        NewspaperServer.stop();
    }

    @Test
    public void interstitialFollowsTheServersCountAndMinutes() throws Exception {
        SyncTest.startServer();
        fetchParameters();

        // The server's data file asks for 4 newspapers and 10 minutes between interstitials.
        assertEquals(5, opensUntilDue());
        shown(System.currentTimeMillis() - 10 * 60000L);
        assertEquals(5, opensUntilDue());
        shown(System.currentTimeMillis());
        // Right after a showing, 20 opens are not enough, because the 10 minutes have not passed.
        assertEquals(-1, opensUntilDue());
        // The wait count stays where the 20 calls above left it, so once the date is moved 10
        // minutes back the first check is due.
        ServerParametersHandler.setInterstitialAdShowedDate(null, System.currentTimeMillis() - 10 * 60000L, mContext);
        assertTrue(ServerParametersHandler.showInterstitial(mContext));
    }

    @Test
    public void defaultsApplyWhenTheParametersCannotBeFetched() {
        fetchParameters();

        // With no server the defaults make the fourth open the first one due, one sooner than with
        // the server's parameters.
        assertEquals(4, opensUntilDue());
    }

    private void fetchParameters() {
        ServerParametersIntentService.getParametersFromServer(mContext);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Starting the service only records the intent, so the service is built here and handles
        // that intent synchronously.
        Robolectric.buildIntentService(ServerParametersIntentService.class, intent).create().handleIntent();
    }

    /**
     * What NewspaperActivity.displayInterstitial stores after showing one.
     */
    private void shown(long date) {
        ServerParametersHandler.setInterstitialAdShowedDate(null, date, mContext);
        ServerParametersHandler.setInterstitialWaitCount(null, -1, mContext);
    }

    /**
     * Opens newspapers until an interstitial is due: how many were opened, or -1 after 20.
     */
    private int opensUntilDue() {
        // Each showInterstitial call counts as one open, since the same stored state answers false
        // and later true.
        for (int opens = 1; opens <= 20; opens++) {
            if (ServerParametersHandler.showInterstitial(mContext)) {
                return opens;
            }
        }
        return -1;
    }
}
