/*
 * Reopens the newspaper with translation toggled by the URL shown. If that URL already starts with
 * WebViewActivity's translate URL, the reopening asks for no translation, otherwise for one. The
 * newspaper and its favorite and bookmark flags pass unchanged to AlertDialogActivity.
 */
package se.welriro.customtabs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import se.welriro.WebViewActivity;
import se.welriro.customtabs.AlertDialogActivity;

/**
 * Custom tab menu item: opens the newspaper again translated, or untranslated when the page
 * shown is already the translation.
 */
public class TranslateBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getDataString();
        // A missing URL counts as not translated, so translation is requested.
        boolean translated = url != null && url.startsWith(WebViewActivity.TRANSLATE_URL);

        Intent open = new Intent(context, AlertDialogActivity.class);
        open.putExtra("newspaper", intent.getSerializableExtra("newspaper"));
        open.putExtra("favorite", intent.getBooleanExtra("favorite", false));
        open.putExtra("bookmark", intent.getBooleanExtra("bookmark", false));
        open.putExtra("translation", !translated);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(open);
    }
}
