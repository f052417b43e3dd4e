/*
 * Hosts one preference screen, chosen by the "fragment" intent extra, under a themed toolbar with
 * an Up button. A missing or unknown extra shows the main SettingsFragment. It listens for
 * preference changes from onCreate until onDestroy, but only the theme key sets mChangeTheme.
 * onResume then re-applies the theme through ThemeUtils, so a theme chosen on this screen or in an
 * activity started from it takes effect on return.
 */
package se.welriro;

import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.obvovia.uk.newspaper.paid.R;

import se.welriro.theme.ThemeUtils;

public class SettingsActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    private boolean mChangeTheme = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeUtils.onActivityCreateSetTheme(this, true);

        setContentView(R.layout.settings_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // The extra holds a preference key string, which is compared against the key resources to
        // pick the matching fragment.
        String fragment = getIntent().getStringExtra(SettingsFragment.INTENT_FRAGMENT);

        if (fragment == null) {
            transaction.replace(R.id.container, new SettingsFragment());
        } else if (fragment.equals(getString(R.string.preference_key_look_and_feel_menu))) {
            transaction.replace(R.id.container, new SettingsLookAndFeelFragment());
        } else if (fragment.equals(getString(R.string.preference_key_synchronization_menu))) {
            transaction.replace(R.id.container, new SettingsSyncronizationFragment());
        } else if (fragment.equals(getString(R.string.preference_key_web_browser_menu))) {
            transaction.replace(R.id.container, new SettingsWebBrowserFragment());
        } else if (fragment.equals(getString(R.string.preference_key_transparent_menu_icons_menu))) {
            transaction.replace(R.id.container, new SettingsTransparentWebIconsFragment());
        } else if (fragment.equals(getString(R.string.preference_key_other_menu))) {
            transaction.replace(R.id.container, new SettingsOtherFragment());
        } else {
            transaction.replace(R.id.container, new SettingsFragment());
        }

        // replace rather than add, so the container holds only the one chosen fragment.
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval;

        int id = item.getItemId();
        // Up finishes this activity, returning to whatever started it.
        if (id == android.R.id.home) {
            finish();
            retval = true;
        } else {
            retval = super.onOptionsItemSelected(item);
        }

        return retval;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before changeToTheme so the theme is applied once per change.
        if (mChangeTheme) {
            mChangeTheme = false;
            ThemeUtils.changeToTheme(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. The listener stays active while paused, which
        // lets changes made in child settings activities still be noticed.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the theme key is acted on; other keys are ignored here.
        if (key.equals(getString(R.string.preference_key_theme))) {
            mChangeTheme = true;	
        }
    }
}
