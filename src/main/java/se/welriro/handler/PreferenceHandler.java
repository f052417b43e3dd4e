/*
 * Static getters and setters over SharedPreferences. Every method falls back to the context's
 * default shared preferences when the passed preferences are null, so context must be non-null;
 * many methods also use it to resolve keys and defaults from string resources. Keys come either
 * from the constants declared here or from string resources. Every writer uses apply(), which
 * updates the in-memory values at once and writes to disk in the background. The browser choice
 * and the sync-at-start value are stored as numeric strings and parsed to int on each read.
 */
package se.welriro.handler;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obvovia.uk.newspaper.paid.R;

public class PreferenceHandler
{

    /**
     * Key read and written by getCountryFromPref, isCountryInPrefSet, setCountryInPref and
     * saveCountryCode. An empty string stands for "no country chosen".
     */
    public final static String SHARED_PREF_COUNTRY = "localePref";
    public final static String SHARED_PREF_US_STATE = "savedUSState";
    public final static String SHARED_PREF_CONTINENT = "savedContinent";
    public final static String SHARED_PREF_REFRESH = "refresh";
    /**
     * Private, so only setHWAccInformInPref and hwAccInform use this key.
     */
    private final static String SHARED_PREF_HW_ACC_INFORM = "informAbouthwAcc";

    public static String getUSStateFromPref( SharedPreferences preferences, Context context )
    {
        preferences = ( preferences != null ) ? preferences : PreferenceManager.getDefaultSharedPreferences( context );

        // When nothing is saved, the localized states_all resource string is returned, never null.
        return preferences.getString( SHARED_PREF_US_STATE, context.getString(R.string.states_all) );
    }

    public static void saveUSState( SharedPreferences preferences, String savedState, Context context )
    {
        preferences = ( preferences != null ) ? preferences : PreferenceManager.getDefaultSharedPreferences( context );

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString( SHARED_PREF_US_STATE, savedState );
        editor.apply();
    }

    public static String getCountryFromPref( SharedPreferences preferences, Context context )
    {
        preferences = ( preferences != null ) ? preferences : PreferenceManager.getDefaultSharedPreferences( context );

        // Returns "" when no country is saved, which isCountryInPrefSet treats as unset.
        return preferences.getString( SHARED_PREF_COUNTRY, "" );
    }

    public static void saveContinent( SharedPreferences preferences, String savedContinent, Context context )
    {
        preferences = ( preferences != null ) ? preferences : PreferenceManager.getDefaultSharedPreferences( context );

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString( SHARED_PREF_CONTINENT, savedContinent );
        editor.apply();
    }

    public static boolean isCountryInPrefSet( SharedPreferences preferences, Context context )
    {
        preferences = ( preferences != null ) ? preferences : PreferenceManager.getDefaultSharedPreferences( context );

        String newspaperCountry = preferences.getString( SHARED_PREF_COUNTRY, "" );
        // Saving "" through setCountryInPref or saveCountryCode makes this return false again,
        // just as if the key had never been written.
        return !newspaperCountry.equals("" );
    }


    public static void setCountryInPref( SharedPreferences preferences, String newspaperCountry, Context context )
    {
        preferences = ( preferences != null ) ? preferences : PreferenceManager.getDefaultSharedPreferences( context );

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString( SHARED_PREF_COUNTRY, newspaperCountry );
        editor.apply();
    }

    /**
     * Writes the same key as setCountryInPref, so the two setters are interchangeable and the last
     * call wins.
     */
    public static void saveCountryCode( SharedPreferences preferences, String saveCountry, Context context )
    {
        preferences = ( preferences != null ) ? preferences : PreferenceManager.getDefaultSharedPreferences( context );
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString( SHARED_PREF_COUNTRY, saveCountry );
        editor.apply();
    }

    public static boolean isRefreshSet( SharedPreferences preferences, Context context )
    {
        preferences = ( preferences != null ) ? preferences : PreferenceManager.getDefaultSharedPreferences( context );

        // Defaults to false when the key has never been written.
        return preferences.getBoolean( SHARED_PREF_REFRESH, false );
    }

    public static void setRefreshInPref( SharedPreferences preferences, Context context, boolean refresh )
    {
        preferences = ( preferences != null ) ? preferences : PreferenceManager.getDefaultSharedPreferences( context );

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean( SHARED_PREF_REFRESH, refresh );
        editor.apply();
    }

