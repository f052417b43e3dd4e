/*
 * Shows a searchable, name-sorted list of newspapers for the country chosen in preferences. A
 * CursorLoader queries the content provider, and a SimpleCursorAdapter with a NewspaperViewBinder
 * turns the rows into flag and title views. onCreateLoader builds the query from the country, an
 * optional US state and mCursorFilter. Search text changes and restart() re-run that query. When
 * rows arrive, onLoadFinished swaps them in and passes the row count to NewspaperActivity for its
 * tab title. A tap sends the row's newspaper to mCallbacks; a long press offers adding it to
 * favorites or emailing a broken-link report.
 */
package se.welriro;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.obvovia.uk.newspaper.paid.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.welriro.data.Newspaper;
import se.welriro.database.MyContentProvider;
import se.welriro.database.NewspaperDb;
import se.welriro.database.NewspaperFavoriteDb;
import se.welriro.handler.PreferenceHandler;

/**
 * Uses the raw LoaderCallbacks type, so the loader framework calls the Object overload of
 * onLoadFinished, which forwards to the Cursor version.
 */
public class NewspaperFragment extends AbstractNewspaperFragment
		implements LoaderCallbacks, SearchView.OnQueryTextListener {

	/**
	 * Every initLoader and restartLoader call here passes this id; onCreateLoader returns null for
	 * any other id.
	 */
	public static final int URL_LOADER = 0;

	/**
	 * Created in onActivityCreated with no cursor; the loader callbacks swap cursors into it.
	 */
	SimpleCursorAdapter mAdapter;
	// If non-null, this is the current filter the user has provided.
	String mCursorFilter;

	private SearchView mSearchView;
	private MenuItem mSearchItem;
	
	/**
	 * Index i in mUsStateValues matches index i here; both come from resource arrays and are
	 * handed to each new NewspaperViewBinder.
	 */
	private List mUsStateNames;
	private List mUsStateValues;

	/**
	 * Set only by restart() and reset by the next onLoadFinished, so only the load that restart()
	 * asked for scrolls to the top.
	 */
	private boolean mSetSelectionTop = false;

	private static final String ID_CURSOR_FILTER = "CursorFilter";

	/**
	 * The order of the menu array decides the index: which == 0 adds to favorites and which == 1
	 * reports a broken link, so reordering the array requires changing the checks too.
	 */
	final void addToFavoriteDialog(final Newspaper newspaper) {
		
		CharSequence[] menu = new CharSequence[2];
		menu[0] = getActivity().getString(R.string.add_to_favorites);
		menu[1] = getActivity().getString(R.string.report_broken);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(newspaper.getName()).setItems(menu, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					addNewspaperToFavorite(newspaper);
				} else if ( which == 1) {
					reportBroken(newspaper);
				} 
			}
		});
		builder.create().show();
	}

	static NewspaperFragment newInstance() {
		NewspaperFragment fragment = new NewspaperFragment();
		return fragment;
	}
	
	/**
	 * Builds a mailto SENDTO intent whose body lists the name, country and id. With no email app
	 * installed, startActivity throws and a toast is shown instead.
	 */
	final void reportBroken(Newspaper newspaper) {
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
				Uri.fromParts("mailto", getActivity().getString(R.string.feedback_mail_address), null));
		intent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(R.string.report_broken_subject));
		intent.putExtra(Intent.EXTRA_TEXT,  
				getActivity().getString(R.string.name) + ": " + newspaper.getName() +" \n"+
				getActivity().getString(R.string.country) + ": " + newspaper.getCountry() +" \n"+
				getActivity().getString(R.string.id) + ": " + newspaper.getId() + "\n\n");	       
		try {
		    startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getActivity(), R.string.there_are_no_email_clients_installed, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Looks up favorites whose org_id equals the newspaper id. Any match means it is already
	 * stored; otherwise it is inserted, so the same id is not added twice. The cursor is closed
	 * after either branch.
	 */
	public void addNewspaperToFavorite(Newspaper newspaper) {
		Cursor cursor = getActivity().getContentResolver().query(MyContentProvider.CONTENT_URI_FAVORITES, null,
				"org_id = ?", new String[] { String.valueOf(newspaper.getId()) }, null);


		if (cursor.moveToFirst()) {
			Toast.makeText(getActivity(), newspaper.getName() + " "
				+ getActivity().getString(R.string.already_exist), Toast.LENGTH_SHORT).show();
		} else {
			NewspaperFavoriteDb.createNewspaper(getActivity(), newspaper);
			Toast.makeText(getActivity(), newspaper.getName() + " "
				+ getActivity().getString(R.string.added_to_favorites), Toast.LENGTH_SHORT).show();
		}

		cursor.close();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
				// The adapter returns its cursor already moved to this position, so the conversion
				// reads the long-pressed row.
				Cursor cursor = (Cursor) mAdapter.getItem(position);
				Newspaper newspaper = NewspaperDb.cursorToNewspaper(cursor);
				addToFavoriteDialog(newspaper);
				return true;
			}
		});

		fixSwipeRefesh();

		// Runs only on first creation, not after recreation from saved state. A pending
		// mShowFlagsChanged flag is cleared in place of the start-up sync, so that one creation
		// skips syncing.
		if (savedInstanceState == null) {
			PreferenceHandler.setRefreshInPref(null, getActivity(), false);
			if (((NewspaperActivity) getActivity()).mShowFlagsChanged) {
				((NewspaperActivity) getActivity()).mShowFlagsChanged = false;
			} else {
				mCallbacks.syncAtStart();
			}
		}
		
	    Resources resources=getActivity().getResources();
	    mUsStateValues = Arrays.asList(resources.getStringArray(R.array.us_state_array_values));
	    mUsStateNames = Arrays.asList(resources.getStringArray(R.array.us_state_array));


		// Create an empty adapter we will use to display the loaded data.
		String[] from = { "country", "name" };

		mAdapter = new SimpleCursorAdapter(getActivity(), R.layout.list_item, null, from,	new int[] { R.id.flag,  R.id.title_one_row }, 0);
		// The binder starts with the US state saved in preferences; restart(String) replaces it
		// later.
		mAdapter.setViewBinder(new NewspaperViewBinder(getActivity(), mUsStateNames, mUsStateValues, PreferenceHandler.getUSStateFromPref(null, getActivity())));

		// The adapter must be attached before the loader starts, because onLoadFinished swaps its
		// cursor into mAdapter.
		getListView().setAdapter(mAdapter);

		if (savedInstanceState != null) {
			// Restore the previously serialized filter string.
			mCursorFilter = savedInstanceState.getString(ID_CURSOR_FILTER);
		}

		// Prepare the loader. Either re-connect with an existing one, or
		// start a new one.
		if (mCursorFilter == null) {
			getLoaderManager().initLoader(URL_LOADER, null, this);
		} else {
			// A restored filter is dropped before the restart, so the new query lists the whole
			// country rather than the old filtered rows.
			mCursorFilter = null;
			getLoaderManager().restartLoader(URL_LOADER, null, this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setHasOptionsMenu(true);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		CursorLoader cl = null;
		
		// Example: country "US", state "CA", filter "times" gives "country = ? AND state LIKE ?
		// AND name like ?" with args ["US", "%CA%", "%times%"]. Country "SE" with no filter gives
		// "country = ?" with ["SE"].
		if (id == URL_LOADER) {
			// Build the selection from the chosen country, US state and search filter.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			String country = PreferenceHandler.getCountryFromPref(prefs, getActivity());
			String usState = PreferenceHandler.getUSStateFromPref(prefs, getActivity());
			
			String selection = "country = ?";
			
			List <String> list = new ArrayList <String>();
			list.add(country);
			
			// The state clause is added only for the US and only for a non-empty state other than
			// "All" in any letter case. The LIKE pattern also matches a state inside a
			// comma-separated list.
			if ( country.equals("US") && usState != null && usState.length() > 0 && !usState.equalsIgnoreCase("All")) {
				selection += " AND state LIKE ?";
				list.add("%" + usState + "%");
			}
			
			String selectionFilter = mCursorFilter;
 
			if ( selectionFilter != null && selectionFilter.length() > 0) {
				selection += " AND name like ?";
				list.add("%" + selectionFilter + "%");
			}
			
			// Arguments are added in the same order as the placeholders, which keeps each ? paired
			// with its value.
			String selectionArgs[] = list.toArray(new String[list.size()]);
			
			// Null projection returns all columns, which the adapter and the Newspaper conversion
			// need; rows are sorted by name.
			cl = new CursorLoader(getActivity(), MyContentProvider.CONTENT_URI, null,
					selection, selectionArgs, "name");
		}

		return cl;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Place an action bar item for searching.
		if ( isAdded()) {
			// Needs the inflated menu to already contain action_search; the isAdded check skips
			// this setup while the fragment is detached.
			mSearchItem = menu.findItem(R.id.action_search);
			mSearchView = (SearchView) MenuItemCompat.getActionView(mSearchItem);
			mSearchView.setQueryHint(getActivity().getResources().getString(R.string.search_for_newspapers));
			mSearchView.setIconifiedByDefault(true);
			mSearchView.setOnQueryTextListener(this);			
			super.onCreateOptionsMenu(menu, inflater);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.newspaper_fragment, container, false);
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		final Cursor cursor = (Cursor) mAdapter.getItem(position);
		Newspaper newspaper = NewspaperDb.cursorToNewspaper(cursor);
		mCallbacks.onItemSelected(newspaper, false);
	}


	/**
	 * The scroll to the top happens only after the new cursor is in place, so position 0 refers to
	 * the new data.
	 */
	public void onLoadFinished(Loader loader, Cursor cursor) {
		// Swap the new cursor in. (The framework will take care of closing the
		// old cursor once we return.)
		mAdapter.swapCursor(cursor);

		if (mSetSelectionTop == true) {
			// Only after restart() is the list scrolled to its first row.
			getListView().setSelection(0);
		}

		mSetSelectionTop = false;

		// Update tab title
		((NewspaperActivity) getActivity()).mNewspaperCount = mAdapter.getCount();
		((NewspaperActivity) getActivity()).updateTabTitle();

	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		onLoadFinished(loader, (Cursor) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// This is called when the last Cursor provided to onLoadFinished()
		// above is about to be closed. We need to make sure we are no
		// longer using it.
		mAdapter.swapCursor(null);

	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Called when the action bar search text has changed. Update
		// the search filter, and restart the loader to do a new query
		// with this filter.
		mCursorFilter = !TextUtils.isEmpty(newText) ? newText : null;
		// Each keystroke re-queries. Empty text clears the filter to null, which drops the name
		// clause from the selection.
		getLoaderManager().restartLoader(URL_LOADER, null, this);
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Hide the soft keyboard.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
		}

		// Returning false leaves the submit to the SearchView's default handling after the
		// keyboard is hidden.
		return false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so onActivityCreated can see that a filter was active.
		outState.putString(ID_CURSOR_FILTER, mCursorFilter);
	}

	/**
	 * Re-queries with the current preferences and makes the next result scroll to the top.
	 */
	public void restart() {
		mSetSelectionTop = true;
		getLoaderManager().restartLoader(URL_LOADER, null, this);
	}
	
	public void restart(String stateSelected) {
		// A new binder is installed so that subtitles follow the newly selected state; restart()
		// then reloads rows using the state stored in preferences.
		mAdapter.setViewBinder(new NewspaperViewBinder(getActivity(), mUsStateNames, mUsStateValues, stateSelected));
		restart();
	}
}
