/*
 * Reads the countries table through the content provider and turns each row into a Country,
 * closing every cursor before it returns. One query returns all rows sorted by name; the other
 * looks up a single row by its code.
 */
package se.welriro.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import se.welriro.data.Country;

public class CountryDb {

    /**
     * By name. An ArrayList, since the continent filter hands the list back as one.
     */
    public static List getAllCountries(Context context) {
        Cursor cursor = context.getContentResolver().query(MyContentProvider.CONTENT_URI_COUNTRIES, null,
                null, null, "name");
        // Raw type; it holds only Country objects.
        List countries = new ArrayList();
        while (cursor.moveToNext()) {
            countries.add(cursorToCountry(cursor));
        }
        cursor.close();
        return countries;
    }

    /**
     * Null when no country has that code.
     */
    public static Country getCountry(Context context, String code) {
        Cursor cursor = context.getContentResolver().query(MyContentProvider.CONTENT_URI_COUNTRIES, null,
                "code = ?", new String[]{code}, null);
        // If several rows share a code, the first row the query returns is used.
        Country country = cursor.moveToFirst() ? cursorToCountry(cursor) : null;
        cursor.close();
        return country;
    }

    /**
     * The favorite column defaults to 0; only the value 1 maps to true, any other value to false.
     */
    private static Country cursorToCountry(Cursor cursor) {
        return new Country(cursor.getLong(cursor.getColumnIndex("_id")),
                cursor.getString(cursor.getColumnIndex("code")),
                cursor.getString(cursor.getColumnIndex("name")),
                cursor.getString(cursor.getColumnIndex("continent")),
                cursor.getInt(cursor.getColumnIndex("favorite")) == 1);
    }
}
