/*
 * Checks how the main activity opens a selected newspaper for each stored browser choice. With "0"
 * it starts WebViewActivity for a result. With "2" it sends a view intent for the URL, or shows a
 * toast when nothing can handle it. With "1" it opens a Custom Tab in a browser offering that
 * service; without one it toasts, rewrites the choice to "0" and falls back to the web view. setUp
 * stores one row with id 7 through the provider and builds a matching Newspaper, and open() writes
 * the browser choice before the activity is built.
 */
package se.welriro;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.customtabs.CustomTabsService;

import com.obvovia.uk.newspaper.paid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import se.welriro.data.Newspaper;
import se.welriro.database.MyContentProvider;
import se.welriro.handler.PreferenceHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenNewspaperTest {

    /**
     * Package of the browser that installCustomTabsBrowser registers; the custom tab test expects
     * the launched intent to be addressed to it.
     */
    static final String BROWSER = "com.example.browser";
    private static final String URL = "http://www.thetimes.co.uk/";

    private Context mContext;
    private Newspaper mNewspaper;

    /** Registers a browser that handles http and offers the Custom Tabs service. */
    public static void installCustomTabsBrowser() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName activity = new ComponentName(BROWSER, BROWSER + ".Main");
        pm.addActivityIfNotPresent(activity);
        // The activity gets a VIEW filter for http with the DEFAULT and BROWSABLE categories, so
        // http view intents resolve to it.
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        view.addDataScheme("http");
        pm.addIntentFilterForActivity(activity, view);
        ComponentName service = new ComponentName(BROWSER, BROWSER + ".TabsService");
        pm.addServiceIfNotPresent(service);
        // The service gets the Custom Tabs connection action, so a query for services answering
        // that action finds this package.
        pm.addIntentFilterForService(service, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));
    }

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        // GB matches the country column of the row inserted below.
        PreferenceHandler.setCountryInPref(null, "GB", mContext);
        ContentValues values = new ContentValues();
        // The fixed _id 7 ties the provider row to mNewspaper's id: the web view reads the row by
        // the id extra, and assertInternalBrowser expects 7.
        values.put("_id", 7);
        values.put("country", "GB");
        values.put("name", "The Times");
        values.put("url", URL);
        mContext.getContentResolver().insert(MyContentProvider.CONTENT_URI, values);
        mNewspaper = new Newspaper();
        mNewspaper.setId(7);
        mNewspaper.setName("The Times");
        mNewspaper.setUrl(URL);
    }

    private ShadowActivity open(String browser) {
        // The choice is stored before the activity is built. The item is then selected by calling
        // onItemSelected directly with false, with no list tap.
        PreferenceHandler.setBrowser(null, mContext, browser);
        NewspaperActivity activity = Robolectric.buildActivity(NewspaperActivity.class).setup().get();
        activity.onItemSelected(mNewspaper, false);
        return shadowOf(activity);
    }

    /**
     * Each boolean extra is read with a default opposite to the expected value, so a missing extra
     * fails the check instead of passing by accident.
     */
    private void assertInternalBrowser(ShadowActivity.IntentForResult started) {
        assertEquals(NewspaperActivity.VIEW_NEWSPAPER, started.requestCode);
        assertEquals(WebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(7, started.intent.getLongExtra("id", 0));
        assertFalse(started.intent.getBooleanExtra("favorite", true));
        assertFalse(started.intent.getBooleanExtra("bookmark", true));
        assertTrue(started.intent.getBooleanExtra("mobileSite", false));
        // The web view is then launched from the captured intent, to prove the extras lead it to
        // this row's URL.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, started.intent).setup().get();
        assertEquals(URL, shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void internalBrowserOpensTheWebView() {
        assertInternalBrowser(open("0").getNextStartedActivityForResult());
    }

    @Test
    public void externalBrowserViewsTheUrlOrToastsWhenNothingCanOpenIt() {
        ShadowActivity.IntentForResult started = open("2").getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
        assertEquals(URL, started.intent.getDataString());

        // checkActivities(true) makes startActivity throw when no activity matches. With no
        // browser registered here, the second open cannot resolve the view intent and shows
        // invalid_url, a colon and the URL in a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        open("2");
        assertEquals(mContext.getString(R.string.invalid_url) + ": " + URL, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customTabOpensInTheCustomTabsBrowser() throws Exception {
        // The browser must be registered before the activity is built and the item selected, so
        // the Custom Tabs lookup finds its service.
        installCustomTabsBrowser();
        ShadowActivity.IntentForResult started = open("1").getNextStartedActivityForResult();
        assertEquals(BROWSER, started.intent.getPackage());
        assertEquals(URL, started.intent.getDataString());
        assertEquals(NewspaperActivity.VIEW_NEWSPAPER, started.requestCode);
    }

    @Test
    public void customTabWithoutSuchBrowserFallsBackToTheWebView() {
        // No Custom Tabs browser is registered in this test. The single selection therefore
        // toasts, rewrites the stored choice to "0" and still starts the internal web view.
        ShadowActivity shadow = open("1");
        assertEquals(mContext.getString(R.string.chrome_custom_tabs_not_supported), ShadowToast.getTextOfLatestToast());
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString(mContext.getString(R.string.preference_key_browser), null));
        assertInternalBrowser(shadow.getNextStartedActivityForResult());
    }
}
