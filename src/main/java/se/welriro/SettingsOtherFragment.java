/*
 * Builds the "other" preferences screen from XML and attaches click handlers that hand off to
 * outside apps: a feedback email to a fixed address, a share email whose text ends in this app's
 * package name, and this app's store page. The pro-version entry is removed in the paid build and
 * otherwise opens the store page of another package. Every lookup runs in onCreate after the XML
 * has been added, because the preferences exist only from then on.
 */
package se.welriro;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.obvovia.uk.newspaper.paid.R;

public class SettingsOtherFragment extends PreferenceFragment {

    private void setupSimplePreferencesScreen() {
        addPreferencesFromResource(R.xml.preferences_other);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupSimplePreferencesScreen();
        getActivity().setTitle(getString(R.string.preferences_other));

        Preference feedback_mail = findPreference(getActivity().getString(R.string.preference_key_feedback_mail));
        feedback_mail.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference arg0) {
                // ACTION_SENDTO with a mailto URI narrows the choice to email apps, with the
                // subject already filled in.
                Intent intent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto",getActivity().getString(R.string.feedback_mail_address), null));
                intent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(R.string.feedback_subject));
                startActivity(intent);

                // Returning true marks the click as handled.
                return true;

            }
        });

        Preference share_app = findPreference(getActivity().getString(R.string.preference_key_share_app));
        share_app.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference arg0) {
                // The recipient is left empty for the user to fill in.
                Intent intent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", "", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(R.string.shareapp_subject));
                // The body is the share text with the package name appended directly, so
                // shareapp_text must end exactly where the name should follow.
                intent.putExtra(Intent.EXTRA_TEXT, getActivity().getString(R.string.shareapp_text) + getActivity().getApplicationInfo().packageName);
                startActivity(intent);

                return true;

            }
        });

        Preference rate_app = findPreference(getActivity().getString(R.string.preference_key_rate_app));
        rate_app.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference arg0) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The URL is built by plain concatenation, so app_url must end just before the
                // place where a package name goes.
                intent.setData(Uri.parse(getString(R.string.app_url) + getActivity().getApplicationInfo().packageName));
                startActivity(intent);
                return true;

            }

        });

        Preference pro_version = findPreference(getActivity().getString(R.string.preference_key_pro_version));
        // In the paid build the entry is removed, so it never gets a click listener.
        if (((NewspaperApplication)getActivity().getApplication()).isPaidVersion()) {
            getPreferenceScreen().removePreference(pro_version);
        }
        else {
            pro_version.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Uses the same store URL base, but with the package named by tip_package_name
                    // instead of this app's.
                    intent.setData(Uri.parse(getString(R.string.app_url) + getString(R.string.tip_package_name)));
                    startActivity(intent);
                    return true;

                }

            });
        }
    }
}
