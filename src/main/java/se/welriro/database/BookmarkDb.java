package se.welriro.database;

import android.database.Cursor;

import se.welriro.data.Newspaper;

public class BookmarkDb {

    /**
     * A bookmark as a newspaper: its own id, the newspaper's name, the bookmarked url and the
     * mobilizer.
     */
    public static Newspaper cursorToNewspaper(Cursor cursor) {
        Newspaper newspaper = new Newspaper();
        newspaper.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        newspaper.setName(cursor.getString(cursor.getColumnIndex("name")));
        newspaper.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        newspaper.setMobilizer(cursor.getString(cursor.getColumnIndex("mobilizer")));
        return newspaper;
    }
}
