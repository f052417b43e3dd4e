/*
 * Backs a country list in which getCount, getItem and getView read filteredCountries, which only
 * ContinentFilter replaces. allCountries holds the full set to filter from. The constructor copies
 * the given countries and starts a filter pass with the initial continent. Because filtering
 * finishes asynchronously, the list reports zero rows until publishResults runs.
 */
package se.welriro.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvovia.uk.newspaper.paid.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import se.welriro.data.Country;

public class CountryEntryAdapter extends BaseAdapter implements Filterable {
    Context context;
    int layoutResourceId;

    List filteredCountries = new ArrayList();
    List allCountries = new ArrayList();
    TextView countryCountView;
    TextView emptyFavoriteListView;
    String mFilteredContintent = "";
    boolean mIsFavoriteList;
    private ContinentFilter filter;

    public CountryEntryAdapter(Context context, int layoutResourceId,
                               List countries, TextView countryCountView, TextView emptyFavoriteListView, String filteredContintent) {

        this.layoutResourceId = layoutResourceId;
        this.context = context;
        // Copied with addAll, so later changes to the caller's list do not reach this adapter.
        allCountries.addAll(countries);
        this.countryCountView = countryCountView;
        this.emptyFavoriteListView = emptyFavoriteListView;
        mFilteredContintent = filteredContintent;

        this.getFilter().filter(mFilteredContintent);

    }

    public int getCount() {
        return filteredCountries.size();
    }

    public Filter getFilter() {
        // Created once and reused, so every call shares the same filter and its state.
        if (filter == null) {
            filter = new ContinentFilter(this);
        }
        return filter;
    }

    public Object getItem(int position) {
        return filteredCountries.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        CountryEntryHolder holder = null;

        if (row == null) {
            // The context must be an Activity, or this cast fails.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new CountryEntryHolder();
            holder.titleView = (TextView) row.findViewById(R.id.country_text);
            holder.imageView = (ImageView) row.findViewById(R.id.flag);

            row.setTag(holder);
        } else {
            holder = (CountryEntryHolder) row.getTag();
        }

        Country country = (Country) filteredCountries.get(position);
        holder.titleView.setText(country.getName());
        // Flag drawables are looked up by name, so code "SE" becomes "flag_se"; getIdentifier
        // returns 0 when no such drawable exists.
        int img_id = context.getResources().getIdentifier("flag_" + country.getCode().toLowerCase(Locale.ENGLISH), "drawable", context.getPackageName());
        if (img_id > 0) {
            holder.imageView.setImageResource(img_id);
        } else {
            // Cleared so that a recycled row does not keep the previous country's flag.
            holder.imageView.setImageDrawable(null);
        }

        return row;
    }

    public boolean isFavoriteList() {
        return mIsFavoriteList;
    }

    public void setAllCountries(List allCountries) {
        // Replaces the reference without filtering again, so the shown rows change only on the
        // next filter call.
        this.allCountries = allCountries;
    }
}
