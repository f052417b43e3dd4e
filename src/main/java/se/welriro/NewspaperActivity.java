/*
 * Runs the app's main screen: a two-page pager of all newspapers and favorite newspapers with
 * tabs, a navigation drawer, a floating country menu and swipe-to-refresh. A refresh starts
 * NewspaperUpdateIntentService and sets a refresh flag in preferences. ResponseReceiver,
 * registered in onResume and unregistered in onPause, hears back from the service, and
 * updateProgressBar mirrors that flag. Country, continent and US-state choices are saved through
 * PreferenceHandler and then reflected in the toolbar title and the first page. Newspapers open in
 * an external browser, a custom tab or the internal browser. Builds that are not paid also load a
 * banner and an interstitial ad.
 */
package se.welriro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.obvovia.uk.newspaper.paid.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import se.welriro.adapter.CountryEntryAdapter;
import se.welriro.customtabs.CustomTabActivityHelper;
import se.welriro.data.Country;
import se.welriro.data.Newspaper;
import se.welriro.database.BookmarkDb;
import se.welriro.database.CountryDb;
import se.welriro.database.MyContentProvider;
import se.welriro.database.NewspaperFavoriteDb;
import se.welriro.handler.IntentHandler;
import se.welriro.handler.PreferenceHandler;
import se.welriro.server.params.ServerParametersHandler;
import se.welriro.server.params.ServerParametersIntentService;
import se.welriro.service.NewspaperUpdateIntentService;
import se.welriro.theme.ThemeUtils;

/**
 * Serves as the fragments' Callbacks target and as the listener for preference changes and
 * pull-to-refresh, so all three kinds of event end up in this one activity.
 */