    /**
     * returns the Syncing at start value from the shared prefs as int
     *
     * @param sharedPrefs or null if none are set yet
     * @param context     to load default shared prefs if null
     * @return syncing start value
     */
    public static int getSyncAtStartFromPref( SharedPreferences sharedPrefs, Context context )
    {
        sharedPrefs = ( sharedPrefs != null ) ? sharedPrefs : PreferenceManager.getDefaultSharedPreferences( context );
        // The value is stored as a string and parsed. An unset key gives "1", so 1 is returned. A
        // stored non-numeric string makes parseInt throw NumberFormatException.
        return Integer.parseInt( sharedPrefs.getString( context.getString(R.string.preference_key_syncing_at_start), "1" ) );
    }

    /**
     * returns the selected browser from the shared prefs as int
     *
     * @param sharedPrefs or null if none are set yet
     * @param context     to load default shared prefs if null
     * @return 0 = internal, 1 = custom tabs, 2 = external
     */
    private static int getBrowserFromPref( SharedPreferences sharedPrefs, Context context )
    {
        sharedPrefs = ( sharedPrefs != null ) ? sharedPrefs : PreferenceManager.getDefaultSharedPreferences( context );
        // An unset key gives "0", so the internal browser is the default. For example, a stored
        // "2" parses to 2 and makes isExtenalBrowser true. A non-numeric stored value throws
        // NumberFormatException in all three browser checks.
        return Integer.parseInt( sharedPrefs.getString( context.getString(R.string.preference_key_browser), "0" ) );
    }

    /**
     * @return true if internal browser
     */
    public static boolean isInternalBrowser( SharedPreferences preferences, Context context )
    {
        // A stored number other than 0, 1 or 2 makes isInternalBrowser, isCustomTabsBrowser and
        // isExtenalBrowser all return false.
        return getBrowserFromPref( preferences, context ) == 0;
    }

    /**
     * @return true if using chrome custom tabs
     */
    public static boolean isCustomTabsBrowser( SharedPreferences preferences, Context context )
    {
        return getBrowserFromPref( preferences, context ) == 1;
    }

    /**
     * sets the browser to use in the preferences
     *
     * @param sharedPrefs or null if none are set yet
     * @param context     to load default shared prefs if null
     * @param pos         0 = internal, 1 = custom tabs, 2 = external
     */
    public static void setBrowser( SharedPreferences sharedPrefs, Context context, String pos )
    {
        sharedPrefs = ( sharedPrefs != null ) ? sharedPrefs : PreferenceManager.getDefaultSharedPreferences( context );
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // pos is saved as a string so that getBrowserFromPref can parse it. Passing "1" selects
        // custom tabs, and passing a non-numeric string makes later browser reads throw.
        editor.putString( context.getString(R.string.preference_key_browser), pos );
        editor.apply();
    }

    /**
     * @return true if the browser preference is set to external browsers
     */
    public static boolean isExtenalBrowser( SharedPreferences preferences, Context context )
    {
        return getBrowserFromPref( preferences, context ) == 2;
    }

    public static boolean startWithFavorite( SharedPreferences preferences, Context context )
    {
        preferences = ( preferences != null ) ? preferences : PreferenceManager.getDefaultSharedPreferences( context );
        // Defaults to false when the user has never set the option.
        return preferences.getBoolean( context.getString(R.string.preference_key_start_with_favorite), false );
    }

    public static boolean showFlags( SharedPreferences preferences, Context context )
    {
        preferences = ( preferences != null ) ? preferences : PreferenceManager.getDefaultSharedPreferences( context );
        // Defaults to true, so flags show until setShowFlags stores false.
        return preferences.getBoolean( context.getString(R.string.preference_key_show_flags), true );
    }

    public static void setShowFlags( SharedPreferences preferences, Context context, boolean show )
    {
        preferences = ( preferences != null ) ? preferences : PreferenceManager.getDefaultSharedPreferences( context );
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean( context.getString(R.string.preference_key_show_flags), show );
        editor.apply();
    }

    public static boolean showNumberOfNewspapers( SharedPreferences preferences, Context context )
    {
        preferences = ( preferences != null ) ? preferences : PreferenceManager.getDefaultSharedPreferences( context );
        // Defaults to false when unset.
        return preferences.getBoolean( context.getString(R.string.preference_key_show_newspaper_counter), false );
    }

    public static boolean fullscreen( SharedPreferences preferences, Context context )
    {
        preferences = ( preferences != null ) ? preferences : PreferenceManager.getDefaultSharedPreferences( context );
        // Defaults to true when unset.
        return preferences.getBoolean( context.getString(R.string.preference_key_fullscreen), true );
    }

    public static boolean clearCacheOnexit( SharedPreferences preferences, Context context )
    {
        preferences = ( preferences != null ) ? preferences : PreferenceManager.getDefaultSharedPreferences( context );
        // Defaults to false when unset.
        return preferences.getBoolean( context.getString(R.string.preference_key_clear_cache_on_exit), false );
    }

