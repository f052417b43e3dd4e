package se.welriro.customtabs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import se.welriro.data.Newspaper;
import se.welriro.handler.DialogHandler;

/**
 * A window-less activity through which the custom tab's receivers show the add-bookmark dialog
 * (extra "addBookmark") or open a newspaper in a new custom tab.
 */
public class AlertDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Newspaper newspaper = (Newspaper) intent.getSerializableExtra("newspaper");
        if (intent.getBooleanExtra("addBookmark", false)) {
            // DialogHandler finishes this activity when the dialog closes.
            DialogHandler.addBookmarkDialog(this, newspaper.getName(), intent.getStringExtra("url"), newspaper);
        } else {
            CustomTabActivityHelper.startCustomTab(this, true, newspaper,
                    intent.getBooleanExtra("favorite", false),
                    intent.getBooleanExtra("bookmark", false),
                    intent.getBooleanExtra("translation", false));
            finish();
        }
    }
}
