/*
 * Launches the main activity once with empty preferences and checks what a first run writes and
 * shows. It expects country GB, browser choice "1", the ad view gone, the floating menu button
 * hidden, and exactly two tabs labelled ALL and FAVORITES.
 */
package se.welriro;

import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.github.clans.fab.FloatingActionMenu;
import com.obvovia.uk.newspaper.paid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.welriro.handler.PreferenceHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewspaperActivityTest {

    @Test
    public void firstRunStoresCountryAndBrowserAndShowsThePaidScreen() {
        // setup() drives create, start and resume, so every value the first run writes is stored
        // before the assertions read it.
        NewspaperActivity activity = Robolectric.buildActivity(NewspaperActivity.class).setup().get();

        assertEquals("GB", PreferenceHandler.getCountryFromPref(null, activity));
        // The browser choice is read straight from default shared preferences, so the test pins
        // the stored string itself rather than a value a handler might map.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(activity.getString(R.string.preference_key_browser), null));
        assertEquals(View.GONE, activity.findViewById(R.id.ad).getVisibility());
        assertTrue(((FloatingActionMenu) activity.findViewById(R.id.fab_menu_list)).isMenuButtonHidden());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.sliding_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("ALL", tabs.getTabAt(0).getText().toString());
        assertEquals("FAVORITES", tabs.getTabAt(1).getText().toString());
    }
}
