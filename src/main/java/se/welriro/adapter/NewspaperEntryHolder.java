/*
 * Caches one newspaper row's title, subtitle and flag views after inflation.
 */
package se.welriro.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Newspaper list entry holder.
 */
class NewspaperEntryHolder {
    TextView titleOneRowView;
    TextView titleTwoRowsView;
    TextView subtitleView;
    ImageView flagView;
}
