/*
 * Fills list rows for the newspaper adapter, handling only the flag view and the one-row title
 * view. Flags appear only in the world version with the flag preference on; otherwise the image is
 * collapsed. Comma-separated state codes become full names under a two-row title, but only when
 * the selected state is the "all" or "top" entry. Returning false for any other view lets the
 * adapter bind it normally.
 */
package se.welriro;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter.ViewBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvovia.uk.newspaper.paid.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import se.welriro.handler.PreferenceHandler;

public class NewspaperViewBinder implements ViewBinder {

	private boolean mShowFlags;
	private Context mContext;
	/**
	 * A 0 by 0 size, used to collapse the flag image when flags are hidden.
	 */
	private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(0, 0);
	private List mUSStateNames;
	private List mUSStateValues;
	private String mStateSelected;

	public NewspaperViewBinder(Context context, List usStateNames, List usStateValues, String stateSelected) {
		mContext = context;
		mUSStateNames = usStateNames;
		mUSStateValues = usStateValues;
		mStateSelected = stateSelected;
		
		// Read once here, so a change to the flag preference applies only to binders created
		// afterwards.
		mShowFlags = PreferenceHandler.showFlags(null, mContext);
	}

	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {

		boolean render = false;

		if (view.getId() == R.id.flag) {
			ImageView flag = (ImageView) view;

			if (((NewspaperApplication) mContext.getApplicationContext()).isWorldNewspaperVersion() && mShowFlags == true) {
				String country = cursor.getString(cursor.getColumnIndex("country"));
				int resourceId;
				// Example: country "SE" looks for a drawable named "flag_se". getIdentifier
				// returns 0 when none exists, so the empty flag is used.
				resourceId = mContext.getResources().getIdentifier(
						"flag_" + country.toLowerCase(Locale.ENGLISH), "drawable", mContext.getPackageName());

				if (resourceId > 0) {
					flag.setImageResource(resourceId);
				}
				else {
					flag.setImageResource(R.drawable.flag_empty);
				}
			}
			else {
				flag.setLayoutParams(mLayoutParams);
				flag.setImageResource(0);
			}

			render = true;
		} else if (view.getId() == R.id.title_one_row) {
			TextView title1Text = (TextView) view;
			TextView title2Text = (TextView) ((RelativeLayout) view.getParent()).findViewById(R.id.title_two_rows);
			TextView subtitleText = (TextView) ((RelativeLayout) view.getParent()).findViewById(R.id.subtitle);
			String title = cursor.getString(cursor.getColumnIndex("name"));
			String state = cursor.getString(cursor.getColumnIndex("state"));

			// State names are shown only for a non-empty state column while the selected state
			// equals the "all" or "top" string; any other selection keeps a single-row title.
			if ( state != null && state.length() > 0 && mStateSelected != null && 
					( mStateSelected.equals(mContext.getString(R.string.states_all)) || mStateSelected.equals(mContext.getString(R.string.states_top))) ) {
				// Splits on commas and ignores spaces around them, so "CA , NY" gives ["CA",
				// "NY"].
				List statesList = Arrays.asList(state.split("\\s*,\\s*"));

				String statesName = "";
				boolean first = true;

				// Translate two-letter state codes into full state names.
				for (String abbreviation : (List<String>)statesList) {
					// Only two-character entries are kept. A code found in mUSStateValues becomes
					// the name at the same index; an unknown two-letter code stays as it is.
					if (abbreviation.length() == 2) {
						int pos = mUSStateValues.indexOf(abbreviation);

						if (pos != -1) abbreviation = (String) mUSStateNames.get(pos);

						if (first) {
							statesName += abbreviation;
							first = false;
						} else {
							statesName += ", " + abbreviation;
						}
					}
				}

				// If no entry survives, as with "Statewide", the row falls back to the single-line
				// title.
				if (statesName.length() > 0) {
					title1Text.setText("");
					title2Text.setText(title);
					subtitleText.setText(statesName);
				} else {
					title1Text.setText(title);
					title2Text.setText("");
					subtitleText.setText("");
				}
			} else {
				title1Text.setText(title);
				title2Text.setText("");
				subtitleText.setText("");
			}

			render = true;
		}

		return render;
	}

}
