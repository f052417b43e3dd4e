/*
 * Web browser preference screen: it loads its XML and binds summaries for screen orientation, text
 * size and the choice of browser. A click on the transparent menu icons entry opens that screen in
 * a new SettingsActivity. Summaries follow the same pattern as the synchronization screen, but
 * here the listener belongs to the instance and replaces two short browser labels. Each bound
 * preference gets its summary once at setup and again on every change.
 */
package se.welriro;

import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.obvovia.uk.newspaper.paid.R;

public class SettingsWebBrowserFragment extends PreferenceFragment {

    /**
     * This listener is an instance field because it calls getActivity(). Labels for
     * the custom-tabs and WebView browsers are swapped for longer summaries. A value not found in
     * the list leaves an empty summary.
     */
    private Preference.OnPreferenceChangeListener mBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            String stringValue = value.toString();

            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                int prefIndex = listPreference.findIndexOfValue(stringValue);
                String text = "";
                if (prefIndex >= 0) {
                    // The label is converted to a String so it can be compared with the resource
                    // strings below.
                    text = listPreference.getEntries()[prefIndex].toString();
                }

                // The match is on the displayed label, not on the stored value, so the list
                // entries and these resource strings must stay identical for the swap to happen.
                if (text.equals(getActivity().getString(R.string.custom_tabs_browser))) {
                    text = getActivity().getString(R.string.custom_tabs_browser_summary);
                }
                else if (text.equals(getActivity().getString(R.string.webview_browser))) {
                    text = getActivity().getString(R.string.webview_browser_summary);
                }
                preference.setSummary(text);
            } else {
                preference.setSummary(value.toString());
            }
            return true;
        }
    };

    private void bindPreferenceSummaryToValue(Preference preference) {

        preference.setOnPreferenceChangeListener(mBindPreferenceSummaryToValueListener);

        // Calling the listener directly fills in the summary from the stored value before any
        // change; the empty default finds no index and gives an empty summary.
        mBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
                PreferenceManager
                        .getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }

    private void setupSimplePreferencesScreen() {
        addPreferencesFromResource(R.xml.preferences_web_browser);

        // The three keys must all exist in preferences_web_browser, since each result is used
        // without a check.
        bindPreferenceSummaryToValue(findPreference(getActivity().getString(R.string.preference_key_screen_orientation)));
        bindPreferenceSummaryToValue(findPreference(getActivity().getString(R.string.preference_key_text_size)));
        bindPreferenceSummaryToValue(findPreference(getActivity().getString(R.string.preference_key_browser)));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupSimplePreferencesScreen();
        getActivity().setTitle(getString(R.string.preferences_web_browser));

        Preference transparent_menu_icons = findPreference(getString(R.string.preference_key_transparent_menu_icons_menu));
        transparent_menu_icons.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference arg0) {
                // This preference's own key is sent as the INTENT_FRAGMENT extra of the new
                // activity.
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                intent.putExtra(SettingsFragment.INTENT_FRAGMENT, getString(R.string.preference_key_transparent_menu_icons_menu));
                startActivity(intent);

                return true;

            }
        });

    }

}
