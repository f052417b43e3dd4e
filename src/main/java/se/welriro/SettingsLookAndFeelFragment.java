/*
 * Preference screen for look-and-feel settings, loaded from an XML resource when the fragment is
 * created, with the activity title set to match. Outside the world edition the show-flags entry is
 * removed from the screen.
 */
package se.welriro;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.obvovia.uk.newspaper.paid.R;

public class SettingsLookAndFeelFragment extends PreferenceFragment {

    private void setupSimplePreferencesScreen() {
        addPreferencesFromResource(R.xml.preferences_look_and_feel);

        // Casts the application context to NewspaperApplication to ask which edition is running.
        if (!((NewspaperApplication)getActivity().getApplicationContext()).isWorldNewspaperVersion()) {
            Preference pref = getPreferenceManager().findPreference(getActivity().getString(R.string.preference_key_show_flags));
            getPreferenceScreen().removePreference(pref);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupSimplePreferencesScreen();
        getActivity().setTitle(getString(R.string.preferences_look_and_feel));

    }

}