    public static boolean mobileSite( SharedPreferences preferences, Context context )
    {
        preferences = ( preferences != null ) ? preferences : PreferenceManager.getDefaultSharedPreferences( context );
        // The stored flag is for non-mobile sites, so the result is inverted: unset (false) yields
        // true, and storing true yields false.
        return  !preferences.getBoolean( context.getString(R.string.preference_key_non_mobile_sites), false );
    }

    public static boolean overviewMode( SharedPreferences preferences, Context context )
    {
        preferences = ( preferences != null ) ? preferences : PreferenceManager.getDefaultSharedPreferences( context );
        // Overview mode and wide viewport both default to true.
        return preferences.getBoolean( context.getString(R.string.preference_key_overview_mode), true );
    }

    public static boolean wideViewPort( SharedPreferences preferences, Context context )
    {
        preferences = ( preferences != null ) ? preferences : PreferenceManager.getDefaultSharedPreferences( context );
        return preferences.getBoolean( context.getString(R.string.preference_key_wide_viewport), true );
    }

    public static boolean navigationDrawer( SharedPreferences preferences, Context context )
    {
        preferences = ( preferences != null ) ? preferences : PreferenceManager.getDefaultSharedPreferences( context );
        // Defaults to true when unset.
        return preferences.getBoolean( context.getString(R.string.preference_key_enable_navigation_drawer), true );
    }

    public static String getTheme( SharedPreferences preferences, Context context )
    {
        preferences = ( preferences != null ) ? preferences : PreferenceManager.getDefaultSharedPreferences( context );
        // When no theme is saved, the theme_default_value resource is returned rather than null.
        return preferences.getString( context.getString(R.string.preference_key_theme), context.getString(R.string.theme_default_value) );
    }

    public static void setTheme( SharedPreferences preferences, Context context, String theme )
    {
        preferences = ( preferences != null ) ? preferences : PreferenceManager.getDefaultSharedPreferences( context );
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString( context.getString(R.string.preference_key_theme), theme );
        editor.apply();
    }

    public static boolean TransparentHome( SharedPreferences preferences, Context context )
    {
        preferences = ( preferences != null ) ? preferences : PreferenceManager.getDefaultSharedPreferences( context );
        // Transparency defaults differ per screen. Home and option menu default to true, while
        // browser, bookmarks and refresh default to false.
        return preferences.getBoolean( context.getString(R.string.preference_key_enable_transparent_home), true );
    }
    public static boolean TransparentBrowser( SharedPreferences preferences, Context context )
    {
        preferences = ( preferences != null ) ? preferences : PreferenceManager.getDefaultSharedPreferences( context );
        return preferences.getBoolean( context.getString(R.string.preference_key_enable_transparent_browser), false );
    }
    public static boolean TransparentBookmarks( SharedPreferences preferences, Context context )
    {
        preferences = ( preferences != null ) ? preferences : PreferenceManager.getDefaultSharedPreferences( context );
        return preferences.getBoolean( context.getString(R.string.preference_key_enable_transparent_bookmarks), false );
    }
    public static boolean TransparentOptionMenu( SharedPreferences preferences, Context context )
    {
        preferences = ( preferences != null ) ? preferences : PreferenceManager.getDefaultSharedPreferences( context );
        return preferences.getBoolean( context.getString(R.string.preference_key_enable_transparent_option_menu), true );
    }
    public static boolean TransparentRefresh( SharedPreferences preferences, Context context )
    {
        preferences = ( preferences != null ) ? preferences : PreferenceManager.getDefaultSharedPreferences( context );
        return preferences.getBoolean( context.getString(R.string.preference_key_enable_transparent_refresh), false );
    }

    public static void setHWAccInformInPref(SharedPreferences preferences, Context context, boolean inform) {
        // The stored value only takes effect through hwAccInform, which reads the same private
        // key.
        preferences = (preferences != null) ? preferences : PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SHARED_PREF_HW_ACC_INFORM, inform);
        editor.apply();
    }

    public static boolean hwAccInform(SharedPreferences preferences, Context context) {
        preferences = (preferences != null) ? preferences : PreferenceManager.getDefaultSharedPreferences(context);
        // Returns true until setHWAccInformInPref stores false.
        return preferences.getBoolean(SHARED_PREF_HW_ACC_INFORM, true);
    }

    public static boolean hardwareAcceleration(SharedPreferences preferences, Context context) {
        preferences = (preferences != null) ? preferences : PreferenceManager.getDefaultSharedPreferences(context);
        // Uses a resource key rather than SHARED_PREF_HW_ACC_INFORM, so it is a separate setting
        // from hwAccInform. It defaults to true.
        return preferences.getBoolean(context.getString(R.string.preference_key_hw_acceleration), true);
    }
}
