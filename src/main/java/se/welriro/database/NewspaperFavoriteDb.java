/*
 * Turns favorites rows into Newspaper objects and adds new favorites through the content provider.
 * Reading reuses NewspaperDb's column mapping and adds org_id; the full list comes back ordered by
 * sort_id, the order the drag-sort list saves. All adds go through one private method. The
 * overload that takes a Newspaper copies every field and uses the newspaper's id as org_id, while
 * the overload with separate fields stores no mobilizer.
 */
package se.welriro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import se.welriro.data.Newspaper;

/**
 * Reads and adds favorites. org_id is the id of the newspaper a favorite was copied from, null for
 * one the user added; the provider gives a new favorite the last sort_id.
 */
public class NewspaperFavoriteDb {

    public static Newspaper cursorToNewspaper(Cursor cursor) {
        Newspaper newspaper = NewspaperDb.cursorToNewspaper(cursor);
        newspaper.setOrgId(cursor.getString(cursor.getColumnIndex("org_id")));
        return newspaper;
    }

    public static void createNewspaper(Context context, Newspaper newspaper) {
        // The id becomes a string because org_id is a TEXT column, so id 42 is stored as "42".
        createNewspaper(context, newspaper.getCountry(), String.valueOf(newspaper.getId()), newspaper.getName(),
                newspaper.getUrl(), newspaper.getUrlNonMobile(), newspaper.getUsState(), newspaper.getMobilizer());
    }

    public static void createNewspaper(Context context, String country, String orgId, String name, String url,
                                       String urlNonMobile, String usState) {
        // A null mobilizer counts as off when the custom tab toggles it.
        createNewspaper(context, country, orgId, name, url, urlNonMobile, usState, null);
    }

    private static void createNewspaper(Context context, String country, String orgId, String name, String url,
                                        String urlNonMobile, String usState, String mobilizer) {
        ContentValues values = new ContentValues();
        values.put("country", country);
        values.put("org_id", orgId);
        values.put("name", name);
        values.put("url", url);
        values.put("url_non_mobile", urlNonMobile);
        values.put("state", usState);
        values.put("mobilizer", mobilizer);
        // The insert notifies the favorites URI, so cursors watching that table reload.
        context.getContentResolver().insert(MyContentProvider.CONTENT_URI_FAVORITES, values);
    }

    public static ArrayList getAllNewspapers(Context context) {
        Cursor cursor = context.getContentResolver().query(MyContentProvider.CONTENT_URI_FAVORITES, null,
                null, null, "sort_id");
        ArrayList newspapers = new ArrayList();
        while (cursor.moveToNext()) {
            newspapers.add(cursorToNewspaper(cursor));
        }
        cursor.close();
        return newspapers;
    }
}
