package se.welriro.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Country list entry holder.
 */
class CountryEntryHolder {
    /**
     * Views looked up once per inflated row and reused through the row tag.
     */
    TextView titleView;
    ImageView imageView;
}
