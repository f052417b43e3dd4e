/*
 * Narrows a CountryEntryAdapter's countries to one continent or to favorites. Android's Filter
 * runs performFiltering off the UI thread and then publishResults on it. publishResults swaps the
 * adapter's filtered list, refreshes the list, and updates the count label and the empty-favorites
 * view. Both methods read and write the adapter's package-private fields.
 */
package se.welriro.adapter;

import android.view.View;
import android.widget.Filter;

import com.obvovia.uk.newspaper.paid.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import se.welriro.data.Country;

/**
 * Filters continent.
 */

class ContinentFilter extends Filter {
    final CountryEntryAdapter adapter;

    ContinentFilter(CountryEntryAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

        FilterResults result;
        // True only when the constraint equals the favorites string; null or any other text clears
        // it.
        adapter.mIsFavoriteList = constraint != null && constraint.equals(adapter.context.getString(R.string.fav));

        result = new FilterResults();

        if (constraint != null && constraint.toString().length() > 0) {

            ArrayList matchingCountries = new ArrayList();
            List allCountries = adapter.allCountries;
            for (int i = 0; i < allCountries.size(); i++) {

                Country country = (Country) allCountries.get(i);

                if (constraint.equals(adapter.context.getString(R.string.fav))) {
                    if (country.isFavorite())
                        matchingCountries.add(country);
                } else {
                    // Case-sensitive substring test: "Eur" matches continent "Europe", but
                    // "europe" does not.
                    if (country.getContinent().contains(constraint))
                        matchingCountries.add(country);
                }


            }
            result.count = matchingCountries.size();
            result.values = matchingCountries;

        } else {
            synchronized (this) {

                // An empty or null constraint hands back the adapter's allCountries list itself,
                // not a copy.
                result.values = adapter.allCountries;
                result.count = adapter.allCountries.size();

            }
        }

        return result;

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {

        adapter.filteredCountries = (ArrayList) results.values;
        // An unchanged constraint rebinds the rows, while a new one invalidates the list.
        if (Objects.equals(adapter.mFilteredContintent, constraint)) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }

        adapter.mFilteredContintent = constraint == null ? "" : constraint.toString();
        // For example, 12 matches out of 200 countries gives "12", the of-string, then "200".
        adapter.countryCountView.setText(String.format(Locale.getDefault(), "%d %s %d", results.count, adapter.context.getString(R.string.of),
                adapter.allCountries.size()));


        if (adapter.emptyFavoriteListView != null) {
            // Hidden by default and shown only for an empty favorites result.
            adapter.emptyFavoriteListView.setVisibility(View.GONE);

            if (adapter.mFilteredContintent.equals(adapter.context.getString(R.string.fav))) {

                if (results.count == 0)
                    adapter.emptyFavoriteListView.setVisibility(View.VISIBLE);
            }
        }

    }
}
