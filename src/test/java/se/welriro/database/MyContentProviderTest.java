/*
 * Robolectric tests of MyContentProvider through the ContentResolver. The same insert, query,
 * update and delete cycle runs on all four table URIs, and further tests check favorite ordering,
 * bookmark timestamps, the prefilled countries and the refusal of unknown URIs. The helpers open
 * and close a cursor on each call, so every assertion reads the provider's current state.
 */
package se.welriro.database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import se.welriro.data.Country;
import se.welriro.data.Newspaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyContentProviderTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final ContentResolver mResolver = mContext.getContentResolver();

    @Test
    public void eachTableWholeAndOneRowNotifiesItsCursors() {
        Uri[] tables = {MyContentProvider.CONTENT_URI, MyContentProvider.CONTENT_URI_FAVORITES,
                MyContentProvider.CONTENT_URI_BOOKMARKS, MyContentProvider.CONTENT_URI_COUNTRIES};
        for (Uri table : tables) {
            final List<Boolean> changes = new ArrayList<>();
            Cursor watched = mResolver.query(table, null, null, null, null);
            int before = watched.getCount();
            // Registered before any write, so every change notification for this table reaches the
            // list.
            watched.registerContentObserver(new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    changes.add(selfChange);
                }
            });
            // Every table is written with only a name column, so each of them must accept that
            // column.
            Uri first = mResolver.insert(table, name("First"));
            mResolver.insert(table, name("Second"));
            // insert returns the table URI with the new row's id appended.
            assertEquals(table, ContentUris.removeId(first));
            assertEquals("First", nameAt(first, null, null));
            // The row's own condition is combined with a given selection.
            assertEquals(0, count(first, "name = ?", new String[]{"Second"}));
            assertEquals(1, mResolver.update(first, name("Renamed"), null, null));
            assertEquals("Renamed", nameAt(first, "name = ?", new String[]{"Renamed"}));
            // Both inserts add a row, and the update changed a row without changing the count.
            assertEquals(before + 2, count(table, null, null));
            assertEquals(1, mResolver.delete(first, null, null));
            assertEquals(before + 1, count(table, null, null));
            assertEquals(1, count(table, "name = ?", new String[]{"Second"}));
            // Two inserts, one update and one delete make 4, so each write notifies the table's
            // cursors exactly once. The table in the message shows which table failed.
            assertEquals(table.toString(), 4, changes.size());
            watched.close();
        }
    }

    @Test
    public void newFavoriteSortsLastAndBookmarkGetsUtcTime() throws Exception {
        // A is the first favorite in a fresh database, so the update below addresses it as row 1.
        NewspaperFavoriteDb.createNewspaper(mContext, "GB", null, "A", "http://a", "", null);
        Newspaper paper = new Newspaper();
        paper.setId(42);
        paper.setName("B");
        // B is built from a Newspaper whose id, 42, later comes back as its org id string.
        NewspaperFavoriteDb.createNewspaper(mContext, paper);
        ContentValues moved = new ContentValues();
        moved.put("sort_id", 7);
        // Moving A to sort_id 7 puts it after B.
        mResolver.update(Uri.withAppendedPath(MyContentProvider.CONTENT_URI_FAVORITES, "1"), moved, null, null);
        // C still sorts after A, which was moved to 7, so a new favorite's sort_id must exceed the
        // largest one already stored.
        NewspaperFavoriteDb.createNewspaper(mContext, "GB", null, "C", "http://c", "", null);
        List favorites = NewspaperFavoriteDb.getAllNewspapers(mContext);
        assertEquals("B", ((Newspaper) favorites.get(0)).getName());
        assertEquals("42", ((Newspaper) favorites.get(0)).getOrgId());
        assertEquals("A", ((Newspaper) favorites.get(1)).getName());
        assertEquals("C", ((Newspaper) favorites.get(2)).getName());
        // C, created from plain values, has no org id.
        assertNull(((Newspaper) favorites.get(2)).getOrgId());

        // Only the name is given, and the provider fills date_updated itself.
        Uri bookmark = mResolver.insert(MyContentProvider.CONTENT_URI_BOOKMARKS, name("Front page"));
        Cursor cursor = mResolver.query(bookmark, null, null, null, null);
        cursor.moveToFirst();
        // The stored text is parsed as UTC. If it had been written in local time, the one-minute
        // check would fail on any host whose zone is not UTC.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        long written = utc.parse(cursor.getString(cursor.getColumnIndex("date_updated"))).getTime();
        cursor.close();
        assertTrue(Math.abs(System.currentTimeMillis() - written) < 60000);
    }

    @Test
    public void countriesAreSeededFromTheResource() {
        // The test inserts no countries, so these rows are present in the provider from the start.
        assertEquals("United Kingdom", CountryDb.getCountry(mContext, "GB").getName());
        assertEquals("North America", CountryDb.getCountry(mContext, "US").getContinent());
        assertNull(CountryDb.getCountry(mContext, "XX"));
        Set<String> continents = new HashSet<>();
        for (Object country : CountryDb.getAllCountries(mContext)) {
            continents.add(((Country) country).getContinent());
        }
        // Six distinct continent values appear across all the stored countries.
        assertEquals(6, continents.size());
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownUriIsRefused() {
        // The two extra path segments match neither a table nor a single row, so the provider
        // refuses the URI.
        mResolver.query(Uri.withAppendedPath(MyContentProvider.CONTENT_URI, "x/y"), null, null, null, null);
    }

    private static ContentValues name(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        return values;
    }

    private int count(Uri uri, String selection, String[] args) {
        Cursor cursor = mResolver.query(uri, null, selection, args, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private String nameAt(Uri uri, String selection, String[] args) {
        Cursor cursor = mResolver.query(uri, null, selection, args, null);
        // Fails unless exactly one row matches, which would catch a row-URI query that ignored the
        // id.
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        String name = cursor.getString(cursor.getColumnIndex("name"));
        cursor.close();
        return name;
    }
}
