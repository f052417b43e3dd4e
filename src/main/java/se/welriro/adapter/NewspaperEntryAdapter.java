/*
 * Renders newspaper rows with a name, an optional subtitle of US state names, and an optional
 * country flag. The constructor reads the state code and name arrays, the saved state choice and
 * the flag setting once, so later preference changes take effect only in a new adapter. getView
 * reuses rows through NewspaperEntryHolder and sets every title view on each call, so a recycled
 * row never keeps text from its previous newspaper.
 */
package se.welriro.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvovia.uk.newspaper.paid.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import se.welriro.NewspaperApplication;
import se.welriro.data.Newspaper;
import se.welriro.handler.PreferenceHandler;

@SuppressLint("UseSparseArrays")
public class NewspaperEntryAdapter extends ArrayAdapter {
    Context context;
    int layoutResourceId;
    private boolean mFavoriteList;
    private boolean mShowFlags;
    List newspapers = new ArrayList();
    HashMap selected = new HashMap();
    /**
     * A zero-by-zero size shared by every row whose flag is hidden, which collapses the flag view.
     */
    private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(0, 0);
    private String savedUsState;
    List usStateValues;
    List usStateNames;

    public NewspaperEntryAdapter(Context context, int layoutResourceId, List newspapers, boolean favoriteList) {
        super(context, layoutResourceId, newspapers);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.newspapers = newspapers;
        this.mFavoriteList = favoriteList;
        // usStateValues and usStateNames are matched by index: the code at position i belongs to
        // the name at position i.
        this.usStateValues = Arrays.asList(context.getResources().getStringArray(R.array.us_state_array_values));
        this.usStateNames = Arrays.asList(context.getResources().getStringArray(R.array.us_state_array));

        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to "ALL" when no state has been saved.
        this.savedUsState = sharedpreferences.getString(PreferenceHandler.SHARED_PREF_US_STATE, "ALL");

        this.mShowFlags = PreferenceHandler.showFlags(sharedpreferences, context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        NewspaperEntryHolder holder = null;

        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new NewspaperEntryHolder();
            holder.titleOneRowView = (TextView) row.findViewById(R.id.title_one_row);
            holder.titleTwoRowsView = (TextView) row.findViewById(R.id.title_two_rows);
            holder.subtitleView = (TextView) row.findViewById(R.id.subtitle);
            holder.flagView = (ImageView) row.findViewById(R.id.flag);

            row.setTag(holder);

        } else {
            holder = (NewspaperEntryHolder) row.getTag();
        }

        Newspaper newspaper = (Newspaper) newspapers.get(position);

        /* Show US State and full titles. */
        if (newspaper.getUsState() != null && newspaper.getUsState().length() > 0) {
            // State names are listed only on the favorites list, or when the saved choice is the
            // all or top option, compared ignoring case; any other saved choice shows plain
            // titles.
            if (mFavoriteList || savedUsState.equalsIgnoreCase(context.getString(R.string.states_all)) || savedUsState.equalsIgnoreCase(context.getString(R.string.states_top))) {
                // Splits on commas with any surrounding spaces, so "NY , CA" gives "NY" and "CA".
                List<String> myStatesValues = Arrays.asList(newspaper.getUsState().split("\\s*,\\s*"));
                String statesName = "";
                boolean first = true;
                for (String s : myStatesValues) {
                    // Only two-letter tokens are used, and a code missing from usStateValues is
                    // kept as the code itself.
                    if (s.length() == 2) {
                        int pos = usStateValues.indexOf(s);
                        if (pos != -1)
                            s = (String) usStateNames.get(pos);

                        // Joins with ", " and no leading separator, so tokens A and B give "A, B".
                        if (first) {
                            statesName = statesName + s;
                            first = false;
                        } else {
                            statesName = statesName + ", " + s;
                        }
                    }
                }

                // When there are names, the newspaper name moves to the two-row title with the
                // states beneath it; otherwise the one-row title is used alone.
                if (statesName.length() > 0) {
                    holder.titleOneRowView.setText("");
                    holder.titleTwoRowsView.setText(newspaper.getName());
                    holder.subtitleView.setText(statesName);
                } else {
                    holder.titleOneRowView.setText(newspaper.getName());
                    holder.titleTwoRowsView.setText("");
                    holder.subtitleView.setText("");
                }
            } else {
                holder.titleOneRowView.setText(newspaper.getName());
                holder.titleTwoRowsView.setText("");
                holder.subtitleView.setText("");
            }

        } else {

            holder.titleOneRowView.setText(newspaper.getName());
            holder.titleTwoRowsView.setText("");
            holder.subtitleView.setText("");
        }

        if (((NewspaperApplication) context.getApplicationContext()).isWorldNewspaperVersion() && mShowFlags) {
            // Uses the same name lookup as the country flags, so country "SE" gives "flag_se"; a
            // missing drawable falls back to flag_empty.
            int img_id = context.getResources().getIdentifier("flag_" + newspaper.getCountry().toLowerCase(Locale.ENGLISH), "drawable", context.getPackageName());
            if (img_id > 0) {
                holder.flagView.setImageResource(img_id);
            } else {
                holder.flagView.setImageResource(R.drawable.flag_empty);
            }
        } else {
            // Flags are off or this is not the world version, so the view is collapsed and its
            // image cleared.
            holder.flagView.setLayoutParams(mLayoutParams);
            holder.flagView.setImageResource(0);
        }

        return row;
    }
}
