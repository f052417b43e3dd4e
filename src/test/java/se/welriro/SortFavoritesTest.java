/*
 * Checks that reordering favourites by drag is stored and shown everywhere. Three GB favourites A,
 * B and C are inserted, sort mode is entered from the menu, and the row at position 2 is dropped
 * at position 0. After the action mode finishes, the database, the favourites list and the web
 * view's right drawer must all show C A B. Loader results arrive from background threads, so
 * `settle` and Loaders.waitForRows pause until they land.
 */
package se.welriro;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.obvovia.uk.newspaper.paid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import se.welriro.data.Newspaper;
import se.welriro.database.MyContentProvider;
import se.welriro.database.NewspaperFavoriteDb;
import se.welriro.handler.PreferenceHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SortFavoritesTest {

    /** Lets the loaders' background threads finish and delivers their results. */
    private static void settle() throws InterruptedException {
        // Fifty rounds of a 10 ms sleep and a main looper idle, about half a second in all. A
        // loader finishing later is not waited for.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String names(List newspapers) {
        StringBuilder names = new StringBuilder();
        for (Object newspaper : newspapers) {
            names.append(((Newspaper) newspaper).getName()).append(' ');
        }
        // trim drops the trailing space, so three names give "C A B".
        return names.toString().trim();
    }

    @Test
    public void draggedOrderIsStoredAndShown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceHandler.setCountryInPref(null, "GB", context);
        // No _id is given, so the provider assigns the ids, and the insertion order gives the
        // starting order A B C.
        for (String name : new String[]{"A", "B", "C"}) {
            ContentValues values = new ContentValues();
            values.put("country", "GB");
            values.put("name", name);
            values.put("url", "http://" + name.toLowerCase() + ".co.uk");
            context.getContentResolver().insert(MyContentProvider.CONTENT_URI_FAVORITES, values);
        }
        NewspaperActivity activity = Robolectric.buildActivity(NewspaperActivity.class).setup().get();
        // The favourites tab is at index 1; the switch is made without animation, before waiting
        // for its three rows.
        activity.mPager.setCurrentItem(1, false);
        NewspaperFavoriteFragment favorites = (NewspaperFavoriteFragment) activity.mPagerAdapter.getItem(1);
        Loaders.waitForRows(favorites.getListView(), 3);

        shadowOf(activity).clickMenuItem(R.id.sort_favorites);
        assertNotNull(activity.mActionMode);
        // Settling lets the list redraw in sort mode before the first row's drag handle is
        // checked.
        settle();
        assertEquals(View.VISIBLE, favorites.getListView().getChildAt(0).findViewById(R.id.drag).getVisibility());
        // Moving position 2 to position 0 turns A B C into C A B. The stored order is checked only
        // after the action mode finishes.
        favorites.mAdapter.drop(2, 0);
        activity.mActionMode.finish();
        settle();

        assertEquals("C A B", names(NewspaperFavoriteDb.getAllNewspapers(context)));
        List shown = new ArrayList();
        for (int i = 0; i < favorites.mAdapter.getCount(); i++) {
            // Each adapter item is a Cursor positioned on its row, turned into a Newspaper with
            // the database's own helper.
            shown.add(NewspaperFavoriteDb.cursorToNewspaper((Cursor) favorites.mAdapter.getItem(i)));
        }
        assertEquals("C A B", names(shown));

        // Opening the first stored favourite with favorite true gives the web view a favourites
        // context for its right drawer.
        Intent open = new Intent(context, WebViewActivity.class)
                .putExtra("id", ((Newspaper) NewspaperFavoriteDb.getAllNewspapers(context).get(0)).getId())
                .putExtra("favorite", true);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        // The header and the three favourites.
        Loaders.waitForRows(web.mDrawerListRight, 4);
        List drawer = new ArrayList();
        for (int i = 0; i < web.mListAdapterRight.getCount(); i++) {
            drawer.add(web.mListAdapterRight.getItem(i));
        }
        assertEquals("C A B", names(drawer));
    }
}