public class NewspaperActivity extends AppCompatActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        SwipeRefreshLayout.OnRefreshListener,
        AbstractNewspaperFragment.Callbacks {

    /**
     * Request codes passed to startActivityForResult and switched on in onActivityResult; each
     * must stay distinct.
     */
    public static final int RESULT_SETTINGS_ACTIVITY = 3;
    public static final int VIEW_NEWSPAPER = 2;
    public static final int BOOKMARKS = 1;

    /**
     * Created anew in each onResume and unregistered in onPause, so it only gets broadcasts while
     * the activity is in the foreground.
     */
    private BroadcastReceiver mBroadcastReceiver;
    private AdView mAdView;
    /**
     * Only created for builds that are not paid; it stays null otherwise, which is why
     * displayInterstitial and loadInterstitial check for null.
     */
    private InterstitialAd mInterstitial;

    /**
     * Finished when the user switches to page 0 or presses back, so a selection mode on the
     * favorites page does not outlive that page.
     */
    public ActionMode mActionMode;
    ViewPager mPager;
    NewspaperPagerAdapter mPagerAdapter;
    public SwipeRefreshLayout mSwipeLayout;
    private Toolbar mToolbar;
    /**
     * Set by onSharedPreferenceChanged when the theme key changes and consumed when the settings
     * screen returns, so the theme is applied once after the user leaves settings.
     */
    private boolean mChangeTheme = false;
    /**
     * Set when the show-flags preference changes; on return from settings a true value makes the
     * pager get its adapter again so the pages redraw.
     */
    public boolean mShowFlagsChanged = false;
    private NavigationView mNavigationView;
    public DrawerLayout mDrawerLayout;
    /**
     * Menu id tapped in the drawer; held until the drawer finishes closing, and null means no
     * pending action.
     */
    Integer mDrawerItemChosen;
    /**
     * Last state reported by the drawer toggle; updated in onDrawerStateChanged.
     */
    protected int mDrawerState;
    private Menu mMenu;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Counts appended to the tab titles by updateTabTitle when that preference is on.
     */
    public int mNewspaperCount;
    public int mFavoriteCount;
    private TabLayout mSlidingTabLayout;
    /**
     * The state button is detached from this menu unless the current country is "US"; a null
     * getParent() is used as the test for "detached".
     */
    FloatingActionMenu fabMenuList;
    FloatingActionButton fabListState;

    //main
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView, or the inflated views would not pick it
        // up.
        ThemeUtils.onActivityCreateSetTheme(this, false);
        setContentView(R.layout.newspaper_activity);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setElevation(0);
            }
        }
        // The status bar is made transparent here, and the drawer paints its own status-bar
        // background further down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.transparent));
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Writing the current theme and show-flags values back happens before the listener is
        // registered below, so these writes cannot set mChangeTheme or mShowFlagsChanged.
        PreferenceHandler.setTheme(preferences, this, PreferenceHandler.getTheme(preferences, this));
        PreferenceHandler.setShowFlags(preferences, this, PreferenceHandler.showFlags(preferences, this));
        preferences.registerOnSharedPreferenceChangeListener(this);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        if (mSwipeLayout != null) {
            mSwipeLayout.setOnRefreshListener(this);
            mSwipeLayout.setColorSchemeResources(ThemeUtils.primaryColor);
        }
        // Pushes the refresh spinner 24dp down; applyDimension scales by screen density, so on a
        // density of 2.0 the end offset is 48 pixels, and the cast drops any fraction.
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mAdView = (AdView) findViewById(R.id.ad);
        // Paid builds hide the banner and never create the interstitial, so mInterstitial stays
        // null for them.
        if (((NewspaperApplication) getApplication()).isPaidVersion()) {
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView.setVisibility(View.VISIBLE);
            // The emulator is registered as a test device in the ad request.
            final AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();
            mAdView.loadAd(adRequest);
            mInterstitial = new InterstitialAd(this);
            mInterstitial.setAdUnitId(getString(R.string.admob_id_interstitial));
        }
        // With null it reads the default preferences; on first run it saves a country or asks the
        // user to pick one.
        setCountryAndBrowser(null);
        // The list order fixes the page indexes: 0 is all newspapers and 1 is favorites.
        List fragments = getFragments();
        mPagerAdapter = new NewspaperPagerAdapter(this, getSupportFragmentManager(), fragments);
        mPager = (ViewPager) findViewById(R.id.pager);
        if (mPager != null) {
            // A limit of 3 with only two pages keeps both fragments alive while the user switches
            // tabs.
            mPager.setOffscreenPageLimit(3);
            mPager.setAdapter(mPagerAdapter);
        }
        mSlidingTabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setBackgroundResource(ThemeUtils.primaryColor);
        mSlidingTabLayout.setupWithViewPager(mPager);
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mSlidingTabLayout));
        // On a tab change the page is switched, any action mode is ended on page 0, and the menu
        // is invalidated so onPrepareOptionsMenu swaps the sort and search items.
        mSlidingTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mPager.setCurrentItem(tab.getPosition());
                if (tab.getPosition() == 0) {
                    if (mActionMode != null) {
                        mActionMode.finish();
                    }
                }
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        mNavigationView = (NavigationView) findViewById(R.id.navigation_view);
        View headerView = mNavigationView.getHeaderView(0);
        headerView.setBackgroundColor(ContextCompat.getColor(this, ThemeUtils.primaryColor));
        // Only records the choice and closes the drawer; the action itself runs in onDrawerClosed,
        // after the drawer has finished closing.
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                mDrawerItemChosen = menuItem.getItemId();
                mDrawerLayout.closeDrawers();
                return true;
            }
        });
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setStatusBarBackgroundColor(ContextCompat.getColor(this, ThemeUtils.primaryColorDark));
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Ids not listed here are ignored; the reset to null afterwards stops a later
                // plain close of the drawer from repeating the action.
                if (mDrawerItemChosen != null) {
                    if (mDrawerItemChosen == R.id.refresh) {
                        onRefresh();
                    } else if (mDrawerItemChosen == R.id.add_newspaper) {
                        addLink(null);
                    } else if (mDrawerItemChosen == R.id.bookmarks) {
                        goBookmarks();
                    } else if (mDrawerItemChosen == R.id.settings) {
                        Intent i = new Intent(getApplicationContext(), SettingsActivity.class);
                        startActivityForResult(i, RESULT_SETTINGS_ACTIVITY);
                    }
                }
                mDrawerItemChosen = null;
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
                mDrawerState = newState;
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Opens on the favorites page only when at least one favorite exists; with zero favorites
        // it stays on page 0. The count also feeds the favorites tab title.
        if (PreferenceHandler.startWithFavorite(preferences, this)) {
            final Cursor cursor = getContentResolver()
                    .query(MyContentProvider.CONTENT_URI_FAVORITES, new String[]{"_id"},
                            null, null, null);
            if (cursor != null && (cursor.getCount() > 0)) {
                mFavoriteCount = cursor.getCount();
                mPager.setCurrentItem(1, false);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        // savedInstanceState is null only on a fresh launch, so the server parameters are fetched
        // once and not again on rotation.
        if (savedInstanceState == null) {
            ServerParametersIntentService.getParametersFromServer(this);
        }
        AppRater.app_launched(this);
        // Reads the saved country, so it must run after setCountryAndBrowser has had a chance to
        // store one.
        setupFabMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Cached so that onKeyDown can reach the search item.
        mMenu = menu;
        // The favorites page offers sorting and no search, and the all page offers search and no
        // sorting.
        if (mPager.getCurrentItem() == 1) {
            menu.findItem(R.id.sort_favorites).setVisible(true);
            menu.findItem(R.id.action_search).setVisible(false);
        } else {
            menu.findItem(R.id.sort_favorites).setVisible(false);
            menu.findItem(R.id.action_search).setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The hardware menu key is consumed and does nothing.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            result = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
            result = true;
        } else {
            // Back is handled in this order: end the action mode, then collapse an expanded search
            // view by rebuilding the menu. Any exception, such as a missing menu item, is
            // swallowed, and the key falls through to the default back handling.
            try {
                if (keyCode == KeyEvent.KEYCODE_BACK && mMenu != null) {
                    if (mActionMode != null) {
                        mActionMode.finish();
                        return true;
                    }
                    SearchView searchView = (SearchView) MenuItemCompat.getActionView(mMenu.findItem(R.id.action_search));
                    if (!searchView.isIconified()) {
                        if (getSupportActionBar() != null) {
                            //noinspection deprecation
                            getSupportActionBar().invalidateOptionsMenu();
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                // ignore
            }
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Synced after the state is restored, so the drawer icon matches whether the drawer is
        // open.
        mDrawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        // The filter needs both the action and the default category to match the service's
        // broadcast.
        final IntentFilter intentFilter = new IntentFilter(ResponseReceiver.ACTION_RESP);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        mBroadcastReceiver = new ResponseReceiver(this);
        registerReceiver(mBroadcastReceiver, intentFilter);
        // Title, tab counts and spinner are refreshed on every resume, because the country or the
        // refresh flag may have changed while another screen was in front.
        setActionBarTitle(null);
        updateTabTitle();
        updateProgressBar();
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume; the receiver is not registered at any other
        // time.
        unregisterReceiver(mBroadcastReceiver);
        if (mAdView != null) {
            mAdView.pause();
        }
        // The spinner is hidden while paused; onResume restores it from the preference flag.
        mSwipeLayout.setRefreshing(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Page 0 must be a NewspaperFragment, because changeCountry and changeUSState cast getItem(0)
     * to that type.
     */
    private List getFragments() {
        List result = new ArrayList();
        result.add(NewspaperFragment.newInstance());
        result.add(NewspaperFavoriteFragment.newInstance());
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Newspaper newspaper;
        switch (requestCode) {
            case RESULT_SETTINGS_ACTIVITY:
                // The flag is cleared before the theme change so the restart is not repeated on a
                // later return from settings.
                if (mChangeTheme) {
                    mChangeTheme = false;
                    ThemeUtils.changeToTheme(this);
                }
                if (mShowFlagsChanged) {
                    mPager.setAdapter(mPagerAdapter);
                }
                break;
            case VIEW_NEWSPAPER:
                displayInterstitial();
                break;
            case BOOKMARKS:
                // Result code 2 means a bookmark was picked; its row id comes as the "id" extra,
                // with -1 when it is missing, and is appended to the bookmarks URI to load that
                // single row.
                if (resultCode == 2) {
                    final long id = data.getLongExtra("id", -1);
                    final Uri uri = Uri.withAppendedPath(MyContentProvider.CONTENT_URI_BOOKMARKS, String.valueOf(id));
                    Cursor cursor = getContentResolver()
                            .query(uri, null, null, null, null);
                    newspaper = null;
                    if (cursor != null) {
                        // Only the first row is used, and the newspaper stays null when the cursor
                        // is empty.
                        if (cursor.moveToFirst()) {
                            newspaper = BookmarkDb.cursorToNewspaper(cursor);
                        }
                        cursor.close();
                    }
                    startViewingNewspaper(newspaper, false, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fragment callback; an item from the bookmarks path reaches startViewingNewspaper through
     * onActivityResult instead.
     */
    @Override
    public void onItemSelected(Newspaper newspaper, boolean isFavorite) {
        startViewingNewspaper(newspaper, isFavorite, false);
    }

    //functions
    final void updateProgressBar() {
        if (mSwipeLayout != null) {
            if (PreferenceHandler.isRefreshSet(null, this)) {
                mSwipeLayout.setRefreshing(true);
            } else {
                mSwipeLayout.setRefreshing(false);
            }
        }
    }

    public void updateTabTitle() {
        // Builds titles such as "ALL (12)" when counts are on, with the upper case taken in the
        // English locale; with counts off only the upper-cased name is used.
        String allTitle = getString(R.string.all).toUpperCase(Locale.ENGLISH);
        String favoritesTitle = getString(R.string.favorites).toUpperCase(Locale.ENGLISH);
        if (PreferenceHandler.showNumberOfNewspapers(null, this)) {
            allTitle = allTitle + " (" + mNewspaperCount + ")";
            favoritesTitle = favoritesTitle + " (" + mFavoriteCount + ")";
        }
        mPagerAdapter.setPageTitle(0, allTitle);
        mPagerAdapter.setPageTitle(1, favoritesTitle);
        // The tabs may not exist yet, in which case getTabAt returns null and the titles stay only
        // in the adapter.
        try {
            mSlidingTabLayout.getTabAt(0).setText(mPagerAdapter.getPageTitle(0));
            mSlidingTabLayout.getTabAt(1).setText(mPagerAdapter.getPageTitle(1));
        } catch (NullPointerException e) {
            // tabs not available
        }
    }

    @Override
    public void syncAtStart() {
        // -1 turns sync at start off, 1 always syncs, and 2 syncs only on Wi-Fi; any other value
        // does nothing.
        int sync = PreferenceHandler.getSyncAtStartFromPref(null, this);
        if (sync != -1) {
            if (sync == 1) {
                syncNewspapers();
            } else if (sync == 2) {
                if (isWifiConnected()) {
                    syncNewspapers();
                }
            }
        }
    }

    private boolean isWifiConnected() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // False when there is no active network, when the active network is not Wi-Fi, or when it
        // is not connected.
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected();
    }

    private void syncNewspapers() {
        Intent intent = new Intent(this, NewspaperUpdateIntentService.class);
        // The "imsg" extra of "newspapers" is the same request that onRefresh sends to the
        // service.
        intent.putExtra("imsg", "newspapers");
        super.startService(intent);
        // The flag is set before updateProgressBar so that the spinner appears at once.
        PreferenceHandler.setRefreshInPref(null, this, true);
        updateProgressBar();
    }

    private void setCountryAndBrowser(SharedPreferences preferences) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(this);
        }
        // Does nothing once a country is saved, so the browser default of "1" is written only on
        // first run.
        boolean countryIsSet = PreferenceHandler.isCountryInPrefSet(preferences, this);
        if (!countryIsSet) {
            PreferenceHandler.setBrowser(preferences, this, "1");
            // World builds take the phone's region code; if CountryDb does not know it, a dialog
            // that cannot be cancelled leads the user to the country picker. Single-country builds
            // use the country fixed in resources.
            if (((NewspaperApplication) getApplication()).isWorldNewspaperVersion()) {
                String code = getPhoneCountry();
                if (!isCountrySupported(code)) {
                    //error, say that phone country is not supported, choose country
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.country_not_set_title))
                            .setCancelable(false)
                            .setMessage(getString(R.string.country_not_set_message))
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    changeCountry(false);
                                }
                            });
                    final AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    PreferenceHandler.setCountryInPref(preferences, code, this);
                    setActionBarTitle(null);
                }
            } else {
                PreferenceHandler.setCountryInPref(preferences, getString(R.string.newspaper_country), this);
                setActionBarTitle(null);
            }
        }
    }

    private String getPhoneCountry() {
        // The region of the default locale, for example "GB" for en_GB.
        return Locale.getDefault().getCountry();
    }

    private boolean isCountrySupported(String countryCode) {
        // A country counts as supported when CountryDb has a row for its code.
        return CountryDb.getCountry(this, countryCode) != null;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPref, String key) {
        // Only sets flags; the work is deferred to onActivityResult when the settings screen
        // returns.
        if (key.equals(getString(R.string.preference_key_theme))) {
            mChangeTheme = true;
        }
        if (key.equals(getString(R.string.preference_key_show_flags))) {
            mShowFlagsChanged = true;
        }
    }

    @Override
    public void onRefresh() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag is set before the service starts, and updateProgressBar then shows the spinner
        // from it.
        PreferenceHandler.setRefreshInPref(sharedPref, this, true);

        Intent intent = new Intent(this, NewspaperUpdateIntentService.class);
        intent.putExtra("imsg", "newspapers");
        super.startService(intent);
        updateProgressBar();
    }

    public void setActionBarTitle(SharedPreferences preferences) {
        // Only world builds change the title; other builds keep the default.
        if (((NewspaperApplication) getApplication()).isWorldNewspaperVersion()) {
            if (preferences == null) {
                preferences = PreferenceManager.getDefaultSharedPreferences(this);
            }
            String countryCode = PreferenceHandler.getCountryFromPref(preferences, this);
            String stateCode = PreferenceHandler.getUSStateFromPref(preferences, this);
            // The state names and their codes are parallel arrays: the code's index in the values
            // array picks the display name at the same index. If the code is not found, indexOf
            // gives -1 and the raw code is kept.
            int usResource = Arrays.asList(getResources().getStringArray(R.array.us_state_array_values))
                    .indexOf(stateCode);
            if (usResource != -1) {
                stateCode = getResources().getStringArray(R.array.us_state_array)[usResource];
            }
            Country country = CountryDb.getCountry(this, countryCode);
            if (country != null) {
                if (getSupportActionBar() != null) {
                    // Only the US shows a subtitle, the state; every other country clears it so an
                    // old state does not linger.
                    if (countryCode.equals("US")) {
                        getSupportActionBar().setTitle(country.getName());
                        getSupportActionBar().setSubtitle(stateCode);
                    } else {
                        getSupportActionBar().setTitle(country.getName());
                        getSupportActionBar().setSubtitle(null);
                    }

                }
            }
        }
    }

    public void addNewspaperToFavorite(String countryCode,
                                       String id, final String name,
                                       final String url, final String urlNonMobile) {
        // The id argument is passed as null for a newspaper the user typed in, and the last field
        // is written as null.
        NewspaperFavoriteDb.createNewspaper(this, countryCode, id, name, url, urlNonMobile, null);
    }

    /**
     * A null newspaper opens an empty "add" dialog; a non-null one fills the fields and saves
     * changes back to that favorite row.
     */
    public void addLink(final Newspaper newspaper) {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(R.layout.add_newspaper_dialog, null);
        final View countryTextView = view.findViewById(R.id.country_text_view);
        final TextView countryView = (TextView) view.findViewById(R.id.link_country_view);
        ImageView flagView = (ImageView) view.findViewById(R.id.country_flag);
        final EditText nameEdit = (EditText) view.findViewById(R.id.name_edit);
        final EditText linkEdit = (EditText) view.findViewById(R.id.link_edit);
        final EditText linkNonMobileEdit = (EditText) view.findViewById(R.id.link_non_mobile_edit);

        Country country;
        if (newspaper == null) { //new
            country = CountryDb.getCountry(this, PreferenceHandler.getCountryFromPref(null, this));
        } else {
            country = CountryDb.getCountry(this, newspaper.getCountry());
            // If the stored country code of the newspaper is unknown, the dialog falls back to the
            // country saved in preferences.
            if (country == null) { // fall back to the current country
                country = CountryDb.getCountry(this, PreferenceHandler.getCountryFromPref(null, this));
            }
            nameEdit.setText(newspaper.getName());
            linkEdit.setText(newspaper.getUrl());
            linkNonMobileEdit.setText(newspaper.getUrlNonMobile());

        }
        countryView.setText(country.getName());
        // The Country is kept in the view's tag; goLinkChangeCountry can replace it, and the OK
        // handler reads it from there.
        countryView.setTag(country);
        // The flag drawable is looked up by name, so code "SE" gives "flag_se"; getIdentifier
        // returns 0 when no such drawable exists, and then no image is shown.
        int resourceId = getResources().getIdentifier("flag_" + country.getCode().toLowerCase(Locale.ENGLISH), "drawable", this.getPackageName());
        if (resourceId > 0) {
            flagView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), resourceId, null));
        } else {
            flagView.setImageDrawable(null);
        }
        // Single-country builds hide the country row, so the country from preferences is used
        // without asking.
        if (!((NewspaperApplication) getApplication()).isWorldNewspaperVersion()) {
            countryTextView.setVisibility(View.GONE);
            countryView.setVisibility(View.GONE);
            flagView.setVisibility(View.GONE);
        }

        new AlertDialog.Builder(this)
                .setTitle(newspaper == null ? getString(R.string.add_newspaper) : getString(R.string.edit_newspaper))
                .setView(view)
                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // get the typed value
                        final EditText nameEdit = (EditText) view.findViewById(R.id.name_edit);
                        final EditText linkEdit = (EditText) view.findViewById(R.id.link_edit);
                        final EditText linkNonMobileEdit = (EditText) view.findViewById(R.id.link_non_mobile_edit);
                        final TextView countryView = (TextView) view.findViewById(R.id.link_country_view);
                        Country country = (Country) countryView.getTag();
                        String link = linkEdit.getText().toString().trim();
                        if (!link.startsWith("http://") && !link.startsWith("https://")) {
                            link = "http://" + link;
                        }
                        String linkNonMobile = linkNonMobileEdit.getText().toString().trim();
                        // The non-mobile link is optional; an empty value is stored empty and gets
                        // no scheme added.
                        if (linkNonMobile != null && linkNonMobile.length() > 0) {
                            if (!linkNonMobile.startsWith("http://") && !linkNonMobile.startsWith("https://")) {
                                linkNonMobile = "http://" + linkNonMobile;
                            }
                        }
                        String message;
                        if (newspaper == null) { //new
                            addNewspaperToFavorite(country.getCode(),
                                    null,
                                    nameEdit.getText().toString(),
                                    link,
                                    linkNonMobile);
                            message = nameEdit.getText().toString() + " " + getApplicationContext().getString(R.string.added_to_favorites);
                        } else {
                            // Edits update the favorites row addressed by the newspaper's id
                            // through the content provider, while new entries go through
                            // NewspaperFavoriteDb.
                            final Uri uri = Uri.withAppendedPath(MyContentProvider.CONTENT_URI_FAVORITES, String.valueOf(newspaper.getId()));
                            ContentValues values = new ContentValues();
                            values.put("country", country.getCode());
                            values.put("name", nameEdit.getText().toString());
                            values.put("url", link);
                            values.put("url_non_mobile", linkNonMobile);
                            getContentResolver().update(uri, values, null, null);
                            message = nameEdit.getText().toString() + " " + getApplicationContext().getString(R.string.saved);
                        }
                        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                })
                .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .create()
                .show();
    }

    private void startViewingNewspaper(Newspaper newspaper, boolean isFavorite, boolean isBookmark) {
        if (!((NewspaperApplication) getApplication()).isPaidVersion()) {
            // The interstitial is loaded before the newspaper opens, so it can be ready when the
            // VIEW_NEWSPAPER result arrives and displayInterstitial runs.
            if (ServerParametersHandler.showInterstitial(this)) {
                loadInterstitial();
            }
        }
        boolean isExternalBrowser = PreferenceHandler.isExtenalBrowser(null, this);
        boolean isCustomTabsBrowser = PreferenceHandler.isCustomTabsBrowser(null, this);
        // The browser preference is checked in this order: external first, then custom tabs, and
        // the internal browser otherwise.
        if (isExternalBrowser) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(newspaper.getUrl()));
                intent.putExtra("url", newspaper.getUrl());
                startActivityForResult(intent, VIEW_NEWSPAPER);
            } catch (ActivityNotFoundException e) {
                Toast toast = Toast.makeText(this, getString(R.string.invalid_url) + ": " + newspaper.getUrl(), Toast.LENGTH_SHORT);
                toast.show();
            }
        } else if (isCustomTabsBrowser) {
            CustomTabActivityHelper.startCustomTab(this, true, newspaper, isFavorite, isBookmark, false);
        } else { //if isInternalBrowser or mobile
            IntentHandler.startInternalBrowser(this, newspaper, isFavorite, isBookmark);
        }
    }

    /**
     * The picked country only changes the add-newspaper dialog passed in as view; no preference is
     * written here.
     */
    public void goLinkChangeCountry(final View view) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String chosenContinent = sharedPref.getString(PreferenceHandler.SHARED_PREF_CONTINENT, "");
        final List countries = CountryDb.getAllCountries(this);

        final Dialog continentLinkDialog = new Dialog(this);
        continentLinkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        continentLinkDialog.setContentView(R.layout.country_dialog);
        final String[] strings = getResources().getStringArray(R.array.continent_array_values);

        ArrayAdapter spinnerAdapter = ArrayAdapter.createFromResource(this,
                R.array.continent_array, R.layout.spinner_item);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        TextView countryCountView = (TextView) continentLinkDialog.findViewById(R.id.countryCount);
        Spinner continentLinkSpinner = (Spinner) continentLinkDialog.findViewById(R.id.spinnerContinent);
        continentLinkSpinner.setAdapter(spinnerAdapter);
        // The spinner starts on the continent saved in preferences, and the country list is
        // filtered to match it.
        int index = Arrays.asList(strings).indexOf(chosenContinent);
        continentLinkSpinner.setSelection(index);
        ListView lv = (ListView) continentLinkDialog.findViewById(R.id.dialogList);
        final CountryEntryAdapter countryAdapter = new CountryEntryAdapter(this, R.layout.country_list_item,
                countries, countryCountView, null, chosenContinent);
        countryAdapter.getFilter().filter(chosenContinent);
        lv.setAdapter(countryAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View itemView, int position, long arg3) {
                Country selectedCountry = (Country) parent.getItemAtPosition(position);
                // view is the add-newspaper dialog layout, so its country label, tag and flag are
                // updated directly.
                LinearLayout layout = (LinearLayout) view;
                TextView countryView = (TextView) layout.findViewById(R.id.link_country_view);
                ImageView flagView = (ImageView) layout.findViewById(R.id.country_flag);
                countryView.setText(selectedCountry.getName());
                countryView.setTag(selectedCountry);
                flagView.setImageResource(getResources().getIdentifier(
                        "flag_" + selectedCountry.getCode().toLowerCase(Locale.ENGLISH), "drawable", NewspaperActivity.this.getPackageName()
                ));
                continentLinkDialog.dismiss();
            }
        });
        continentLinkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView parent, View view, int pos, long id) {
                // Changing the continent here only filters the list; unlike changeCountry, it does
                // not save the continent.
                countryAdapter.getFilter().filter(strings[pos]);
            }

            public void onNothingSelected(AdapterView parent) {
                // Do nothing.
            }
        });
        continentLinkDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
        continentLinkDialog.show();
    }

    /**
     * With startWithFavorites, the favorites marker string is used as the continent so that the
     * adapter shows the favorite countries, and continent changes are not saved.
     */
    protected void changeCountry(final boolean startWithFavorites) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String chosenContinent;
        if (startWithFavorites) {
            chosenContinent = getString(R.string.fav);
        } else {
            chosenContinent = sharedPref.getString(PreferenceHandler.SHARED_PREF_CONTINENT, "");
        }
        final List countries = CountryDb.getAllCountries(this);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.country_dialog);

        final String[] strings = getResources().getStringArray(R.array.continent_array_values);

        TextView countryCountView = (TextView) dialog.findViewById(R.id.countryCount);
        TextView emptyFavorites = (TextView) dialog.findViewById(R.id.emptyFavoriteList);
        ListView lv = (ListView) dialog.findViewById(R.id.dialogList);
        final CountryEntryAdapter countryAdapter = new CountryEntryAdapter(this, R.layout.country_list_item,
                countries, countryCountView, emptyFavorites, chosenContinent);
        lv.setAdapter(countryAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long arg3) {
                Country selectedCountry = (Country) parent.getItemAtPosition(position);
                // Picking a country saves it, updates the title, may sync, and restarts page 0 so
                // it loads the new country's newspapers.
                PreferenceHandler.saveCountryCode(null, selectedCountry.getCode(), NewspaperActivity.this);
                setActionBarTitle(null);
                syncAtStart();
                supportInvalidateOptionsMenu();
                ((NewspaperFragment) mPagerAdapter.getItem(0)).restart();
                // The state button belongs in the menu only for the US; the parent check keeps it
                // from being added or removed twice.
                if (PreferenceHandler.getCountryFromPref(null, NewspaperActivity.this).equals("US")) {
                    if (fabListState.getParent() == null) {
                        fabMenuList.addMenuButton(fabListState);
                    }
                } else {
                    if (fabListState.getParent() != null) {
                        fabMenuList.removeMenuButton(fabListState);
                    }
                }
                dialog.dismiss();
            }
        });

        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
                final Country selectedCountry = (Country) parent.getItemAtPosition(position);
                // A long press toggles the country's favorite flag: in the favorites list it
                // offers removal, elsewhere it offers adding.
                if (countryAdapter.isFavoriteList()) {
                    new AlertDialog.Builder(NewspaperActivity.this)
                            .setTitle(selectedCountry.getName())
                            .setMessage(R.string.remove_country_from_favorites)
                            .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    final Uri uri = Uri.withAppendedPath(MyContentProvider.CONTENT_URI_COUNTRIES, String.valueOf(selectedCountry.getId()));
                                    ContentValues values = new ContentValues();
                                    values.put("favorite", 0);
                                    getContentResolver().update(uri, values, null, null);
                                    // The adapter is reloaded from the database after the update;
                                    // after a removal the list is filtered again with the first
                                    // continent value.
                                    countryAdapter.setAllCountries(CountryDb.getAllCountries(NewspaperActivity.this));
                                    countryAdapter.getFilter().filter(strings[0]);
                                }
                            })
                            .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                            .create()
                            .show();
                } else {
                    new AlertDialog.Builder(NewspaperActivity.this)
                            .setTitle(selectedCountry.getName())
                            .setMessage(R.string.add_country_to_favorites)
                            .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    final Uri uri = Uri.withAppendedPath(MyContentProvider.CONTENT_URI_COUNTRIES, String.valueOf(selectedCountry.getId()));
                                    ContentValues values = new ContentValues();
                                    values.put("favorite", 1);
                                    getContentResolver().update(uri, values, null, null);
                                    countryAdapter.setAllCountries(CountryDb.getAllCountries(NewspaperActivity.this));
                                    Toast toast = Toast.makeText(NewspaperActivity.this, selectedCountry.getName() + getString(R.string.country_added_to_favorite_list), Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            })
                            .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                            .create()
                            .show();
                }
                return true;
            }
        });

        ArrayAdapter spinnerAdapter = ArrayAdapter.createFromResource(this,
                R.array.continent_array, R.layout.spinner_item);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        Spinner continentSpinner = (Spinner) dialog.findViewById(R.id.spinnerContinent);
        continentSpinner.setAdapter(spinnerAdapter);
        int index = Arrays.asList(strings).indexOf(chosenContinent);
        continentSpinner.setSelection(index);
        continentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView parent, View view, int pos, long id) {
                //save continent
                if (!startWithFavorites) {
                    PreferenceHandler.saveContinent(null, strings[pos], NewspaperActivity.this);
                }
                countryAdapter.getFilter().filter(strings[pos]);
            }

            public void onNothingSelected(AdapterView parent) {
                // Do nothing.
            }
        });
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    private void setupFabMenu() {
        fabMenuList = (FloatingActionMenu) this.findViewById(R.id.fab_menu_list);
        FloatingActionButton fabListCountries = (FloatingActionButton) this.findViewById(R.id.fab_list_countries);
        fabListState = (FloatingActionButton) this.findViewById(R.id.fab_list_state);
        FloatingActionButton fabListFavoriteCountries = (FloatingActionButton) this.findViewById(R.id.fab_list_favorite_countries);

        // Every button takes the theme's primary color for both its normal and pressed states.
        fabMenuList.setMenuButtonColorNormalResId(ThemeUtils.primaryColor);
        fabMenuList.setMenuButtonColorPressedResId(ThemeUtils.primaryColor);

        fabListCountries.setColorNormalResId(ThemeUtils.primaryColor);
        fabListCountries.setColorPressedResId(ThemeUtils.primaryColor);

        fabListState.setColorNormalResId(ThemeUtils.primaryColor);
        fabListState.setColorPressedResId(ThemeUtils.primaryColor);

        fabListFavoriteCountries.setColorNormalResId(ThemeUtils.primaryColor);
        fabListFavoriteCountries.setColorPressedResId(ThemeUtils.primaryColor);

        fabMenuList.setClosedOnTouchOutside(true);

        fabListCountries.setOnClickListener(fabClickListener);
        fabListState.setOnClickListener(fabClickListener);
        fabListFavoriteCountries.setOnClickListener(fabClickListener);

        // The state button is removed unless the saved country is "US"; changeCountry adds it back
        // when the US is picked.
        if (!PreferenceHandler.getCountryFromPref(null, this).equals("US")) {
            if (fabListState.getParent() != null) {
                fabMenuList.removeMenuButton(fabListState);
            }
        }
        // Single-country builds hide the whole country menu.
        if (!((NewspaperApplication) getApplication()).isWorldNewspaperVersion()) {
            fabMenuList.hideMenuButton(false);
        }
        createCustomAnimation();
    }

    private View.OnClickListener fabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The menu is closed first, then the dialog for the tapped button opens.
            fabMenuList.close(true);
            switch (v.getId()) {
                case R.id.fab_list_countries:
                    changeCountry(false);
                    break;
                case R.id.fab_list_favorite_countries:
                    changeCountry(true);
                    break;
                case R.id.fab_list_state:
                    changeUSState();
                    break;
            }
        }
    };

    private void createCustomAnimation() {

        AnimatorSet set = new AnimatorSet();
        // The icon shrinks from full size to 0.2 in 50 ms and then grows back in 150 ms with an
        // overshoot; the grow step starts only after the shrink ends.
        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(fabMenuList.getMenuIconView(), "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(fabMenuList.getMenuIconView(), "scaleY", 1.0f, 0.2f);
        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(fabMenuList.getMenuIconView(), "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(fabMenuList.getMenuIconView(), "scaleY", 0.2f, 1.0f);

        scaleOutX.setDuration(50);
        scaleOutY.setDuration(50);
        scaleInX.setDuration(150);
        scaleInY.setDuration(150);

        scaleInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The icon is swapped as it starts growing back, based on whether the menu is open
                // at that moment: the map icon when open, the close icon otherwise.
                fabMenuList.getMenuIconView().setImageResource(fabMenuList.isOpened() ? R.drawable.ic_map_white_24dp : R.drawable.ic_close_white_24dp);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                fabMenuList.getMenuIconView().setImageResource(fabMenuList.isOpened() ? R.drawable.ic_map_white_24dp : R.drawable.ic_close_white_24dp);
            }
        });

        set.play(scaleOutX).with(scaleOutY);
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        set.setInterpolator(new OvershootInterpolator(2));

        fabMenuList.setIconToggleAnimatorSet(set);
    }

    public void displayInterstitial() {
        if (mInterstitial != null) {
            // Only a loaded ad is shown; when one is shown, the time is recorded and the wait
            // count is set to -1 through ServerParametersHandler.
            if (mInterstitial.isLoaded()) {
                mInterstitial.show();
                ServerParametersHandler.setInterstitialAdShowedDate(null, System.currentTimeMillis(), this);
                ServerParametersHandler.setInterstitialWaitCount(null, -1, this);
            }
        }
    }

    public void loadInterstitial() {
        final AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        // Does nothing in paid builds, where mInterstitial is null.
        if (mInterstitial != null) {
            mInterstitial.loadAd(adRequest);
        }
    }

    final void changeUSState() {
        final Context context = this;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("US States")
                .setItems(R.array.us_state_array, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The list index selects the state code from the values array that runs
                        // parallel to the shown names.
                        String state = getResources().getStringArray(R.array.us_state_array_values)[which];
                        PreferenceHandler.saveUSState(null, state, context);
                        setActionBarTitle(null);
                        ((NewspaperFragment) mPagerAdapter.getItem(0)).restart(state);
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void goBookmarks() {
        Intent intent = new Intent(this, BookmarkListActivity.class);
        // The chosen bookmark comes back in onActivityResult under BOOKMARKS.
        startActivityForResult(intent, BOOKMARKS);
    }

    /**
     * Gets the update service's broadcast; it holds the activity so it can refresh the spinner.
     */
    public static class ResponseReceiver extends BroadcastReceiver {
        public static final String ACTION_RESP =
                "se.welriro.intent.action.MESSAGE_PROCESSED";

        final NewspaperActivity activity;

        public ResponseReceiver(NewspaperActivity newspaperActivity) {
            this.activity = newspaperActivity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean showMessage = intent.getBooleanExtra("omsg", false);
            boolean error = intent.getBooleanExtra("error", false);
            // An error toast takes priority; the success toast appears only when "omsg" is true
            // and there is no error.
            if (error) {
                Toast toast = Toast.makeText(context, R.string.newspapers_update_error, Toast.LENGTH_SHORT);
                toast.show();
            } else if (showMessage) {
                Toast toast = Toast.makeText(context, R.string.newspapers_updated, Toast.LENGTH_SHORT);
                toast.show();
            }

            // Runs on every broadcast, so the spinner follows the refresh flag in preferences.
            activity.updateProgressBar();
        }
    }
}
