package se.welriro.database;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.obvovia.newspaper.MyContentProviderAuthority;
import com.obvovia.uk.newspaper.paid.R;

import java.util.Scanner;

/**
 * Newspapers, favorites, bookmarks and countries, each as a whole table or as one row (/id).
 * Every change notifies the table's URI, which the query cursors watch.
 */
public class MyContentProvider extends ContentProvider {

    private static final String AUTHORITY = MyContentProviderAuthority.AUTHORITY;

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/newspapers");
    public static final Uri CONTENT_URI_FAVORITES = Uri.parse("content://" + AUTHORITY + "/favorites");
    public static final Uri CONTENT_URI_BOOKMARKS = Uri.parse("content://" + AUTHORITY + "/bookmarks");
    public static final Uri CONTENT_URI_COUNTRIES = Uri.parse("content://" + AUTHORITY + "/countries");

    /**
     * Match code 2 * i is table i as a whole, 2 * i + 1 one of its rows.
     */
    private static final String[] TABLES = {"newspapers", "favorites", "bookmarks", "countries"};
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < TABLES.length; i++) {
            // For example, countries has index 3, so its table matches 6 and countries/5 matches
            // 7; # matches only numeric segments.
            sUriMatcher.addURI(AUTHORITY, TABLES[i], 2 * i);
            sUriMatcher.addURI(AUTHORITY, TABLES[i] + "/#", 2 * i + 1);
        }
    }

    private DatabaseHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        // match / 2 picks the table, so 7 / 2 gives 3, countries. A null projection returns all
        // columns, and a null sort order leaves the order undefined.
        Cursor cursor = mHelper.getReadableDatabase().query(TABLES[match / 2], projection,
                where(match, selection), whereArgs(uri, match, selectionArgs), null, null, sortOrder);
        // Watching the table URI rather than the one requested means a change to any row of the
        // table refreshes this cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), tableUri(match));
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        int match = match(uri);
        // favorites (code 2) gets vnd.android.cursor.dir/vnd.<authority>.favorites, and
        // favorites/4 (code 3) gets the vnd.android.cursor.item form.
        return (match % 2 == 0 ? ContentResolver.CURSOR_DIR_BASE_TYPE : ContentResolver.CURSOR_ITEM_BASE_TYPE)
                + "/vnd." + AUTHORITY + "." + TABLES[match / 2];
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Applies only when the caller gave no sort_id. IFNULL makes the first favorite 1; after
        // that each new one is the highest plus one, so 5 follows 4.
        if (TABLES[match / 2].equals("favorites") && !values.containsKey("sort_id")) {
            // A new favorite sorts last.
            values.put("sort_id", DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(sort_id), 0) + 1 FROM favorites", null));
        }
        long id = db.insert(TABLES[match / 2], null, values);
        getContext().getContentResolver().notifyChange(tableUri(match), null);
        // The returned URI is the table URI plus the new row id, for example favorites/12.
        return ContentUris.withAppendedId(tableUri(match), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        // For a row URI at most one row changes, because _id is the primary key.
        int count = mHelper.getWritableDatabase().update(TABLES[match / 2], values,
                where(match, selection), whereArgs(uri, match, selectionArgs));
        // Notifies even when no row changed.
        getContext().getContentResolver().notifyChange(tableUri(match), null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        int count = mHelper.getWritableDatabase().delete(TABLES[match / 2],
                where(match, selection), whereArgs(uri, match, selectionArgs));
        getContext().getContentResolver().notifyChange(tableUri(match), null);
        return count;
    }

    private static int match(Uri uri) {
        int match = sUriMatcher.match(uri);
        // Every public method calls this first, so an unknown URI throws before the database is
        // touched.
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    private static Uri tableUri(int match) {
        return Uri.parse("content://" + AUTHORITY + "/" + TABLES[match / 2]);
    }

    /**
     * A row URI adds "_id = ?" to the selection, whose argument whereArgs puts last.
     */
    private static String where(int match, String selection) {
        // A row URI with selection "name = ?" becomes "(name = ?) AND (_id = ?)"; with a null
        // selection it is just "_id = ?".
        return match % 2 == 0 ? selection : DatabaseUtils.concatenateWhere(selection, "_id = ?");
    }

    private static String[] whereArgs(Uri uri, int match, String[] selectionArgs) {
        // The id goes after the caller's arguments to line up with the _id placeholder that where
        // appends last: ["x"] for favorites/7 becomes ["x", "7"].
        return match % 2 == 0 ? selectionArgs
                : DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
    }

    /**
     * Creates the tables and fills countries from res/raw/countries.csv (code;name;continent).
     * date_updated is the UTC time the bookmark was last written, as SQLite's CURRENT_TIMESTAMP.
     */
    static class DatabaseHelper extends SQLiteOpenHelper {
        private final Context mContext;

        DatabaseHelper(Context context) {
            // Raising this version would call onUpgrade.
            super(context, "newspapers.db", null, 1);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // newspapers has no AUTOINCREMENT, so SQLite may reuse the id of a deleted last row;
            // the other three tables never reuse ids.
            db.execSQL("CREATE TABLE newspapers (_id INTEGER PRIMARY KEY, country TEXT, name TEXT, url TEXT,"
                    + " url_non_mobile TEXT, mobilizer TEXT, state TEXT)");
            db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, org_id TEXT, country TEXT,"
                    + " name TEXT, url TEXT, url_non_mobile TEXT, mobilizer TEXT, state TEXT, sort_id INTEGER)");
            db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, bookmark_name TEXT, name TEXT,"
                    + " url TEXT, mobilizer TEXT, date_updated TEXT DEFAULT CURRENT_TIMESTAMP)");
            // Keeps date_updated current on each update. The trigger's own UPDATE does not fire it
            // again, because SQLite leaves recursive triggers off by default.
            db.execSQL("CREATE TRIGGER bookmarks_updated AFTER UPDATE ON bookmarks BEGIN"
                    + " UPDATE bookmarks SET date_updated = CURRENT_TIMESTAMP WHERE _id = NEW._id; END");
            db.execSQL("CREATE TABLE countries (_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, name TEXT,"
                    + " continent TEXT, favorite INTEGER DEFAULT 0)");
            Scanner scanner = new Scanner(mContext.getResources().openRawResource(R.raw.countries), "UTF-8");
            while (scanner.hasNextLine()) {
                // Each line needs at least three semicolon-separated fields; favorite keeps its
                // default of 0.
                String[] fields = scanner.nextLine().split(";");
                ContentValues values = new ContentValues();
                values.put("code", fields[0]);
                values.put("name", fields[1]);
                values.put("continent", fields[2]);
                db.insert("countries", null, values);
            }
            scanner.close();
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only version 1 exists.
        }
    }
}
