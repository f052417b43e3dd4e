package se.welriro.customtabs;

import android.app.Activity;

import se.welriro.data.Newspaper;
import se.welriro.handler.IntentHandler;

/**
 * This is a fallback for opening URI in the internal browser in case Custom Tabs is not available.
 */
public class WebviewFallback implements CustomTabActivityHelper.CustomTabFallback {
    @Override
    public void openUri(Activity activity, Newspaper newspaper, boolean favorite, boolean bookmark) {
        // Passes favorite and bookmark unchanged so the internal browser opens in the same state.
        IntentHandler.startInternalBrowser(activity, newspaper, favorite, bookmark);
    }
}
