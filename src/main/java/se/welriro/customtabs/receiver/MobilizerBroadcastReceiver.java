/*
 * Flips a newspaper's mobilizer flag from a Custom Tab menu action and reopens the newspaper. The
 * bookmark and favorite extras pick the table, the new flag is written to the row with the
 * newspaper's id, and the same value is set on the Newspaper object. That object and both flags
 * then go to AlertDialogActivity, which starts a new tab with them and no translation.
 */
package se.welriro.customtabs.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import se.welriro.customtabs.AlertDialogActivity;
import se.welriro.data.Newspaper;
import se.welriro.database.MyContentProvider;

/**
 * Custom tab menu item: turns the newspaper's mobilizer on or off in its stored row (bookmark,
 * favorite or newspaper, in that precedence) and opens the newspaper again.
 */
public class MobilizerBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Newspaper newspaper = (Newspaper) intent.getSerializableExtra("newspaper");
        boolean favorite = intent.getBooleanExtra("favorite", false);
        boolean bookmark = intent.getBooleanExtra("bookmark", false);

        Uri u;
        // The id is used as a row id of the table the flags name; with both flags set, bookmarks
        // wins.
        if (bookmark) {
            u = Uri.withAppendedPath(MyContentProvider.CONTENT_URI_BOOKMARKS, String.valueOf(newspaper.getId()));
        } else if (favorite) {
            u = Uri.withAppendedPath(MyContentProvider.CONTENT_URI_FAVORITES, String.valueOf(newspaper.getId()));
        } else {
            u = Uri.withAppendedPath(MyContentProvider.CONTENT_URI, String.valueOf(newspaper.getId()));
        }

        ContentValues values = new ContentValues();
        // Y or y counts as on and is turned off as an empty string; any other value, null
        // included, counts as off and becomes Y.
        if (newspaper.getMobilizer() != null && newspaper.getMobilizer().equalsIgnoreCase("Y")) {
            values.put("mobilizer", "");
            newspaper.setMobilizer("");
        } else {
            values.put("mobilizer", "Y");
            newspaper.setMobilizer("Y");
        }
        context.getContentResolver().update(u, values, null, null);

        Intent open = new Intent(context, AlertDialogActivity.class);
        open.putExtra("newspaper", newspaper);
        open.putExtra("favorite", favorite);
        open.putExtra("bookmark", bookmark);
        // Needed because a receiver's context is not an activity.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(open);
    }
}
