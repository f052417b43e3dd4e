/*
 * Walks the settings screens. The first test opens the main settings fragment, taps each menu
 * entry to start the sub-screen it launches, and checks the summaries shown for values stored
 * beforehand. The second test changes the theme on the look-and-feel screen while the main
 * activity waits for its settings result. It then delivers that result and checks that the theme
 * and toolbar colors switch from blue to red. Each screen is built through `open`, which reads the
 * fragment placed in R.id.container. `tap` chains a preference click into `open`.
 */
package se.welriro;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;

import com.obvovia.uk.newspaper.paid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import se.welriro.handler.PreferenceHandler;
import se.welriro.theme.ThemeUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /** Starts the activity the intent names and returns its settings fragment. */
    @SuppressWarnings("unchecked")
    private PreferenceFragment open(Intent intent) throws Exception {
        // The class is looked up from the intent's component name, so `tap` can follow whatever
        // activity a click started without the test naming it.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Fragment transactions committed during setup are flushed first; otherwise
        // findFragmentById could return no fragment yet.
        activity.getFragmentManager().executePendingTransactions();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps the entry and opens the screen it starts. */
    private PreferenceFragment tap(PreferenceFragment fragment, int key) throws Exception {
        Preference entry = fragment.findPreference(mContext.getString(key));
        // The click listener is invoked directly, not through a view click. The started intent is
        // then taken from the shadow's queue of started activities.
        entry.getOnPreferenceClickListener().onPreferenceClick(entry);
        return open(shadowOf(fragment.getActivity()).getNextStartedActivity());
    }

    private CharSequence summary(Fragment fragment, int key) {
        // Looks the preference up by its key string and returns the summary it currently shows for
        // the stored value.
        return ((PreferenceFragment) fragment).findPreference(mContext.getString(key)).getSummary();
    }

    private void store(int key, String value) {
        // commit() writes synchronously, so screens built right after see the value.
        android.preference.PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putString(mContext.getString(key), value).commit();
    }

    @Test
    public void eachScreenOpensFromTheMainOneAndShowsTheChosenLabels() throws Exception {
        // All values are stored before any screen is built, so each screen reads them when it
        // creates its preferences.
        store(R.string.preference_key_theme, "green");
        store(R.string.preference_key_syncing_at_start, "2");
        store(R.string.preference_key_browser, "1");
        // Orientation is stored as the localized portrait string itself, and the web browser
        // screen later shows that same string as its summary.
        store(R.string.preference_key_screen_orientation, mContext.getString(R.string.portrait));
        store(R.string.preference_key_text_size, "18");
        PreferenceFragment main = open(new Intent(mContext, SettingsActivity.class));
        assertEquals(SettingsFragment.class, main.getClass());

        PreferenceFragment look = tap(main, R.string.preference_key_look_and_feel_menu);
        assertEquals(SettingsLookAndFeelActivity.class, look.getActivity().getClass());
        assertEquals("Green", summary(look, R.string.preference_key_theme).toString());
        // The one-country build has no flags entry.
        assertNull(look.findPreference(mContext.getString(R.string.preference_key_show_flags)));

        PreferenceFragment sync = tap(main, R.string.preference_key_synchronization_menu);
        assertEquals(SettingsSyncronizationFragment.class, sync.getClass());
        assertEquals("On Wi-Fi only", summary(sync, R.string.preference_key_syncing_at_start));

        PreferenceFragment web = tap(main, R.string.preference_key_web_browser_menu);
        assertEquals(SettingsWebBrowserFragment.class, web.getClass());
        assertEquals(mContext.getString(R.string.custom_tabs_browser_summary), summary(web, R.string.preference_key_browser));
        assertEquals(mContext.getString(R.string.portrait), summary(web, R.string.preference_key_screen_orientation));
        assertEquals("Larger", summary(web, R.string.preference_key_text_size));
        // The browser choice changes after the screen was built, so the screen is rebuilt from its
        // own intent to show the new summary.
        store(R.string.preference_key_browser, "0");
        web = open(web.getActivity().getIntent());
        assertEquals(mContext.getString(R.string.webview_browser_summary), summary(web, R.string.preference_key_browser));

        // The icons screen is reached from the web browser screen, not from the main one.
        PreferenceFragment icons = tap(web, R.string.preference_key_transparent_menu_icons_menu);
        assertEquals(SettingsTransparentWebIconsFragment.class, icons.getClass());
        assertEquals(5, icons.getPreferenceScreen().getPreferenceCount());

        PreferenceFragment other = tap(main, R.string.preference_key_other_menu);
        assertEquals(SettingsOtherFragment.class, other.getClass());
        assertNotNull(other.findPreference(mContext.getString(R.string.preference_key_rate_app)));
        // The paid build offers no pro version.
        assertNull(other.findPreference(mContext.getString(R.string.preference_key_pro_version)));
    }

    @Test
    public void anotherThemeReThemesTheMainScreenOnReturnFromSettings() throws Exception {
        ActivityController<NewspaperActivity> controller = Robolectric.buildActivity(NewspaperActivity.class).setup();
        NewspaperActivity activity = controller.get();
        // ThemeUtils keeps the applied colors in static fields, so the test reads the current
        // theme from them; blue is expected before any theme is stored.
        assertEquals(R.color.blue_primary, ThemeUtils.primaryColor);

        Intent settings = new Intent(activity, SettingsActivity.class);
        // Starting for a result records the request, so receiveResult below can deliver a result
        // under RESULT_SETTINGS_ACTIVITY.
        activity.startActivityForResult(settings, NewspaperActivity.RESULT_SETTINGS_ACTIVITY);
        // The look-and-feel screen is built directly rather than tapped to. Setting the
        // ListPreference value persists "red", as the next assertion confirms.
        PreferenceFragment look = open(new Intent(activity, SettingsLookAndFeelActivity.class));
        ((android.preference.ListPreference) look.findPreference(mContext.getString(R.string.preference_key_theme)))
                .setValue("red");
        assertEquals("red", PreferenceHandler.getTheme(null, mContext));

        // A cancelled result is enough to trigger re-theming. Idling the main looper runs whatever
        // handling of the result was posted before the colors are read.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        // The activity is fetched from the controller again and the toolbar is looked up afresh,
        // so the check sees the views current after the result.
        NewspaperActivity themed = controller.get();
        assertEquals(R.color.red_primary, ThemeUtils.primaryColor);
        assertEquals(R.color.red_primary_dark, ThemeUtils.primaryColorDark);
        Toolbar toolbar = (Toolbar) themed.findViewById(R.id.toolbar);
        assertEquals(ContextCompat.getColor(mContext, R.color.red_primary),
                ((ColorDrawable) toolbar.getBackground()).getColor());
    }
}
