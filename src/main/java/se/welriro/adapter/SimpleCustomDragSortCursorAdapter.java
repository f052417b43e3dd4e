package se.welriro.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;

import java.util.ArrayList;

import se.welriro.database.MyContentProvider;

/**
 * Drag-sortable favorites list that can store the order the user dragged the rows into.
 */
public class SimpleCustomDragSortCursorAdapter extends SimpleDragSortCursorAdapter {

    public SimpleCustomDragSortCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    /**
     * Writes each favorite's list position as its sort_id.
     */
    public void persistChanges() {
        Cursor cursor = getCursor();
        // Element i is the cursor position of the row shown at list position i.
        ArrayList<Integer> positions = getCursorPositions();
        for (int i = 0; i < positions.size(); i++) {
            cursor.moveToPosition(positions.get(i));
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            ContentValues values = new ContentValues();
            values.put("sort_id", i);
            mContext.getContentResolver().update(
                    Uri.withAppendedPath(MyContentProvider.CONTENT_URI_FAVORITES, String.valueOf(id)),
                    values, null, null);
        }
    }
}
