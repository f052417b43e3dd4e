/*
 * Starts the in-app browser for a newspaper and expects a result back under the request code
 * VIEW_NEWSPAPER.
 */
package se.welriro.handler;

import android.app.Activity;
import android.content.Intent;

import se.welriro.NewspaperActivity;
import se.welriro.WebViewActivity;
import se.welriro.data.Newspaper;

public class IntentHandler {

    /**
     * Opens the newspaper in WebViewActivity; the flags tell it which table holds the id.
     */
    public static void startInternalBrowser(Activity activity, Newspaper newspaper, boolean favorite, boolean bookmark) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("id", newspaper.getId());
        intent.putExtra("favorite", favorite);
        intent.putExtra("bookmark", bookmark);
        // Passing null preferences makes PreferenceHandler use the activity's default shared
        // preferences.
        intent.putExtra("mobileSite", PreferenceHandler.mobileSite(null, activity));
        activity.startActivityForResult(intent, NewspaperActivity.VIEW_NEWSPAPER);
    }
}
