/*
 * Loads the synchronization preferences from XML and keeps the summary of the syncing-at-start
 * entry in step with its stored value. bindPreferenceSummaryToValue attaches one shared listener
 * and also calls it once with the value read from the default shared preferences. As a result the
 * summary is correct both on first display and after every later change.
 */
package se.welriro;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.obvovia.uk.newspaper.paid.R;

public class SettingsSyncronizationFragment extends PreferenceFragment {

    /**
     * Static because it only touches the Preference passed in. For a ListPreference the summary is
     * the entry label for the value, or null when the value is not in the list. Other preferences
     * show the value's string. Returning true lets the new value be saved.
     */
    private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            String stringValue = value.toString();

            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                int prefIndex = listPreference.findIndexOfValue(stringValue);
                CharSequence text = null;
                if (prefIndex >= 0) {
                    text = listPreference.getEntries()[prefIndex];
                }

                preference.setSummary(text);
            } else {
                preference.setSummary(value.toString());
            }
            return true;
        }
    };

    private static void bindPreferenceSummaryToValue(Preference preference) {

        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);

        // Reads the stored value as a string with an empty default, so an unset list finds no
        // index and gets a null summary; the key must hold a string.
        sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
                PreferenceManager
                        .getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }

    private void setupSimplePreferencesScreen() {
        addPreferencesFromResource(R.xml.preferences_syncronization);
        bindPreferenceSummaryToValue(findPreference(getActivity().getString(R.string.preference_key_syncing_at_start)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

       setupSimplePreferencesScreen();
       getActivity().setTitle(getString(R.string.preferences_syncronization));

    }

}
