/*
 * Shows the transparent web icons preference screen from its XML resource and sets the activity
 * title when the fragment is created.
 */
package se.welriro;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.obvovia.uk.newspaper.paid.R;

public class SettingsTransparentWebIconsFragment extends PreferenceFragment {

    private void setupSimplePreferencesScreen() {
        addPreferencesFromResource(R.xml.preferences_transparent_web_icons);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupSimplePreferencesScreen();
        getActivity().setTitle(getString(R.string.preferences_transparent_menu_icons));
    }
}
