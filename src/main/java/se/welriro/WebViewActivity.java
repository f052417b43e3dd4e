/*
 * Shows one newspaper's website in a WebView and lets the user switch papers, site modes and
 * settings from two drawers, overlay buttons and a menu dialog. onCreate reads the intent extras
 * id, favorite, bookmark and mobileSite, loads the matching Newspaper row through the content
 * provider from the bookmark, favorite or main table, and loadUrl turns it into the address to
 * open. onResume then applies the display preferences, and a background task fills the left drawer
 * with all papers and the right drawer with favorites. Choices that need a fresh start write the
 * current paper back into the launching intent, finish, and start that intent again.
 */
package se.welriro;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.uk.newspaper.paid.R;

import java.util.ArrayList;
import java.util.List;

import se.welriro.adapter.NewspaperEntryAdapter;
import se.welriro.data.Newspaper;
import se.welriro.database.BookmarkDb;
import se.welriro.database.MyContentProvider;
import se.welriro.database.NewspaperDb;
import se.welriro.database.NewspaperFavoriteDb;
import se.welriro.handler.DialogHandler;
import se.welriro.handler.PreferenceHandler;
import se.welriro.theme.ThemeUtils;

/**
 * Hosts the reader screen and listens for preference changes, so that returning from settings can
 * restart the screen or rebuild the drawer lists.
 */
