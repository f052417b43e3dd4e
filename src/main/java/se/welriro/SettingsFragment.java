/*
 * Builds the top-level settings screen from the preferences XML and turns four menu entries into
 * links. The look-and-feel entry starts its own activity. The synchronization, web browser and
 * other entries each restart SettingsActivity with INTENT_FRAGMENT set to that entry's preference
 * key, which SettingsActivity matches to choose the fragment. Each listener returns true to mark
 * the click as handled.
 */
package se.welriro;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.obvovia.uk.newspaper.paid.R;

public class SettingsFragment extends PreferenceFragment {
    /**
     * Intent extra key read by SettingsActivity to decide which fragment to show.
     */
    public static final String INTENT_FRAGMENT = "fragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupSimplePreferencesScreen();
    }

    @SuppressWarnings("deprecation")
    private void setupSimplePreferencesScreen() {
        // Must run before the findPreference calls, because they look up keys defined in this XML
        // resource.
        addPreferencesFromResource(R.xml.preferences);

        findPreference(getString(R.string.preference_key_look_and_feel_menu))
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Unlike the other entries, this opens a dedicated activity instead of
                        // SettingsActivity with an extra.
                        Intent intent = new Intent(getActivity(), SettingsLookAndFeelActivity.class);
                        startActivity(intent);

                        return true;
                    }
                });

        findPreference(getString(R.string.preference_key_synchronization_menu))
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        Intent intent = new Intent(getActivity(), SettingsActivity.class);
                        // The extra must match the key that SettingsActivity compares against, or
                        // it falls back to the main screen.
                        intent.putExtra(SettingsFragment.INTENT_FRAGMENT, getString(R.string.preference_key_synchronization_menu));

                        startActivity(intent);

                        return true;
                    }
                });

        findPreference(getString(R.string.preference_key_web_browser_menu))
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        Intent intent = new Intent(getActivity(), SettingsActivity.class);
                        intent.putExtra(SettingsFragment.INTENT_FRAGMENT, getString(R.string.preference_key_web_browser_menu));

                        startActivity(intent);

                        return true;
                    }
                });

        findPreference(getString(R.string.preference_key_other_menu))
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        Intent intent = new Intent(getActivity(), SettingsActivity.class);
                        intent.putExtra(SettingsFragment.INTENT_FRAGMENT, getString(R.string.preference_key_other_menu));

                        startActivity(intent);

                        return true;
                    }
                });
    }
}
