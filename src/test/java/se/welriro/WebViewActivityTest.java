/*
 * Exercises WebViewActivity against rows inserted through the content provider. It covers the URL
 * loaded for given id, favorite and mobileSite extras, and how stored preferences shape
 * WebSettings, the window and the drawers. It also covers what each index of the dialog menu does,
 * and how the drawers list papers and load them. setUp inserts four papers with ids 7 to 10, three
 * for GB and one for SE, plus one favourite whose id the provider assigns. The helpers build the
 * intent, open the activity, read the last URL the WebView loaded, pick a menu item by index and
 * read one stored column back.
 */
package se.welriro;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.ListView;

import com.obvovia.uk.newspaper.paid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import se.welriro.data.Newspaper;
import se.welriro.database.MyContentProvider;
import se.welriro.handler.PreferenceHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static final String URL = "http://www.thetimes.co.uk/";
    /**
     * Second URL a paper can carry; rows 7 and 8 store it as url_non_mobile.
     */
    private static final String NON_MOBILE = "http://www.thetimes.co.uk/desktop";

    private final Context mContext = RuntimeEnvironment.getApplication();
    private long mFavoriteId;

    @Before
    public void setUp() {
        PreferenceHandler.setCountryInPref(null, "GB", mContext);
        insert(MyContentProvider.CONTENT_URI, 7, "GB", "The Times", URL, NON_MOBILE, null);
        // Row 8 has a mobilizer value, row 9 a non-mobile URL of only spaces, and row 10 another
        // country; each feeds a case below.
        insert(MyContentProvider.CONTENT_URI, 8, "GB", "Mobilized", "http://m.example/", NON_MOBILE, "y");
        insert(MyContentProvider.CONTENT_URI, 9, "GB", "Blank", "http://blank.example/", "  ", null);
        insert(MyContentProvider.CONTENT_URI, 10, "SE", "Svenska", "http://se.example/", null, null);
        // Passing -1 leaves _id out, so mFavoriteId is whatever id the provider gives the new row.
        mFavoriteId = insert(MyContentProvider.CONTENT_URI_FAVORITES, -1, "GB", "Financial Times", "http://ft.example/", null, null);
    }

    private long insert(Uri table, long id, String country, String name, String url, String nonMobile, String mobilizer) {
        ContentValues values = new ContentValues();
        // A negative id means the provider picks one; either way the id is parsed from the last
        // path segment of the returned URI.
        if (id >= 0) {
            values.put("_id", id);
        }
        values.put("country", country);
        values.put("name", name);
        values.put("url", url);
        values.put("url_non_mobile", nonMobile);
        values.put("mobilizer", mobilizer);
        return ContentUris.parseId(mContext.getContentResolver().insert(table, values));
    }

    /** The extras IntentHandler.startInternalBrowser gives. */
    private static Intent intent(long id, boolean favorite, boolean mobileSite) {
        return new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("id", id)
                .putExtra("favorite", favorite).putExtra("bookmark", false).putExtra("mobileSite", mobileSite);
    }

    private static WebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static String loaded(WebViewActivity activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    private static void menu(WebViewActivity activity, int item) {
        // goMenu shows an alert dialog whose items are clicked by index. As the tests below show,
        // 0 is home, 1 update, 2 share, 3 translate, 4 external browser, 5 mobile switch, 6
        // mobilizer, 7 add bookmark, 8 bookmark list and 9 settings.
        activity.goMenu(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // Idling runs work the click posted to the main thread before the test checks the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String stored(Uri table, long id, String column) {
        // The row is read through its id URI; moveToFirst fails the test if no row has that id.
        Cursor c = mContext.getContentResolver().query(Uri.withAppendedPath(table, String.valueOf(id)), null, null, null, null);
        assertTrue(c.moveToFirst());
        String value = c.getString(c.getColumnIndex(column));
        c.close();
        return value;
    }

    @Test
    public void pageLoadsByMobilizerThenMobileRules() {
        // Row 7 with mobileSite true loads url and shows the paper's name as title. With false it
        // loads url_non_mobile and sets user agent "mgk". Row 9 with false falls back to url,
        // because its non-mobile value is only spaces. Row 8, which has a mobilizer value, loads
        // MOBILIZER_URL plus the encoded url. The favourite loads its own url.
        WebViewActivity mobile = open(intent(7, false, true));
        assertEquals(URL, loaded(mobile));
        assertEquals("The Times", mobile.getTitle().toString());
        WebViewActivity desktop = open(intent(7, false, false));
        assertEquals(NON_MOBILE, loaded(desktop));
        assertEquals("mgk", desktop.webView.getSettings().getUserAgentString());
        assertEquals("http://blank.example/", loaded(open(intent(9, false, false))));
        assertEquals(WebViewActivity.MOBILIZER_URL + Uri.encode("http://m.example/"), loaded(open(intent(8, false, false))));
        assertEquals("http://ft.example/", loaded(open(intent(mFavoriteId, true, true))));
    }

    @Test
    public void preferencesApplyToTheWebView() {
        PreferenceHandler.setHWAccInformInPref(null, mContext, false);
        // Every preference is committed before the activity is built, so its setup reads the new
        // values.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putString(mContext.getString(R.string.preference_key_screen_orientation), mContext.getString(R.string.landscape))
                .putString(mContext.getString(R.string.preference_key_text_size), "18")
                .putBoolean(mContext.getString(R.string.preference_key_zoom_controls), false)
                .putBoolean(mContext.getString(R.string.preference_key_load_images), false)
                .putBoolean(mContext.getString(R.string.preference_key_wide_viewport), false)
                .putBoolean(mContext.getString(R.string.preference_key_overview_mode), false)
                .putBoolean(mContext.getString(R.string.preference_key_keep_screen_on), true)
                .putBoolean(mContext.getString(R.string.preference_key_enable_navigation_drawer), false)
                .putBoolean(mContext.getString(R.string.preference_key_enable_transparent_home), false)
                .putBoolean(mContext.getString(R.string.preference_key_enable_transparent_refresh), true)
                .putBoolean(mContext.getString(R.string.preference_key_clear_cache_on_exit), true)
                .commit();
        WebViewActivity activity = open(intent(7, false, true));
        WebSettings settings = activity.webView.getSettings();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Text size "18" maps to TextSize.LARGER.
        assertEquals(WebSettings.TextSize.LARGER, settings.getTextSize());
        // With zoom controls off, both zoom support and the built-in controls are off.
        assertFalse(settings.supportZoom());
        assertFalse(settings.getBuiltInZoomControls());
        assertFalse(settings.getLoadsImagesAutomatically());
        assertFalse(settings.getUseWideViewPort());
        assertFalse(settings.getLoadWithOverviewMode());
        assertTrue(activity.webView.getKeepScreenOn());
        // With the navigation drawer disabled, the start drawer is locked closed.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, activity.mDrawerLayout.getDrawerLockMode(Gravity.START));
        assertEquals(View.GONE, activity.findViewById(R.id.transparent_home).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.transparent_refresh).getVisibility());
        // Fullscreen is on by default.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        // Clear on exit: a volume key (paging off) keeps the cache, a back that leaves clears it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(shadowOf(activity.webView).wasClearCacheCalled());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(activity.webView).wasClearCacheCalled());
    }

    @Test
    public void hardwareAccelerationFollowsTheSetting() {
        PreferenceHandler.setHWAccInformInPref(null, mContext, false);
        // Each open reads the stored value anew, so the same row is opened once with the setting
        // off and once with it on, checking the window's flag each time.
        String key = mContext.getString(R.string.preference_key_hw_acceleration);
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(key, false).commit();
        assertEquals(0, open(intent(7, false, true)).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(key, true).commit();
        assertTrue((open(intent(7, false, true)).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0);
    }

    @Test
    public void menuUpdateShareBrowserTranslateSettingsAndHome() {
        WebViewActivity activity = open(intent(7, false, true));
        // Each menu call opens the dialog afresh. Started activities come off the shadow's queue
        // in the order they were started.
        ShadowActivity shadow = shadowOf(activity);
        menu(activity, 1);
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
        menu(activity, 2);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps a send intent in a chooser, and the page URL travels as EXTRA_TEXT of the
        // inner intent.
        assertEquals(URL, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        menu(activity, 4);
        Intent view = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(URL, view.getDataString());
        menu(activity, 3);
        // Translate loads the translate prefix plus the encoded page URL in the same WebView; no
        // activity is started.
        assertEquals(WebViewActivity.TRANSLATE_URL + Uri.encode(URL), loaded(activity));
        menu(activity, 9);
        assertEquals(SettingsActivity.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Home finishes the activity.
        menu(activity, 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuMobileAndMobilizerRelaunchAndBookmarksStoreAndLoad() {
        WebViewActivity activity = open(intent(7, false, true));
        // The mobile switch finishes the activity and relaunches it with mobileSite false, so the
        // relaunched one loads url_non_mobile.
        menu(activity, 5);
        assertTrue(activity.isFinishing());
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertFalse(relaunch.getBooleanExtra("mobileSite", true));
        assertEquals(NON_MOBILE, loaded(open(relaunch)));

        WebViewActivity favorite = open(intent(mFavoriteId, true, true));
        // On a favourite, the mobilizer item stores "Y" in the row and relaunches the activity.
        // The relaunched one loads the mobilizer prefix plus the encoded url.
        menu(favorite, 6);
        assertEquals("Y", stored(MyContentProvider.CONTENT_URI_FAVORITES, mFavoriteId, "mobilizer"));
        WebViewActivity mobilized = open(shadowOf(favorite).getNextStartedActivity());
        assertEquals(WebViewActivity.MOBILIZER_URL + Uri.encode("http://ft.example/"), loaded(mobilized));

        // The bookmark keeps the page without the mobilizer prefix.
        menu(mobilized, 7);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.name_edit)).setText("FT front");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Cursor c = mContext.getContentResolver().query(MyContentProvider.CONTENT_URI_BOOKMARKS, null, null, null, null);
        assertTrue(c.moveToFirst());
        long bookmarkId = c.getLong(c.getColumnIndex("_id"));
        assertEquals("FT front", c.getString(c.getColumnIndex("bookmark_name")));
        assertEquals("http://ft.example/", c.getString(c.getColumnIndex("url")));
        c.close();

        // Choosing the mobilizer item again stores an empty string in the row.
        menu(mobilized, 6);
        assertEquals("", stored(MyContentProvider.CONTENT_URI_FAVORITES, mFavoriteId, "mobilizer"));

        activity = open(intent(7, false, true));
        menu(activity, 8);
        ShadowActivity.IntentForResult list = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BookmarkListActivity.class.getName(), list.intent.getComponent().getClassName());
        // The bookmark list's result is delivered by hand with code 2 and the bookmark id. The
        // activity then loads that bookmark's page and marks its own intent as a bookmark.
        shadowOf(activity).receiveResult(list.intent, 2, new Intent().putExtra("id", bookmarkId));
        assertEquals(WebViewActivity.MOBILIZER_URL + Uri.encode("http://ft.example/"), loaded(activity));
        assertTrue(activity.getIntent().getBooleanExtra("bookmark", false));
    }

    @Test
    public void drawersListTheCountrysPapersAndFavoritesAndTapLoadsOne() throws Exception {
        WebViewActivity activity = open(intent(7, false, true));
        ListView left = activity.mDrawerListLeft, right = activity.mDrawerListRight;
        // Position 0 is the header; the GB papers by name, without SE.
        Loaders.waitForRows(left, 4);
        // The right drawer holds the header and the single favourite, two rows, and is read
        // without waiting.
        assertEquals(2, right.getAdapter().getCount());
        // Sorted by name, the GB rows are Blank, Mobilized and row 7 at positions 1 to 3, so
        // tapping position 3 loads row 7's url.
        assertEquals("Blank", ((Newspaper) left.getItemAtPosition(1)).getName());

        left.performItemClick(null, 3, 0);
        assertEquals(URL, loaded(activity));
        // Position 1 of the right list is the only favourite. Tapping it switches the activity's
        // intent to that id with favorite true.
        right.performItemClick(null, 1, 0);
        assertEquals("http://ft.example/", loaded(activity));
        assertEquals(mFavoriteId, activity.getIntent().getLongExtra("id", 0));
        assertTrue(activity.getIntent().getBooleanExtra("favorite", false));
    }
}
