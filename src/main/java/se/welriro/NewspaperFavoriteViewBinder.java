/*
 * Fills in two views of each favorite row, the flag and the title. The flag is a drawable named
 * from the lowercased country code and is shown only in the world edition with flags enabled;
 * otherwise it is collapsed to zero size. The title binding also sets sibling views. It shows the
 * drag grip only while the activity's mActionMode is set. It switches to a name-plus-subtitle
 * layout when the state column yields two-letter codes. Returning true marks a view as bound here;
 * other views are left to the adapter.
 */
package se.welriro;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvovia.uk.newspaper.paid.R;
import com.mobeta.android.dslv.SimpleDragSortCursorAdapter.ViewBinder;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import se.welriro.common.view.GripView;
import se.welriro.handler.PreferenceHandler;

public class NewspaperFavoriteViewBinder implements ViewBinder {

    private Context mContext;
    private List mUSStateNames;
    private List mUSStateValues;
    private boolean mShowFlags;
    /**
     * Zero-by-zero params, used to collapse the flag image when flags are not shown.
     */
    private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
            0, 0);


    public NewspaperFavoriteViewBinder(Context context, List uSStateNames, List uSStateValues) {
        mContext = context;
        mUSStateNames = uSStateNames;
        mUSStateValues = uSStateValues;
        // The flag preference is read once here, so a later change needs a new binder.
        mShowFlags = PreferenceHandler.showFlags(null, mContext);
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        boolean used = false;
        if (view.getId() == R.id.flag) {
            ImageView flag = (ImageView) view;
            if(((NewspaperApplication) mContext.getApplicationContext()).isWorldNewspaperVersion() && mShowFlags){

            String country_code = cursor.getString(cursor.getColumnIndex("country"));
            // getIdentifier returns 0 when no such drawable exists, so the check below falls back
            // to flag_empty. For example, country "SE" looks up flag_se.
            int resID = mContext.getResources().getIdentifier(
                    "flag_" + country_code.toLowerCase(Locale.ENGLISH), "drawable",
                    mContext.getPackageName());

                if(resID > 0){
                    flag.setImageResource(resID);
                }else{
                    flag.setImageResource(R.drawable.flag_empty);
                }
            }else{
                flag.setLayoutParams(mLayoutParams);
                flag.setImageResource(0);

            }

            used = true;
        } else if (view.getId() == R.id.title_one_row) {
            TextView OneRow = (TextView) view;

            // Three levels above the title is the row's LinearLayout, which holds the grip,
            // two-row title and subtitle. A different row layout would break this cast.
            LinearLayout parent = (LinearLayout) view.getParent().getParent()
                    .getParent();
            GripView gripView = (GripView) parent.findViewById(R.id.drag);
            if(((NewspaperActivity)mContext).mActionMode == null){
                gripView.setVisibility(View.GONE);
            }else{
                gripView.setVisibility(View.VISIBLE);
            }

            TextView twoRows = (TextView) parent.findViewById(R.id.title_two_rows);
            TextView subtitle = (TextView) parent.findViewById(R.id.subtitle);

            String name = cursor.getString(cursor.getColumnIndex("name"));
            String state_str = cursor.getString(cursor.getColumnIndex("state"));

            if( state_str != null && state_str.length() > 0){

                // Splits on commas with any surrounding whitespace.
                String delims = "\\s*,\\s*";
                int index;
                boolean first = true;
                List<String> state_list = Arrays.asList(state_str.split(delims));

                String state = "";
                for(String s : state_list){

                    // Only two-character pieces are kept. A code found in the values list is
                    // replaced by the name at the same index, and an unknown code is kept as
                    // written. For example, "NY , Texas" keeps only the NY piece, because "Texas"
                    // has five characters.
                    if(s.length() == 2){

                        index = mUSStateValues.indexOf(s);
                        if(index != -1){
                            s = (String) mUSStateNames.get(index);
                        }
                        if(first){
                            first = false;
                            state = state + s;
                        }else{
                            state = state + ", " + s;
                        }
                    }
                }
                // If no piece survived, the row falls back to the one-line layout, the same as an
                // empty state column.
                if(state.length() > 0){
                    OneRow.setText("");
                    twoRows.setText(name);
                    subtitle.setText(state);
                }else{
                    OneRow.setText(name);
                    twoRows.setText("");
                    subtitle.setText("");
                }

            }else{
                OneRow.setText(name);
                twoRows.setText("");
                subtitle.setText("");
            }



            used = true;
        }

        return used;
    }
}
