/*
 * Exercises the main newspaper screen under Robolectric without a server. Newspapers are inserted
 * straight into MyContentProvider, preferences are set directly, and user actions are simulated by
 * calling menu and listener entry points, clicking dialog items and driving the main looper. Lists
 * load asynchronously, so every check of a list's content first waits through Loaders.waitForRows.
 * Services, mails and store links are not run; their intents are read back from the shadows.
 * Several tests carry state between steps through shared preferences, so the order of steps inside
 * a test matters.
 */
package se.welriro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvovia.uk.newspaper.paid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import se.welriro.data.Country;
import se.welriro.database.CountryDb;
import se.welriro.database.MyContentProvider;
import se.welriro.handler.PreferenceHandler;
import se.welriro.service.NewspaperUpdateIntentService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * One day in milliseconds, 86,400,000, as a long so that multiples such as 16 * DAY use long
     * arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void drawerRefreshAndSwipeStartTheUpdateAndTheSpinner() {
        NewspaperActivity activity = start();
        // Clears any service started while the activity came up, so the check below sees only the
        // refresh's intent.
        stopSync(activity);
        activity.mDrawerLayout.openDrawer(GravityCompat.START, false);
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.refresh, 0);
        // The drawer closes by animation; stepping frames lets it finish so isDrawerOpen can turn
        // false.
        drawFrames(activity.mDrawerLayout);
        assertFalse(activity.mDrawerLayout.isDrawerOpen(GravityCompat.START));
        assertSyncStarted(activity);

        // No swipe gesture is simulated. After stopping again, the listener is taken from the
        // layout's private mListener field and called as a swipe would call it.
        stopSync(activity);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(activity.mSwipeLayout, "mListener")).onRefresh();
        assertSyncStarted(activity);
    }

    @Test
    public void searchNarrowsTheAllListByName() {
        // GB rows show without a country being set, so the test relies on GB as the country the
        // activity starts with.
        insert(1, "GB", "The Guardian", null);
        insert(2, "GB", "The Times", null);
        insert(3, "GB", "Daily Mail", null);
        NewspaperActivity activity = start();
        ListView all = all(activity).getListView();
        Loaders.waitForRows(all, 3);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_search));
        // Trace: "the t" is lower case and is found only in "The Times", not in "The Guardian" or
        // "Daily Mail". So the search must ignore case.
        search.setQuery("the t", false);
        Loaders.waitForRows(all, 1);
        assertEquals("The Times", name(all, 0));
    }

    @Test
    public void reportBrokenComposesAMail() {
        insert(42, "GB", "The Times", null);
        NewspaperActivity activity = start();
        ListView all = all(activity).getListView();
        Loaders.waitForRows(all, 1);
        // Id 42 matches the inserted row; item 1 of the long-press menu must compose the report.
        all.getOnItemLongClickListener().onItemLongClick(all, null, 0, 42);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        // For a mailto URI the scheme-specific part is the address.
        assertEquals(activity.getString(R.string.feedback_mail_address), mail.getData().getSchemeSpecificPart());
        assertEquals(activity.getString(R.string.report_broken_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("The Times"));
    }

    @Test
    public void ratePromptAfterTenLaunchesAndFifteenDays() {
        SharedPreferences rate = mContext.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
        // With 8 launches stored and a first launch 16 days back, the freshly started screen must
        // still show no prompt.
        rate.edit().putLong("launch_count", 8).putLong("date_first_launch", System.currentTimeMillis() - 16 * DAY).commit();
        NewspaperActivity activity = start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // 14 days is under the 15-day threshold, so this launch must stay quiet however many
        // launches have been counted.
        rate.edit().putLong("date_first_launch", System.currentTimeMillis() - 14 * DAY).commit();
        AppRater.app_launched(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        rate.edit().putLong("date_first_launch", System.currentTimeMillis() - 16 * DAY).commit();
        // At 16 days the prompt appears. The neutral button must reset the count to 0 and restart
        // the age from about now, within a day.
        clickRateButton(activity, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(0, rate.getLong("launch_count", -1));
        assertTrue(rate.getLong("date_first_launch", 0) > System.currentTimeMillis() - DAY);

        // A first-launch time of 1 ms after the epoch is far past any threshold. The positive
        // button must stop future prompts and open the store page.
        rate.edit().putLong("launch_count", 9).putLong("date_first_launch", 1).commit();
        clickRateButton(activity, AlertDialog.BUTTON_POSITIVE);
        assertTrue(rate.getBoolean("dontshowagain", false));
        assertEquals("market://details?id=com.obvovia.uk.newspaper.paid", shadowOf(activity).getNextStartedActivity().getDataString());

        rate.edit().putBoolean("dontshowagain", false).commit();
        clickRateButton(activity, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(rate.getBoolean("dontshowagain", false));
        // The negative button also sets dontshowagain, so a further launch must create no new
        // dialog and the latest one stays the same.
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        AppRater.app_launched(activity);
        assertEquals(last, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void countryPickerFiltersByContinentStoresTheChoiceAndKeepsFavourites() {
        NewspaperActivity activity = start();
        activity.changeCountry(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Continent position 2 is expected to be Asia, as the saved value checked below shows,
        // holding 2 of the 12 countries.
        ListView list = (ListView) dialog.findViewById(R.id.dialogList);
        ((Spinner) dialog.findViewById(R.id.spinnerContinent)).setSelection(2);
        Loaders.waitForRows(list, 2);
        assertEquals("2 " + activity.getString(R.string.of) + " 12", ((TextView) dialog.findViewById(R.id.countryCount)).getText().toString());
        assertEquals("Japan", ((Country) list.getItemAtPosition(1)).getName());
        // A null constraint shows every country again.
        ((Filterable) list.getAdapter()).getFilter().filter(null);
        Loaders.waitForRows(list, 12);
        ((Spinner) dialog.findViewById(R.id.spinnerContinent)).setSelection(2);
        // Choosing the continent again must narrow the list back to its 2 countries.
        Loaders.waitForRows(list, 2);

        // Long-pressing Japan and confirming marks it favourite. A plain click on position 0 then
        // picks India, stores it, closes the dialog and saves the continent.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CountryDb.getCountry(mContext, "JP").isFavorite());
        list.performItemClick(null, 0, 0);
        assertEquals("IN", PreferenceHandler.getCountryFromPref(null, mContext));
        assertFalse(dialog.isShowing());
        assertEquals("Asia", PreferenceManager.getDefaultSharedPreferences(mContext).getString("savedContinent", null));

        // With true the picker lists favourites only, so Japan is the single row.
        activity.changeCountry(true);
        ListView favorites = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogList);
        Loaders.waitForRows(favorites, 1);
        assertEquals("JP", ((Country) favorites.getItemAtPosition(0)).getCode());
    }

    @Test
    public void addDialogsCountryRowPicksACountryBeforeAnyContinentIsSaved() {
        NewspaperActivity activity = start();
        activity.addLink(null);
        // The click goes to the country row containing this text view, not to the view itself.
        TextView countryView = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.link_country_view);
        ((View) countryView.getParent()).performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogList);
        // No continent has been saved yet, so all 12 countries are listed.
        Loaders.waitForRows(list, 12);
        list.performItemClick(null, 5, 5);
        assertEquals(((Country) list.getItemAtPosition(5)).getName(), countryView.getText().toString());
    }

    @Test
    public void usStatePickerStoresTheStateAndNarrowsTheAllList() {
        PreferenceHandler.setCountryInPref(null, "US", mContext);
        insert(1, "US", "Los Angeles Times", "CA");
        insert(2, "US", "Houston Chronicle", "TX");
        NewspaperActivity activity = start();
        ListView all = all(activity).getListView();
        Loaders.waitForRows(all, 2);
        activity.changeUSState();
        // The dialog's items are expected in the order of us_state_array_values, so the index of
        // CA in that array is the item to click.
        int ca = Arrays.asList(activity.getResources().getStringArray(R.array.us_state_array_values)).indexOf("CA");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(ca);
        assertEquals("CA", PreferenceHandler.getUSStateFromPref(null, mContext));
        Loaders.waitForRows(all, 1);
        assertEquals("Los Angeles Times", name(all, 0));
    }

    @Test
    public void pickersReloadTheShownAllListAfterTheScreenIsRecreated() {
        PreferenceHandler.setCountryInPref(null, "US", mContext);
        insert(1, "US", "Los Angeles Times", "CA");
        insert(2, "US", "Houston Chronicle", "TX");
        insert(3, "SE", "Svenska Dagbladet", null);
        insert(4, "SE", "Dagens Nyheter", null);
        // recreate destroys and rebuilds the activity. The fragment manager restores the pages, so
        // the list is looked up there rather than through the pager adapter.
        NewspaperActivity activity = Robolectric.buildActivity(NewspaperActivity.class).setup().recreate().get();
        ListView all = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewspaperFragment) {
                all = ((NewspaperFragment) fragment).getListView();
            }
        }
        Loaders.waitForRows(all, 2);
        activity.changeUSState();
        int ca = Arrays.asList(activity.getResources().getStringArray(R.array.us_state_array_values)).indexOf("CA");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(ca);
        Loaders.waitForRows(all, 1);
        assertEquals("Los Angeles Times", name(all, 0));

        activity.changeCountry(false);
        ListView countries = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogList);
        Loaders.waitForRows(countries, 12);
        // The country order is not assumed; SE's position is found by its code.
        int se = 0;
        while (!"SE".equals(((Country) countries.getItemAtPosition(se)).getCode())) {
            se++;
        }
        countries.performItemClick(null, se, se);
        Loaders.waitForRows(all, 2);
        // Dagens Nyheter comes before Svenska Dagbladet, so the list is expected to be ordered by
        // name.
        assertEquals("Dagens Nyheter", name(all, 0));
    }

    private static NewspaperActivity start() {
        return Robolectric.buildActivity(NewspaperActivity.class).setup().get();
    }

    private static NewspaperFragment all(NewspaperActivity activity) {
        return (NewspaperFragment) activity.mPagerAdapter.getItem(0);
    }

    /** Forgets the services started so far and stops the spinner. */
    private void stopSync(NewspaperActivity activity) {
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // updateProgressBar reads the refresh flag, so clearing it first is what turns the spinner
        // off.
        PreferenceHandler.setRefreshInPref(null, mContext, false);
        activity.updateProgressBar();
        assertFalse(activity.mSwipeLayout.isRefreshing());
    }

    private void assertSyncStarted(NewspaperActivity activity) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NewspaperUpdateIntentService.class.getName(), intent.getComponent().getClassName());
        // The update must be started with imsg set to newspapers.
        assertEquals("newspapers", intent.getStringExtra("imsg"));
        assertTrue(activity.mSwipeLayout.isRefreshing());
    }

    private void clickRateButton(NewspaperActivity activity, int button) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        AppRater.app_launched(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Comparing with the dialog shown before makes sure this launch raised a new prompt, not
        // an old one left over.
        assertTrue(dialog != before && dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void insert(long id, String country, String name, String state) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("country", country);
        values.put("name", name);
        values.put("url", "http://example.com/" + id);
        // state may be null for countries without states.
        values.put("state", state);
        mContext.getContentResolver().insert(MyContentProvider.CONTENT_URI, values);
    }

    private static String name(ListView list, int position) {
        // Each adapter item is the cursor moved to that row.
        Cursor cursor = (Cursor) list.getAdapter().getItem(position);
        return cursor.getString(cursor.getColumnIndex("name"));
    }

    /**
     * Nothing draws here, so the closing drawer's slide is stepped through frame by frame.
     */
    private static void drawFrames(DrawerLayout drawer) {
        // 60 steps of 16 ms give about 960 ms of simulated time. computeScroll moves the slide one
        // step each time, and the final idle runs what the finished slide posted.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
