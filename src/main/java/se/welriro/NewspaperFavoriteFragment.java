/*
 * Shows the favorite newspapers from the content provider in a drag-sortable list, loaded by a
 * CursorLoader and ordered by sort_id. A tap hands the newspaper to the host callbacks, and a long
 * press opens a dialog with delete, edit or sort. Both are ignored while the activity's
 * mActionMode is set. Sorting runs as a support action mode that locks the drawer, disables swipe
 * refresh and turns on dragging. Ending it restores those settings and rebinds the rows, and each
 * loaded cursor updates the activity's favorite count and tab title.
 */
package se.welriro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.obvovia.uk.newspaper.paid.R;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.welriro.adapter.SimpleCustomDragSortCursorAdapter;
import se.welriro.data.Newspaper;
import se.welriro.database.MyContentProvider;
import se.welriro.database.NewspaperFavoriteDb;

public class NewspaperFavoriteFragment extends AbstractNewspaperFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    SimpleCustomDragSortCursorAdapter mAdapter;
    public static final int URL_LOADER = 0;
    /**
     * Both ways into sorting (the dialog's sort entry and the sort_favorites menu item) use this
     * one callback, so the drawer, swipe and drag changes made at creation are undone in
     * onDestroyActionMode.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        // Called when the action mode is created; startSupportActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            ((NewspaperActivity) getActivity()).mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            ((DragSortListView)getListView()).setDragEnabled(true);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            ((NewspaperActivity) getActivity()).mSwipeLayout.setEnabled(false);
            mode.setTitle(R.string.sort_newspapers);
            mode.setSubtitle(R.string.drag_by_the_handle);

            // Returning false tells the framework the contextual menu was not changed by this
            // call.
            return false;
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Any contextual item just ends the mode, so all cleanup happens in
            // onDestroyActionMode.
            mode.finish();
            return true;
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            ((NewspaperActivity) getActivity()).mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            ((NewspaperActivity) getActivity()).mActionMode = null;
            ((DragSortListView)getListView()).setDragEnabled(false);
            mAdapter.persistChanges();
            // The activity's mActionMode is already null here, so rebinding makes the view binder
            // hide every row's grip handle; it also re-enables taps and long presses.
            mAdapter.notifyDataSetChanged();
            setSwipeRefresh();

        }
    };

    /**
     * Entries with an org id get delete and sort, all others also get edit. The handler finds the
     * chosen action by comparing 'which' with list.indexOf of each label, not by fixed positions,
     * so both layouts share it. For example, which 1 is sort when an org id is set and edit when
     * it is not. A label missing from the list gives -1, which never equals 'which'.
     */
    final void longClickAction(final Newspaper newspaper){
        final CharSequence[] items;

        final List<String> list = new ArrayList<>();
        if(newspaper.getOrgId() != null){
            list.add(getActivity().getString(R.string.delete));
            list.add(getActivity().getString(R.string.sort));
        }else{
            list.add(getActivity().getString(R.string.delete));
            list.add(getActivity().getString(R.string.edit_newspaper));
            list.add(getActivity().getString(R.string.sort));
        }

        items = list.toArray(new CharSequence[list.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(newspaper.getName())
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        if (which == list.indexOf(getString(R.string.delete))) {
                            // The favorites URI with the row id appended makes the resolver delete
                            // only this one favorite.
                            Uri rowUri = Uri.withAppendedPath(MyContentProvider.CONTENT_URI_FAVORITES, String.valueOf(newspaper.getId()));
                            getActivity().getContentResolver().delete(rowUri, null, null);

                            Toast.makeText(getActivity(), newspaper.getName() + " " + getActivity().getString(R.string.deleted), Toast.LENGTH_SHORT).show();
                        } else if (which == list.indexOf(getString(R.string.edit_newspaper))) {
                            if (newspaper.getOrgId() != null) {
                                Toast.makeText(getActivity(), R.string.only_added, Toast.LENGTH_SHORT).show();
                            } else {
                                ((NewspaperActivity) getActivity()).addLink(newspaper);
                            }
                        } else if (which == list.indexOf(getString(R.string.sort))) {
                            startActionMode();
                        }
                    }
                });



        builder.create().show();
    }
    static NewspaperFavoriteFragment newInstance() {
        return new NewspaperFavoriteFragment();
    }

    /**
     * The returned mode is stored in the activity because the click handlers and the view binder
     * test that field. The notify then rebinds the rows so their grip handles appear.
     */
    final void startActionMode() {
        ((NewspaperActivity)getActivity()).mActionMode = ((AppCompatActivity)getActivity()).startSupportActionMode(mActionModeCallback);
        mAdapter.notifyDataSetChanged();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
                // For a cursor adapter, getItem returns the cursor moved to this row, which
                // cursorToNewspaper then reads.
                Cursor cursor = (Cursor) mAdapter.getItem(position);
                final Newspaper newspaper = NewspaperFavoriteDb.cursorToNewspaper(cursor);
                // While sorting, a long press is still consumed by returning true, but no dialog
                // is shown.
                if (((NewspaperActivity) getActivity()).mActionMode == null) {
                    longClickAction(newspaper);
                }
                return true;
            }
        });


        fixSwipeRefesh();
        // Codes and names are parallel arrays, so the binder maps a state code to the name at the
        // same index.
        final List<String> us_state_array_values = Arrays.asList(getActivity().getResources().getStringArray(R.array.us_state_array_values));
        final List<String> us_state_array_names = Arrays.asList(getActivity().getResources().getStringArray(R.array.us_state_array));
        final String[] from = new String[] {"country", "name" };

        // The adapter starts without a cursor until onLoadFinished swaps one in. The "country" and
        // "name" columns are bound to the flag and one-row title through the view binder set
        // below.
        mAdapter = new SimpleCustomDragSortCursorAdapter(getActivity(), R.layout.list_item_sort, null, from, new int[] { R.id.flag, R.id.title_one_row }, 0);

        mAdapter.setViewBinder(new NewspaperFavoriteViewBinder(getActivity(), us_state_array_names, us_state_array_values));
        getListView().setAdapter(mAdapter);

        // On re-creation, initLoader reuses an existing loader with this id instead of starting a
        // new query.
        getLoaderManager().initLoader(URL_LOADER, null, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed for this fragment to receive the sort_favorites item in onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any id other than URL_LOADER yields a null loader.
        CursorLoader cursorLoader = null;
        switch (id) {
            case URL_LOADER:
                cursorLoader = new CursorLoader(getActivity(),
                        MyContentProvider.CONTENT_URI_FAVORITES, null, null, null,
                        "sort_id");
                break;
            default:
                break;
        }
        return cursorLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the layout for this fragment
        View v = inflater.inflate(R.layout.newspaper_fragment, container, false);
        return v;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Cursor cursor = (Cursor) mAdapter.getItem(position);
        Newspaper newspaper = NewspaperFavoriteDb.cursorToNewspaper(cursor);
        if (((NewspaperActivity) getActivity()).mActionMode == null) {
            mCallbacks.onItemSelected(newspaper, true);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The adapter count after the swap is the number of favorites, which the activity shows in
        // its tab title.
        mAdapter.swapCursor(data);
        ((NewspaperActivity)getActivity()).mFavoriteCount = mAdapter.getCount();
        ((NewspaperActivity)getActivity()).updateTabTitle();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the reference so the adapter stops using a cursor the loader is releasing.
        mAdapter.swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.sort_favorites:
                startActionMode();
                break;

            default:
                break;
        }

        // The sort item still falls through to the superclass after starting the action mode.
        return super.onOptionsItemSelected(item);
    }
}
