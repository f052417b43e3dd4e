/*
 * Robolectric tests for the menu items that opening a favorite newspaper adds to its custom tab.
 * setUp stores one favorite, opens it from NewspaperActivity and keeps the tab intent that
 * activity starts. tap fires a menu item's PendingIntent with a page URL as its data and returns
 * whatever activity that starts. reopened runs the AlertDialogActivity that a toggle starts and
 * returns the next tab. Toggles are chained by tapping the reopened tab's own menu, so each step
 * checks the tab the step before it produced.
 */
package se.welriro.customtabs;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.customtabs.CustomTabsIntent;
import android.widget.EditText;

import com.obvovia.uk.newspaper.paid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import se.welriro.BookmarkListActivity;
import se.welriro.NewspaperActivity;
import se.welriro.OpenNewspaperTest;
import se.welriro.WebViewActivity;
import se.welriro.data.Newspaper;
import se.welriro.database.MyContentProvider;
import se.welriro.database.NewspaperFavoriteDb;
import se.welriro.handler.PreferenceHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomTabMenuTest {

    /**
     * URL is the favorite's stored address, and PAGE is a page reached inside the tab, so the
     * tests can tell which of the two each action uses.
     */
    private static final String URL = "http://www.ft.com/";
    private static final String PAGE = "http://www.ft.com/world";

    private Context mContext;
    private ShadowApplication mApp;
    /**
     * Row id of the favorite inserted in setUp; storedMobilizer reads that row back by it.
     */
    private long mId;
    /**
     * The intent NewspaperActivity started for the favorite; its extras carry the custom tab menu
     * items.
     */
    private Intent mTab;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        mApp = shadowOf(RuntimeEnvironment.getApplication());
        // Runs before the activity is built, so the state it sets up is present when
        // onItemSelected opens the favorite.
        OpenNewspaperTest.installCustomTabsBrowser();
        PreferenceHandler.setCountryInPref(null, "GB", mContext);
        PreferenceHandler.setBrowser(null, mContext, "1");
        ContentValues values = new ContentValues();
        values.put("country", "GB");
        values.put("name", "Financial Times");
        values.put("url", URL);
        // insert returns the new row's URI, and parseId takes the id at its end.
        mId = ContentUris.parseId(mContext.getContentResolver().insert(MyContentProvider.CONTENT_URI_FAVORITES, values));
        // Relies on the row just inserted being the first favorite returned.
        Newspaper newspaper = (Newspaper) NewspaperFavoriteDb.getAllNewspapers(mContext).get(0);

        NewspaperActivity activity = Robolectric.buildActivity(NewspaperActivity.class).setup().get();
        activity.onItemSelected(newspaper, true);
        // The tab is started for a result, and its intent is captured instead of launched; every
        // test starts from it.
        mTab = shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Taps the tab's menu item: the tab sends its page's URL as the data. */
    private Intent tap(Intent tab, int title, String url) throws Exception {
        // Each menu item is a Bundle with a title and a PendingIntent; the item is matched on the
        // current text of the title string resource.
        ArrayList<Bundle> items = tab.getParcelableArrayListExtra(CustomTabsIntent.EXTRA_MENU_ITEMS);
        for (Bundle item : items) {
            if (mContext.getString(title).equals(item.getString(CustomTabsIntent.KEY_MENU_ITEM_TITLE))) {
                // Clears earlier starts, so the activity returned below is the one this tap
                // caused.
                mApp.clearNextStartedActivities();
                ((PendingIntent) item.getParcelable(CustomTabsIntent.KEY_PENDING_INTENT))
                        .send(mContext, 0, new Intent().setData(Uri.parse(url)));
                // The fill-in intent sent above plays the tab's part by carrying the page URL as
                // its data. Idling the main looper lets whatever the PendingIntent reaches run
                // before the result is read.
                shadowOf(Looper.getMainLooper()).idle();
                return mApp.getNextStartedActivity();
            }
        }
        // Reached only when no item has that title.
        throw new AssertionError("no menu item " + mContext.getString(title));
    }

    /** Runs the AlertDialogActivity a receiver started and returns the custom tab it opens. */
    private Intent reopened(Intent toDialogActivity) {
        // The toggle starts AlertDialogActivity with NEW_TASK, because it starts it from outside
        // an activity.
        assertEquals(AlertDialogActivity.class.getName(), toDialogActivity.getComponent().getClassName());
        assertTrue((toDialogActivity.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        AlertDialogActivity activity = Robolectric.buildActivity(AlertDialogActivity.class, toDialogActivity).setup().get();
        // For a toggle the activity shows no dialog; it starts the new tab for a result and
        // finishes at once.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private String storedMobilizer() {
        Cursor c = mContext.getContentResolver().query(
                Uri.withAppendedPath(MyContentProvider.CONTENT_URI_FAVORITES, String.valueOf(mId)), null, null, null, null);
        // Assumes the favorite row still exists; on an empty cursor getString would fail.
        c.moveToFirst();
        String mobilizer = c.getString(c.getColumnIndex("mobilizer"));
        c.close();
        return mobilizer;
    }

    @Test
    public void shareSendsThePageUrl() throws Exception {
        // Share acts on PAGE, the page shown in the tab, and not on the favorite's URL.
        Intent chooser = tap(mTab, R.string.share, PAGE);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The chooser wraps the actual SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void translateTurnsTranslationOnThenOff() throws Exception {
        Intent translated = reopened(tap(mTab, R.string.translateToggle, PAGE));
        // The translated address wraps the favorite's URL, not the PAGE that was tapped, so the
        // toggle reloads the newspaper and not the current page.
        assertEquals(WebViewActivity.TRANSLATE_URL + Uri.encode(URL), translated.getDataString());
        // Tapping the translated tab's own menu, with that tab's address as the data, turns
        // translation off and gives back the plain favorite URL.
        Intent back = reopened(tap(translated, R.string.translateToggle, translated.getDataString()));
        assertEquals(URL, back.getDataString());
    }

    @Test
    public void mobilizerIsStoredInTheFavoriteAndToggles() throws Exception {
        Intent mobilized = reopened(tap(mTab, R.string.googleMobilizerToggle, PAGE));
        // The choice is kept in the favorite's row. The second toggle below clears it to an empty
        // string, not to null.
        assertEquals("Y", storedMobilizer());
        assertEquals(WebViewActivity.MOBILIZER_URL + Uri.encode(URL), mobilized.getDataString());
        Intent plain = reopened(tap(mobilized, R.string.googleMobilizerToggle, mobilized.getDataString()));
        assertEquals("", storedMobilizer());
        assertEquals(URL, plain.getDataString());
    }

    @Test
    public void addBookmarkAsksForTheNameAndStoresThePage() throws Exception {
        // Adding a bookmark also goes through AlertDialogActivity, but here the activity stays
        // open to show a name dialog.
        Intent toDialog = tap(mTab, R.string.add_bookmark, PAGE);
        AlertDialogActivity activity = Robolectric.buildActivity(AlertDialogActivity.class, toDialog).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.name_edit);
        // The name field starts with the favorite's name.
        assertEquals("Financial Times", name.getText().toString());
        name.setText("World news");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the provider write, and any work posted by the click, finish before the table is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Cursor c = mContext.getContentResolver().query(MyContentProvider.CONTENT_URI_BOOKMARKS, null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("World news", c.getString(c.getColumnIndex("bookmark_name")));
        // The bookmark keeps PAGE, the URL the tab sent, and not the favorite's URL.
        assertEquals(PAGE, c.getString(c.getColumnIndex("url")));
        c.close();
        // Confirming the dialog also finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bookmarksOpensTheListForCustomTabs() {
        ArrayList<Bundle> items = mTab.getParcelableArrayListExtra(CustomTabsIntent.EXTRA_MENU_ITEMS);
        for (Bundle item : items) {
            if (mContext.getString(R.string.bookmarks).equals(item.getString(CustomTabsIntent.KEY_MENU_ITEM_TITLE))) {
                // This item is not fired; its saved intent is inspected directly, since it targets
                // BookmarkListActivity itself.
                Intent list = shadowOf((PendingIntent) item.getParcelable(CustomTabsIntent.KEY_PENDING_INTENT)).getSavedIntent();
                assertEquals(BookmarkListActivity.class.getName(), list.getComponent().getClassName());
                assertTrue(list.getBooleanExtra("fromChromeCustomTabs", false));
                return;
            }
        }
        throw new AssertionError("no bookmarks item");
    }
}