@SuppressWarnings({"deprecation", "JavascriptInterface"})
public class WebViewActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    // Request code for the bookmark list; onActivityResult only reloads when that screen answers
    // with result code 2 and an id extra.
    private static final int RESULT_BOOKMARKS_ACTIVITY = 1;
    // Request code for the settings screen; its return is the point where the flags set by
    // onSharedPreferenceChanged are acted on.
    private static final int RESULT_SETTINGS_ACTIVITY = 2;

    // Prefix for the mobilizer service; loadUrl appends the paper's URL encoded, so reserved
    // characters in it do not break the query string.
    public static final String MOBILIZER_URL = "http://www.google.com/gwt/x?u=";
    // Prefix for the translation service; menu entry 3 appends the current page's encoded URL,
    // with the source language left to auto-detection.
    public static final String TRANSLATE_URL = "http://translate.google.com/translate?ie=UTF-8&sl=auto&act=url&u=";
    // True requests the default user agent and the paper's plain URL; false sends a fixed custom
    // user agent and prefers the non-mobile URL. Carried across restarts in the mobileSite extra.
    boolean mobileSite = true;
    DrawerLayout mDrawerLayout;
    ListView mDrawerListLeft;
    ListView mDrawerListRight;
    // The left adapter shows all papers and the right one favorites; both start on empty lists and
    // are filled by GetNewspaperListsTask.
    NewspaperEntryAdapter mListAdapterLeft, mListAdapterRight;
    // Replaced wholesale by the background task, then copied into the adapters on the UI thread.
    ArrayList newspapers, newspaperFavorites;


    ProgressBar progress;
    WebView webView;
    // Together with mBookmark decides which table a paper id refers to: bookmark takes precedence,
    // then favorite, else the main newspaper table.
    boolean mFavorite;
    boolean mBookmark;
    // Set to "Menu" by the drawer header button so the drawer's close callback opens the menu
    // dialog once the drawer has fully closed; cleared after every close.
    public String mDrawerItemChosen;
    // The paper being shown; loadNewspaper leaves it unchanged when the lookup returns no row.
    Newspaper newspaper;

    private ImageView mTransparentOptionMenu;
    private ImageView mTransparentHome;
    private ImageView mTransparentRefresh;
    private ImageView mTransparentBookmarks;
    private ImageView mTransparentBrowser;
    // Set when a preference that only takes effect at creation changes; checked when the settings
    // screen returns.
    private boolean mRestartActivityAfterPrefChanged = false;
    // Set when the show-flags preference changes so both drawer adapters are rebuilt on return
    // from settings, then reset.
    private boolean mShowFlagsChanged = false;

    // Drives the progress bar from the page load progress the WebView reports.
    class BodyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progressInt) {
            // Shows the bar again on the first progress event of a new load, because it was hidden
            // when the previous load reached 100.
            if (progress.getVisibility() == View.GONE)
                progress.setVisibility(View.VISIBLE);

            // Low values are raised so the bar never looks empty: progress 3 shows as 5, 42 shows
            // as 42, and 100 is drawn and then the bar is hidden.
            if (progressInt < 10) {
                progress.setProgress(5);
            } else {
                progress.setProgress(progressInt);
                if (progressInt > 99) {
                    progress.setVisibility(View.GONE);
                }
            }
        }
    }

    // Clears the WebView's back history and its cache, disk files included, only when the
    // clear-on-exit preference is on; any failure is ignored so leaving the screen still goes
    // ahead.
    private void clearCache() {
        try {
            if (PreferenceHandler.clearCacheOnexit(null, this)) {
                webView.clearHistory();
                webView.clearCache(true);
            }
        } catch (Exception e) {
        }
    }

    // Sets the window's hardware acceleration flag when the preference asks for it; changing that
    // preference restarts the screen so the window is created again with the new setting.
    private void enableHardwareAcceleration() {
        if (PreferenceHandler.hardwareAcceleration(null, this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    // Applies the display preferences to the window, drawers and WebView; run from onResume so
    // changes made in settings take effect on return without a restart.
    private void initWebUI() {
        setFullscreen();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Locked closed keeps both drawers from opening by swipe when the navigation drawer
        // preference is off.
        if (PreferenceHandler.navigationDrawer(prefs, this)) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        String sharedPreferenceOrientation = prefs.getString(getString(R.string.preference_key_screen_orientation), getString(R.string.automatic));

        // A stored value other than the three known strings leaves the current requested
        // orientation as it is.
        if (sharedPreferenceOrientation.equals(getString(R.string.automatic))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else if (sharedPreferenceOrientation.equals(
                getString(R.string.portrait))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (sharedPreferenceOrientation.equals(
                getString(R.string.landscape))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        webView.setKeepScreenOn(prefs.getBoolean(getString(R.string.preference_key_keep_screen_on),
                false));

        WebSettings settings = webView.getSettings();

        settings.setLoadsImagesAutomatically(prefs.getBoolean(getString(R.string
                .preference_key_load_images), true));

        // Zoom support and the built-in zoom gestures share one preference; the on-screen zoom
        // buttons are always hidden, so pinching works without them.
        settings.setSupportZoom(prefs.getBoolean(getString(R.string.preference_key_zoom_controls),
                true));
        settings.setBuiltInZoomControls(
                prefs.getBoolean(getString(R.string.preference_key_zoom_controls), true));
        webView.getSettings().setDisplayZoomControls(false);

        // Wide viewport and overview mode are also in the restart list of
        // onSharedPreferenceChanged, so they are applied again on the recreated screen.
        settings.setUseWideViewPort(PreferenceHandler.wideViewPort(prefs, this));
        settings.setLoadWithOverviewMode(PreferenceHandler.overviewMode(prefs, this));

        // A null string restores the WebView's default user agent; the fixed string is sent only
        // when the non-mobile site is chosen.
        if (mobileSite) {
            settings.setUserAgentString(null);
        } else {
            settings.setUserAgentString("mgk");
        }

        setTextSize(settings, prefs);

        // Each of the five overlay buttons is shown or gone by its own preference; gone also frees
        // the space it would take in the layout.
        if (PreferenceHandler.TransparentOptionMenu(prefs, this)) {
            mTransparentOptionMenu.setVisibility(View.VISIBLE);
        } else {
            mTransparentOptionMenu.setVisibility(View.GONE);
        }

        if (PreferenceHandler.TransparentHome(prefs, this)) {
            mTransparentHome.setVisibility(View.VISIBLE);
        } else {
            mTransparentHome.setVisibility(View.GONE);
        }

        if (PreferenceHandler.TransparentRefresh(prefs, this)) {
            mTransparentRefresh.setVisibility(View.VISIBLE);
        } else {
            mTransparentRefresh.setVisibility(View.GONE);
        }

        if (PreferenceHandler.TransparentBookmarks(prefs, this)) {
            mTransparentBookmarks.setVisibility(View.VISIBLE);
        } else {
            mTransparentBookmarks.setVisibility(View.GONE);
        }

        if (PreferenceHandler.TransparentBrowser(prefs, this)) {
            mTransparentBrowser.setVisibility(View.VISIBLE);
        } else {
            mTransparentBrowser.setVisibility(View.GONE);
        }
    }

    // Looks up one row by id through the content provider, appending the id to the bookmarks,
    // favorites or main URI; bookmark rows are parsed by BookmarkDb and the other two by
    // NewspaperDb. Any returned cursor is closed, and an empty result keeps the previous paper.
    private void loadNewspaper(long initialNewspaperId) {
        if (mBookmark) {
            Uri u = Uri.withAppendedPath(MyContentProvider.CONTENT_URI_BOOKMARKS,
                    String.valueOf(initialNewspaperId));
            Cursor c = getContentResolver().query(u, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    newspaper = BookmarkDb.cursorToNewspaper(c);
                }
                c.close();
            }
        } else {
            Uri u;

            if (mFavorite) {
                u = Uri.withAppendedPath(MyContentProvider.CONTENT_URI_FAVORITES,
                        String.valueOf(initialNewspaperId));
            } else {
                u = Uri.withAppendedPath(MyContentProvider.CONTENT_URI,
                        String.valueOf(initialNewspaperId));
            }

            Cursor c = getContentResolver().query(u, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    newspaper = NewspaperDb.cursorToNewspaper(c);
                }
                c.close();
            }
        }
    }

    private void loadUrl() {
        String url = "";
        // The mobilizer flag wins over the mobile/non-mobile choice and matches "Y" in any case.
        // The non-mobile URL is used only when the mobile site is off and that URL is not blank
        // after trimming; otherwise the plain URL is used. For example, mobilizer "y" with URL u
        // loads MOBILIZER_URL + u, with u URL-encoded.
        if (newspaper.getMobilizer() != null && newspaper.getMobilizer().equalsIgnoreCase("Y")) {
            url = MOBILIZER_URL + Uri.encode(newspaper.getUrl());
        } else if (!mobileSite && newspaper.getUrlNonMobile() != null && newspaper
                .getUrlNonMobile().trim().length() > 0) {
            url += newspaper.getUrlNonMobile();
        } else {
            url += newspaper.getUrl();
        }

        // Load errors are swallowed; the title is set to the paper's name only when loadUrl
        // returns normally.
        try {
            webView.loadUrl(url);
            this.setTitle(newspaper.getName());
        } catch (Exception e) {
        }
    }

    // Hides the status and navigation bars in sticky immersive mode when fullscreen is on, with a
    // stable layout so content does not jump as bars reappear, and otherwise shows them; returns
    // the decor view so a caller can attach a listener to it.
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    final View setSystemUiVisilityMode() {
        View decorView = getWindow().getDecorView();

        if (PreferenceHandler.fullscreen(null, this)) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        return decorView;
    }

    // Maps the stored text size string to a WebView text size; only the default "16" comes from
    // these locals, so a stored "18" selects LARGER and an unset preference selects NORMAL.
    private void setTextSize(WebSettings settings, SharedPreferences prefs) {
        String SIZE_SMALLEST = "12";
        String SIZE_SMALLER = "14";
        String SIZE_NORMAL = "16";
        String SIZE_LARGER = "18";
        String SIZE_LARGEST = "20";

        switch (Integer.parseInt(prefs.getString(getString(R.string.preference_key_text_size),
                SIZE_NORMAL))) {
            case 12:
                settings.setTextSize(WebSettings.TextSize.SMALLEST);
                break;
            case 14:
                settings.setTextSize(WebSettings.TextSize.SMALLER);
                break;
            case 16:
                settings.setTextSize(WebSettings.TextSize.NORMAL);
                break;
            case 18:
                settings.setTextSize(WebSettings.TextSize.LARGER);
                break;
            case 20:
                settings.setTextSize(WebSettings.TextSize.LARGEST);
                break;
            // fall back to normal in case of problems
            default:
                settings.setTextSize(WebSettings.TextSize.NORMAL);
        }
    }

    // On API 21 and later applies the system bar mode now and again after every system UI
    // visibility change, so bars brought back by a swipe are hidden again while fullscreen is on;
    // older versions rely on the window flags in setFullscreen.
    private void setupMainWindowDisplayMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setSystemUiVisilityMode().
                    setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // Note that system bars will only be "visible" if none of the
                            // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
                            setSystemUiVisilityMode();
                        }
                    });
        }
    }

    // When volume-key scrolling is on, volume up and down scroll the page by one screen, and both
    // press and release are consumed so the volume does not change; the scroll runs only on the
    // press, so one tap moves one page.
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent key) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isKeyHandled;

        isKeyHandled = sharedPref.getBoolean
                (getString(R.string.preference_key_volume_scroll_controls), false);

        if (!isKeyHandled) {
            // Pass the event to the system's default behaviour
            return super.dispatchKeyEvent(key);
        }

        int action = key.getAction();

        switch (key.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_DOWN) {
                    webView.pageUp(false);
                }
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    webView.pageDown(false);
                }
                return true;

            default:
                return super.dispatchKeyEvent(key);
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // Methods called by buttons in web view

    public void goBookmarks(View v) {
        // Opens the bookmark list; a chosen bookmark comes back through onActivityResult.
        Intent intent = new Intent(WebViewActivity.this, BookmarkListActivity.class);
        startActivityForResult(intent, RESULT_BOOKMARKS_ACTIVITY);
    }

    // Hands the current page to another app with a view intent; if that throws, for example when
    // no app handles it, a toast shows the paper's configured URL for the active site mode
    // instead.
    public void goBrowser(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse(webView.getUrl())));
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.invalid_url) + ": " +
                    (mobileSite ? newspaper.getUrl() : newspaper.getUrlNonMobile()), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    // Clears cache and history when that is enabled, then closes the screen.
    public void goHome(View view) {
        clearCache();
        finish();
    }

    // Builds the menu dialog; the order of entries defines the indices checked in onClick, so
    // adding or moving one requires updating those checks: 0 home, 1 reload, 2 share, 3 translate,
    // 4 browser, 5 site mode, 6 mobilizer, 7 add bookmark, 8 bookmarks, 9 settings.
    public void goMenu(View v) {
        List<CharSequence> arr = new ArrayList<>();
        arr.add(getString(R.string.home));
        arr.add(getString(R.string.update));
        arr.add(getString(R.string.share));
        arr.add(getString(R.string.translate));
        arr.add(getString(R.string.browser));
        // The label names the mode the entry switches to, the opposite of the current one.
        if (mobileSite)
            arr.add(getString(R.string.non_mobile_site));
        else
            arr.add(getString(R.string.mobile_site));
        String mobStr = getString(R.string.googleMobilizer);

        // The label offers to turn the mobilizer off when the paper's flag is "Y" in any case, and
        // on otherwise.
        if (newspaper.getMobilizer() != null && newspaper.getMobilizer().
                equalsIgnoreCase("Y")) {
            arr.add(mobStr + " " + getString(R.string.off));
        } else {
            arr.add(mobStr + " " + getString(R.string.on));
        }

        arr.add(getString(R.string.add_bookmark));
        arr.add(getString(R.string.bookmarks));
        arr.add(getString(R.string.settings));

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setItems(arr.toArray(new CharSequence[arr.size()]), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Re-applies the fullscreen window flags after any choice, as the cancel listener
                // does after a dismissal.
                setFullscreen();
                if (item == 0) {
                    goHome(null);
                } else if (item == 1) {
                    webView.reload();
                } else if (item == 2) {
                    // Shares the page URL as plain text through a chooser; with no page URL a
                    // toast shows the paper's configured URL instead.
                    if (webView.getUrl() != null) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
                        startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.invalid_url)
                                + ": " +
                                (mobileSite ? newspaper.getUrl() : newspaper.getUrlNonMobile()),
                                Toast.LENGTH_SHORT).
                                show();
                    }
                } else if (item == 3) {
                    // Opens the current page through the translation service inside this same
                    // WebView.
                    webView.loadUrl(TRANSLATE_URL + Uri.encode(webView.getUrl()));
                } else if (item == 4) {
                    goBrowser(null);
                } else if (item == 5) {
                    // Flips mobileSite and stores the new value in the launching intent, then
                    // restarts the screen without animation so onCreate reloads the same paper in
                    // the other mode; for example true becomes false, and the non-mobile URL and
                    // custom user agent are used.
                    Intent intent = getIntent();
                    intent.putExtra("mobileSite", (mobileSite = !mobileSite));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    overridePendingTransition(0, 0);
                    finish();
                    overridePendingTransition(0, 0);
                    startActivity(intent);
                } else if (item == 6) {
                    // Saves the mobilizer toggle on the row of whichever table the paper came
                    // from, using the same precedence as loadNewspaper, and mirrors it on the
                    // paper in memory; "Y" turns it on and an empty string turns it off.
                    Uri u;
                    if (mBookmark) {
                        u = Uri.withAppendedPath(MyContentProvider.CONTENT_URI_BOOKMARKS,
                                String.valueOf(newspaper.getId()));
                    } else if (mFavorite) {
                        u = Uri.withAppendedPath(MyContentProvider.CONTENT_URI_FAVORITES,
                                String.valueOf(newspaper.getId()));
                    } else {
                        u = Uri.withAppendedPath(MyContentProvider.CONTENT_URI,
                                String.valueOf(newspaper.getId()));
                    }

                    ContentValues values = new ContentValues();
                    if (newspaper.getMobilizer() != null && newspaper.getMobilizer().
                            equalsIgnoreCase("Y")) {
                        values.put("mobilizer", "");
                        newspaper.setMobilizer("");
                    } else {
                        values.put("mobilizer", "Y");
                        newspaper.setMobilizer("Y");
                    }
                    getContentResolver().update(u, values, null, null);
                    // Restarts with the unchanged site mode, so the reloaded row's new mobilizer
                    // flag decides the URL.
                    Intent intent = getIntent();
                    intent.putExtra("mobileSite", mobileSite);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    overridePendingTransition(0, 0);
                    finish();
                    overridePendingTransition(0, 0);
                    startActivity(intent);
                } else if (item == 7) {
                    // Offers to save the current page title and URL as a bookmark for this paper.
                    DialogHandler.addBookmarkDialog(WebViewActivity.this,
                            webView.getTitle(),
                            webView.getUrl(),
                            newspaper);
                } else if (item == 8) {
                    goBookmarks(null);
                } else if (item == 9) {
                    // Settings is opened for a result so the flags gathered while it was open are
                    // applied on return.
                    Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);

                    startActivityForResult(intent, RESULT_SETTINGS_ACTIVITY);
                }
            }
        });

        // Dismissing the menu without a choice still restores fullscreen.
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                setFullscreen();
            }
        });

        AlertDialog alert1 = alert.create();
        alert1.show();
    }

    // Defers the menu: the drawer close callback set up in onCreate sees the marker and opens the
    // dialog.
    public void goMenuFromDrawer(View v) {
        mDrawerItemChosen = "Menu";
        mDrawerLayout.closeDrawers();
    } //end goMenuFromDrawer

    // Reloads the current page; errors are ignored.
    public void goRefresh(View v) {
        try {
            webView.reload();
        } catch (Exception e) {
        }
    }
    ////////////////////////////////////////////////////////////////////////////

    protected void loadNewUrlFromSlidingMenu(AdapterView parent, int position) {
        // Loads the tapped drawer entry, with mFavorite set by the caller first. Writing id,
        // favorite and a false bookmark flag into the launching intent keeps any later restart on
        // this paper; bookmark is cleared because drawer entries come from the newspaper or
        // favorite tables.
        Newspaper npNew = (Newspaper) parent.getItemAtPosition(position);
        long rowId = npNew.getId();
        getIntent().putExtra("id", rowId);
        getIntent().putExtra("favorite", mFavorite);
        mBookmark = false;
        getIntent().putExtra("bookmark", false);
        loadNewspaper(rowId);
        loadUrl();
    }

    // Handles returns from the bookmark list and the settings screen.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RESULT_BOOKMARKS_ACTIVITY:
                // Result code 2 switches to bookmark mode: the bookmark table is searched with the
                // returned id, which is -1 when the extra is missing, and the intent is updated so
                // a restart reopens that bookmark.
                if (resultCode == 2) {
                    long rowId = data.getLongExtra("id", -1);
                    getIntent().putExtra("id", rowId);
                    mFavorite = false;
                    mBookmark = true;
                    getIntent().putExtra("favorite", false);
                    getIntent().putExtra("bookmark", true);
                    loadNewspaper(rowId);
                    loadUrl();
                }
                break;

            case RESULT_SETTINGS_ACTIVITY:
                // A restart-requiring preference changed while settings was open, so the screen is
                // recreated from the current intent, which already holds the paper being shown.
                if (mRestartActivityAfterPrefChanged) {
                    finish();
                    startActivity(getIntent());
                }

                // Update list if show flag is toggled
                if (mShowFlagsChanged) {
                    mShowFlagsChanged = false;

                    // Fresh adapters over the last loaded lists redraw every row under the new
                    // show-flags setting.
                    mListAdapterLeft = new NewspaperEntryAdapter(this,
                            R.layout.list_item_webview,
                            newspapers, false);
                    mDrawerListLeft.setAdapter(mListAdapterLeft);

                    mListAdapterRight = new NewspaperEntryAdapter(this,
                            R.layout.list_item_webview,
                            newspaperFavorites, false);
                    mDrawerListRight.setAdapter(mListAdapterRight);
                }

                break;
        }
    }

    // Only passes the change on; no state is rebuilt here.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // Sets up the screen in a fixed order: theme before the content view, the paper lookup before
    // any URL is built, the WebView configured before its first load, and each drawer header added
    // before its adapter.
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.onActivityCreateSetTheme(this, false);

        setContentView(R.layout.webview);
        setupMainWindowDisplayMode();
        enableHardwareAcceleration();

        Intent intent = getIntent();
        // Missing extras default to id 0, the main table and the mobile site.
        long initialNewspaperId = intent.getLongExtra("id", 0);
        mFavorite = intent.getBooleanExtra("favorite", false);
        mBookmark = intent.getBooleanExtra("bookmark", false);
        loadNewspaper(initialNewspaperId);
        mobileSite = intent.getBooleanExtra("mobileSite", true);

        newspapers = new ArrayList<>();
        newspaperFavorites = new ArrayList<>();

        webView = findViewById(R.id.wvDisplay);
        mTransparentOptionMenu = findViewById(R.id.transparent_menu);
        mTransparentHome = findViewById(R.id.transparent_home);
        mTransparentRefresh = findViewById(R.id.transparent_refresh);
        mTransparentBookmarks = findViewById(R.id.transparent_bookmarks);
        mTransparentBrowser = findViewById(R.id.transparent_browser);

        // From API 21 enables third-party cookies for this WebView.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing
        // links to another app.
        webView.setWebViewClient(new WebViewClient());
        progress = findViewById(R.id.web_view_progress_bar);

        webView.setWebChromeClient(new BodyWebChromeClient());

        if (mobileSite) {
            webView.getSettings().setUserAgentString(null);   // use default useragent
        } else {
            webView.getSettings().setUserAgentString("mgk");   // try to force to non-mobile site
        }

        // On recreation the page is not loaded again; onRestoreInstanceState restores the
        // WebView's saved state instead.
        if (savedInstanceState == null) {
            loadUrl();
        }

        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The close callback opens the menu when goMenuFromDrawer asked for it, then clears the
        // request either way.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                if (mDrawerItemChosen != null && mDrawerItemChosen.equals("Menu")) {
                    goMenu(null);
                }
                mDrawerItemChosen = null;
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        mListAdapterLeft = new NewspaperEntryAdapter(this, R.layout.list_item_webview,
                newspapers, false);
        mDrawerListLeft = findViewById(R.id.left_drawer);
        final LayoutInflater inflaterLeft = getLayoutInflater();
        final View headerLeft = inflaterLeft.inflate(R.layout.webview_drawer_header, null);
        // set correct ActionBar color
        headerLeft.findViewById(R.id.header_background)
                .setBackgroundColor(ContextCompat.getColor(this, ThemeUtils.primaryColor));
        TextView slideTitleLeft = headerLeft.findViewById(R.id.slide_title);

        slideTitleLeft.setText(getString(R.string.all).toUpperCase(java.util.Locale.ENGLISH));
        RelativeLayout menuButton = headerLeft.findViewById(R.id.menu_button_left);
        menuButton.setVisibility(View.VISIBLE);
        // Added as not selectable, so taps on the header never reach the click listener; item
        // positions then include the header, which getItemAtPosition accounts for.
        mDrawerListLeft.addHeaderView(headerLeft, null, false);

        mDrawerListLeft.setAdapter(mListAdapterLeft);

        mDrawerListLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // The left drawer holds all papers, so the lookup uses the main table.
                mFavorite = false;
                loadNewUrlFromSlidingMenu(parent, position);
                mDrawerLayout.closeDrawer(mDrawerListLeft);
            }
        });

        mListAdapterRight = new NewspaperEntryAdapter(this, R.layout.list_item_webview,
                newspaperFavorites, false);
        mDrawerListRight = findViewById(R.id.right_drawer);
        final LayoutInflater inflaterRight = getLayoutInflater();
        final View headerRight = inflaterRight.inflate(R.layout.webview_drawer_header, null);
        // set correct ActionBar color
        headerRight.findViewById(R.id.header_background)
                .setBackgroundColor(ContextCompat.getColor(this, ThemeUtils.primaryColor));
        TextView slideTitleRight = headerRight.findViewById(R.id.slide_title);

        slideTitleRight.setText(getString(R.string.favorites).toUpperCase(java.util.Locale.ENGLISH));
        RelativeLayout menuButtonRight = headerRight.findViewById(R.id.menu_button_right);
        menuButtonRight.setVisibility(View.VISIBLE);
        mDrawerListRight.addHeaderView(headerRight, null, false);

        mDrawerListRight.setAdapter(mListAdapterRight);

        mDrawerListRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // The right drawer holds favorites, so ids are looked up in the favorites table.
                mFavorite = true;
                loadNewUrlFromSlidingMenu(parent, position);
                mDrawerLayout.closeDrawer(mDrawerListRight);
            }
        });

        // load the drawer lists in the background
        new GetNewspaperListsTask().execute("");

        // Registered here and unregistered in onDestroy, so changes are recorded even while the
        // settings screen is in front.
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        defaultPrefs.registerOnSharedPreferenceChangeListener(this);

        // Shows the hardware acceleration notice when both its inform preference and acceleration
        // are on; the inform preference is set to false before the dialog appears.
        if (PreferenceHandler.hwAccInform(
                defaultPrefs,
                this) &&
                PreferenceHandler.hardwareAcceleration(
                        defaultPrefs,
                        this)) {
            PreferenceHandler.setHWAccInformInPref(defaultPrefs, this, false);
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.hw_acc_information_title))
                    .setMessage(getString(R.string.hw_acc_information))
                    .setCancelable(true)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();

            alertDialog.show();
        }
    }

    // Stops listening to preferences and releases the WebView.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        if (webView != null) {
            webView.destroy();
        }
    }

    // Back closes an open drawer first, then steps back in page history, and only on the first
    // page clears the cache and lets the default handling close the screen; the menu key opens the
    // menu dialog.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent ev) {
        // make sure we don't crash on back
        try {
            // back button is handled here
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (mDrawerLayout.isDrawerOpen(
                    mDrawerListLeft) || mDrawerLayout.isDrawerOpen(mDrawerListRight))) {
                mDrawerLayout.closeDrawers();
                return true;
            } else if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                webView.goBack();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                goMenu(null);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                clearCache();
            }
        } catch (Exception e) {
        }

        return super.onKeyDown(keyCode, ev);
    }

    // Restores the WebView history saved in onSaveInstanceState, taking the place of the first
    // load that onCreate skips.
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        webView.restoreState(savedInstanceState);
    }

    // Re-applies display preferences every time the screen comes back, including after settings.
    @Override
    protected void onResume() {
        super.onResume();
        initWebUI();
    }

    // Saves the WebView's back and forward list into the bundle for recreation.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    // Records which changes need later work: hardware acceleration, overview mode, wide viewport
    // and theme force a restart, and show flags force an adapter rebuild; other keys are picked up
    // by initWebUI in onResume.
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (key.equals(
                getString(R.string.preference_key_hw_acceleration)) ||
                key.equals(
                        getString(R.string.preference_key_overview_mode)) ||
                key.equals(
                        getString(R.string.preference_key_wide_viewport)) ||
                key.equals(
                        getString(R.string.preference_key_theme))) {
            mRestartActivityAfterPrefChanged = true;
        }

        if (key.equals(getString(R.string.preference_key_show_flags))) {
            mShowFlagsChanged = true;
        }
    }

    // Re-applies the system bar mode whenever the window gains focus, for example after a dialog
    // closes.
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (hasFocus) {
                setSystemUiVisilityMode();
            }
        }
    }

    // Below API 21 toggles fullscreen with window flags, adding one group and clearing the
    // opposite so the two states never mix; on newer versions it does nothing.
    protected void setFullscreen() {
        // below API 21 fullscreen is set with window flags

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (PreferenceHandler.fullscreen(null, this)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }

    // Loads the all-papers list, filtered by the chosen country and US state, and the favorites
    // list off the UI thread, then fills the drawer adapters.
    class GetNewspaperListsTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... urls) {
            // Preferences are read on each run, so a new country choice shows up the next time the
            // task runs.
            String country = PreferenceHandler.getCountryFromPref(null, getApplicationContext());

            String USstateSelected = PreferenceHandler.getUSStateFromPref(null, getApplicationContext());

            // Replaces the shared fields from the background thread; they are next read in
            // onPostExecute on the UI thread and in later adapter rebuilds.
            newspapers = NewspaperDb.getAllNewspapers(getApplicationContext(), country,
                    USstateSelected, null);

            newspaperFavorites = NewspaperFavoriteDb.getAllNewspapers(getApplicationContext());

            return "OK";
        } // end of doInBackground

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Clears and refills each adapter, then notifies it so its drawer redraws.
            mListAdapterLeft.clear();
            mListAdapterLeft.addAll(newspapers);
            mListAdapterLeft.notifyDataSetChanged();

            mListAdapterRight.clear();
            mListAdapterRight.addAll(newspaperFavorites);
            mListAdapterRight.notifyDataSetChanged();
        } // end onPostExecute

        /**
         * These overrides only call the defaults.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    } // end of class GetNewspaperListsTask
}
