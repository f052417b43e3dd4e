/*
 * Lists saved bookmarks from the content provider, most recently updated first, and lets the user
 * open or delete them. A CursorLoader queries the bookmarks URI, and its cursor is swapped into a
 * SimpleCursorAdapter that maps three columns onto three views, with CustomViewBinder reformatting
 * the date. A tap opens the bookmark in a custom tab when the launching intent has
 * fromChromeCustomTabs set. Otherwise the tap returns the bookmark's id and url to the caller with
 * result code 2. A long press offers deletion.
 */
package se.welriro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.uk.newspaper.paid.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import se.welriro.customtabs.CustomTabActivityHelper;
import se.welriro.data.Newspaper;
import se.welriro.database.BookmarkDb;
import se.welriro.database.MyContentProvider;
import se.welriro.theme.ThemeUtils;

public class BookmarkListActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks {
    private static final int URL_LOADER = 0;
    private SimpleCursorAdapter mAdapter;

    /**
     * Shows a one-entry menu titled with the bookmark name; index 0 is that single Delete entry.
     */
    final void bookmarkDialog(final long bookId, final String name) {
        CharSequence[] items = {getApplicationContext().getString(R.string.delete)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(name).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // For id 42 this is the bookmarks URI with "/42" appended, which addresses
                        // that single row.
                        Uri uri = Uri.withAppendedPath(MyContentProvider.CONTENT_URI_BOOKMARKS, String.valueOf(bookId));
                        getContentResolver().delete(uri, null, null);
                        Toast.makeText(getApplicationContext(), name + " " + getApplicationContext().getString(R.string.deleted_from_bookmarks), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.onActivityCreateSetTheme(this, false);
        setContentView(R.layout.bookmark_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        if (getSupportActionBar() != null) {
            // Show the Up button in the action bar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        getSupportLoaderManager().initLoader(URL_LOADER, null, this);

        // Column order matches the view id order: bookmark_name goes to bookmark_name, name to
        // bookmark_newspaper_name, and date_updated to bookmark_date. The adapter starts with no
        // cursor until the loader delivers one.
        String[] projection = {"bookmark_name", "name",
                "date_updated"};
        mAdapter = new SimpleCursorAdapter(this, R.layout.bookmark_item, null, projection, new int[]{R.id.bookmark_name,
                R.id.bookmark_newspaper_name,
                R.id.bookmark_date}, 0
        );

        ListView listView = (ListView) findViewById(R.id.bookmark_listview);
        mAdapter.setViewBinder(new CustomViewBinder());
        listView.setAdapter(mAdapter);

        // The empty view shows while the adapter has no rows, including before the first load
        // finishes.
        listView.setEmptyView(findViewById(android.R.id.empty));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView av, View v, int pos, long id) {
                Cursor cursor = (Cursor) av.getItemAtPosition(pos);
                // Chooses the tap's path; both branches finish this activity.
                if (getIntent().getBooleanExtra("fromChromeCustomTabs", false)) {
                    Newspaper newspaper = BookmarkDb.cursorToNewspaper(cursor);
                    CustomTabActivityHelper.startCustomTab(BookmarkListActivity.this, true, newspaper, false, true, false);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("id", cursor.getLong(cursor.getColumnIndex("_id")));
                    intent.putExtra("url", cursor.getString(cursor.getColumnIndex("url")));
                    // Result code 2 carries the row's _id and url extras back to the starting
                    // activity.
                    setResult(2, intent);
                    finish();
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView av, View v, int pos, long id) {
                Cursor cursor = (Cursor) av.getItemAtPosition(pos);
                final long bookId = cursor.getLong(cursor.getColumnIndex("_id"));
                final String name = cursor.getString(cursor.getColumnIndex("bookmark_name"));
                bookmarkDialog(bookId, name);

                // Returning true consumes the long press.
                return true;
            }
        });
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The binder parses date_updated as yyyy-MM-dd HH:mm:ss text, and descending order on text
        // in that format also puts the newest first.
        String sortOrder = "date_updated DESC";
        return new CursorLoader(this, MyContentProvider.CONTENT_URI_BOOKMARKS, null, null, null, sortOrder);
    }

    public void onLoadFinished(Loader loader, Cursor data) {
        mAdapter.swapCursor(data);
    }

    /**
     * Because the callbacks type is raw, this Object overload is the one the loader calls; it
     * casts and forwards to the Cursor overload.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onLoadFinished(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the old cursor when the loader is reset, so the adapter stops reading from it.
        mAdapter.swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up button acts like Back, and the item is still passed on to super.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the stored UTC update time of a bookmark in a short local format.
     */
    class CustomViewBinder implements SimpleCursorAdapter.ViewBinder {
        /**
         * Parses the stored value, which setViewValue treats as UTC before each parse.
         */
        DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        /**
         * Formats in the default time zone, so the shown time is local.
         */
        DateFormat dateTimeShortFormat = new SimpleDateFormat("dd MMM, HH:mm", Locale.US);

        @Override
        public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
            // Handles only the date view; returning false for the other two lets the adapter bind
            // them as plain text.
            if (view.getId() == R.id.bookmark_date) {
                TextView textView = (TextView) view;
                dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                String rawDate = cursor.getString(cursor.getColumnIndex("date_updated"));
                Date date;
                try {
                    date = dateTimeFormat.parse(rawDate);

                    textView.setText(dateTimeShortFormat.format(date));
                } catch (ParseException e) {
                    // Text that doesn't parse is shown unchanged rather than leaving the view
                    // blank.
                    textView.setText(rawDate);
                }
                return true;
            }
            return false;
        }
    }
}
