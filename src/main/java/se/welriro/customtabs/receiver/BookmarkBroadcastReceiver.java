package se.welriro.customtabs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import se.welriro.customtabs.AlertDialogActivity;

/**
 * Custom tab menu item: asks for a name and stores the page shown as a bookmark.
 */
public class BookmarkBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent dialog = new Intent(context, AlertDialogActivity.class);
        dialog.putExtra("addBookmark", true);
        dialog.putExtra("newspaper", intent.getSerializableExtra("newspaper"));
        dialog.putExtra("url", intent.getDataString());
        dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(dialog);
    }
}
