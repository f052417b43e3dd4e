/*
 * Hosts the look-and-feel preference screen. onCreate applies the current theme before inflating
 * the layout, installs the toolbar as the action bar and puts a SettingsLookAndFeelFragment into
 * the container. While the activity is resumed it listens to the default shared preferences, and a
 * change to the theme key makes ThemeUtils switch the theme. The listener is registered in
 * onResume and removed in onPause, so changes made while the activity is paused are not picked up.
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

public class SettingsLookAndFeelActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView so that the inflated views use it.
        ThemeUtils.onActivityCreateSetTheme(this, true);
        setContentView(R.layout.settings_activity);

        Toolbar bar = (Toolbar) findViewById(R.id.toolbar);
        if (bar != null) {
            setSupportActionBar(bar);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // replace rather than add, so the container holds only this fragment.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        SettingsLookAndFeelFragment mPrefsFragment = new SettingsLookAndFeelFragment();
        transaction.replace(R.id.container, mPrefsFragment);
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        // The up arrow simply closes this screen; every other item goes to the default handling.
        if(item.getItemId()==android.R.id.home) {
            finish();
            result = true;
        }
        else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only the theme key reacts here; every other key the fragment writes is ignored by the
        // activity.
        if (key.equals(getString(R.string.preference_key_theme))) {
            ThemeUtils.changeToTheme(this, false);
        }
    }

}
