/*
 * Feeds the activity's pager a fixed list of fragments and keeps tab titles that the activity can
 * rewrite through setPageTitle.
 */
package se.welriro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.obvovia.uk.newspaper.paid.R;

import java.util.List;
import java.util.Locale;

class NewspaperPagerAdapter extends FragmentPagerAdapter {

    private List fragments;
    private String[] titles;

    public NewspaperPagerAdapter(NewspaperActivity activity, FragmentManager fm, List fragments) {
        super(fm);
        this.fragments = fragments;
        // Starts with two titles, for pages 0 and 1, so titles exist only for those two positions.
        this.titles = new String[]{activity.getApplicationContext().getString(R.string.all).toUpperCase(Locale.ENGLISH),
                activity.getApplicationContext().getString(R.string.favorites).toUpperCase(Locale.ENGLISH)};
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) this.fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After a re-creation the pager shows the fragment that the FragmentManager restored.
        Object fragment = super.instantiateItem(container, position);
        // The list entry is replaced with the restored fragment, so getItem returns the live
        // instance that the activity casts and restarts.
        this.fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles[position];
    }

    public void setPageTitle(int position, String title) {
        this.titles[position] = title;
    }
}
