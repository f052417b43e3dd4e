/*
 * Drives the favourites and bookmarks screens under Robolectric against the real
 * MyContentProvider. Rows are inserted directly, activities are built and resumed, long presses
 * and dialog buttons are simulated, and Loaders.waitForRows waits out each asynchronous reload.
 * The favourites test follows one server newspaper and one own link through adding, editing and
 * deleting, then reads the stored row back. The bookmarks test checks order, local-time dates and
 * deletion.
 */
package se.welriro;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvovia.uk.newspaper.paid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import se.welriro.database.MyContentProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoritesAndBookmarksTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void favoritesAddedOnceThenEditedAndDeleted() throws Exception {
        ContentValues paper = new ContentValues();
        // A fixed server id, as the update service stores it.
        paper.put("_id", 42);
        paper.put("country", "GB");
        paper.put("name", "The Times");
        paper.put("url", "http://times.example");
        mContext.getContentResolver().insert(MyContentProvider.CONTENT_URI, paper);
        NewspaperActivity activity = Robolectric.buildActivity(NewspaperActivity.class).setup().get();
        ListView all = ((NewspaperFragment) activity.mPagerAdapter.getItem(0)).getListView();
        Loaders.waitForRows(all, 1);
        // The first menu item is chosen twice. The second attempt must be refused with the
        // already-exists toast, leaving a single favourite.
        for (int i = 0; i < 2; i++) {
            longPress(all, 0);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        }
        assertEquals("The Times " + activity.getString(R.string.already_exist), ShadowToast.getTextOfLatestToast());

        activity.addLink(null);
        fillAndConfirm(ShadowAlertDialog.getLatestAlertDialog(), "Own", "own.example");
        ListView favorites = ((NewspaperFavoriteFragment) activity.mPagerAdapter.getItem(1)).getListView();
        // Two rows: the copied newspaper and the own link.
        Loaders.waitForRows(favorites, 2);
        // The own entry sorts last and offers delete, edit, sort.
        longPress(favorites, 1);
        // Item 1 opens the edit dialog, which must come prefilled with the stored name.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Own", ((EditText) edit.findViewById(R.id.name_edit)).getText().toString());
        fillAndConfirm(edit, "Own paper", "https://own.example/m");
        assertEquals("Own paper " + activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        // Position 0 is now the copied newspaper; its item 0 removes it, leaving only the edited
        // own entry.
        longPress(favorites, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Loaders.waitForRows(favorites, 1);

        Cursor cursor = mContext.getContentResolver().query(MyContentProvider.CONTENT_URI_FAVORITES, null, null, null, null);
        cursor.moveToFirst();
        assertEquals(1, cursor.getCount());
        assertEquals("Own paper", cursor.getString(cursor.getColumnIndex("name")));
        assertEquals("https://own.example/m", cursor.getString(cursor.getColumnIndex("url")));
        // The own entry holds GB although the test never picks a country in the add dialog.
        assertEquals("GB", cursor.getString(cursor.getColumnIndex("country")));
        // An own entry is expected to have no org_id, unlike a favourite copied from a server row.
        assertNull(cursor.getString(cursor.getColumnIndex("org_id")));
        cursor.close();
    }

    @Test
    public void bookmarksNewestFirstInLocalTimeAndDeletedByLongPress() throws Exception {
        // The default time zone is process-wide, so it is put back in finally for the tests that
        // follow.
        TimeZone saved = TimeZone.getDefault();
        // At GMT+02:00 the stored times are expected to show two hours later, 08:05 as 10:05 and
        // 12:30 as 14:30. So date_updated is read as UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        try {
            insertBookmark("Old", "2024-01-15 12:30:00");
            insertBookmark("New", "2024-03-01 08:05:00");
            BookmarkListActivity activity = Robolectric.buildActivity(BookmarkListActivity.class).setup().get();
            ListView list = (ListView) activity.findViewById(R.id.bookmark_listview);
            Loaders.waitForRows(list, 2);
            // The March bookmark comes first, newest first.
            assertRow(list, "New", "01 Mar, 10:05");
            longPress(list, 0);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            assertEquals("New " + activity.getString(R.string.deleted_from_bookmarks), ShadowToast.getTextOfLatestToast());
            Loaders.waitForRows(list, 1);
            assertRow(list, "Old", "15 Jan, 14:30");
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    private void insertBookmark(String name, String dateUpdated) {
        ContentValues values = new ContentValues();
        values.put("bookmark_name", name);
        values.put("name", "The Times");
        values.put("url", "http://times.example/" + name);
        values.put("date_updated", dateUpdated);
        mContext.getContentResolver().insert(MyContentProvider.CONTENT_URI_BOOKMARKS, values);
    }

    private static void assertRow(ListView list, String name, String date) {
        // getView builds the first row directly, since no layout pass creates row views here.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(name, ((TextView) row.findViewById(R.id.bookmark_name)).getText().toString());
        assertEquals(date, ((TextView) row.findViewById(R.id.bookmark_date)).getText().toString());
    }

    private static void fillAndConfirm(AlertDialog dialog, String name, String link) {
        ((EditText) dialog.findViewById(R.id.name_edit)).setText(name);
        ((EditText) dialog.findViewById(R.id.link_edit)).setText(link);
        // Idling the main looper lets the work posted by the button, such as the toast, run before
        // the caller checks it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void longPress(ListView list, int position) {
        // The listener is called directly with a null view and the adapter's id, so the handlers
        // must not need the row view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, list.getAdapter().getItemId(position));
    }
}
