package se.welriro.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import se.welriro.data.Newspaper;

/**
 * Reads the newspapers table, whose rows come from the server.
 */
public class NewspaperDb {

    /**
     * Also reads favorites rows, which have the same columns.
     */
    public static Newspaper cursorToNewspaper(Cursor cursor) {
        Newspaper newspaper = new Newspaper();
        newspaper.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        newspaper.setCountry(cursor.getString(cursor.getColumnIndex("country")));
        newspaper.setName(cursor.getString(cursor.getColumnIndex("name")));
        newspaper.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        newspaper.setUrlNonMobile(cursor.getString(cursor.getColumnIndex("url_non_mobile")));
        newspaper.setMobilizer(cursor.getString(cursor.getColumnIndex("mobilizer")));
        newspaper.setUsState(cursor.getString(cursor.getColumnIndex("state")));
        return newspaper;
    }

    /**
     * The country's newspapers by name, narrowed as NewspaperFragment's list is: for the US by a
     * state other than All, and by a name filter.
     */
    public static ArrayList getAllNewspapers(Context context, String country, String usState, String filter) {
        String selection = "country = ?";
        List<String> list = new ArrayList<String>();
        list.add(country);
        if (country.equals("US") && usState != null && usState.length() > 0 && !usState.equalsIgnoreCase("All")) {
            selection += " AND state LIKE ?";
            list.add("%" + usState + "%");
        }
        if (filter != null && filter.length() > 0) {
            selection += " AND name like ?";
            list.add("%" + filter + "%");
        }
        Cursor cursor = context.getContentResolver().query(MyContentProvider.CONTENT_URI, null,
                selection, list.toArray(new String[list.size()]), "name");
        ArrayList newspapers = new ArrayList();
        while (cursor.moveToNext()) {
            newspapers.add(cursorToNewspaper(cursor));
        }
        cursor.close();
        return newspapers;
    }
}
