package se.welriro.customtabs;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.obvovia.uk.newspaper.paid.R;

import se.welriro.BookmarkListActivity;
import se.welriro.NewspaperActivity;
import se.welriro.WebViewActivity;
import se.welriro.customtabs.receiver.BookmarkBroadcastReceiver;
import se.welriro.customtabs.receiver.MobilizerBroadcastReceiver;
import se.welriro.customtabs.receiver.ShareBroadcastReceiver;
import se.welriro.customtabs.receiver.TranslateBroadcastReceiver;
import se.welriro.data.Newspaper;
import se.welriro.handler.PreferenceHandler;
import se.welriro.theme.ThemeUtils;

/**
 * Opens a newspaper in a Chrome Custom Tab with share, translate, mobilizer and bookmark menu
 * items, or in the internal browser when no supporting browser exists.
 */
public class CustomTabActivityHelper {

    /**
     * Opens the URL on a Custom Tab if possible. Otherwise fallsback to opening it on a WebView.
     *
     * @param activity       The host activity.
     * @param customTabs     A CustomTabsIntent to be used if Custom Tabs is available.
     * @param finishActivity whether to clear the activities on top.
     * @param fallback       a CustomTabFallback to be used if Custom Tabs is not available.
     * @param newspaper      newspaper.
     * @param favorite       favorite.
     * @param bookmark       bookmark.
     * @param translation    translation.
     */
    private static void openCustomTab(Activity activity, CustomTabsIntent customTabs,
                                      boolean finishActivity,
                                      Newspaper newspaper, boolean favorite, boolean bookmark, boolean translation,
                                      CustomTabFallback fallback) {
        String packageName = CustomTabsHelper.getPackageNameToUse(activity);

        //If we cant find a package name, it means theres no browser that supports
        //Chrome Custom Tabs installed. So, we fallback to the WebView
        if (packageName == null) {
            // The browser preference is reset and the fallback opened only when a fallback is
            // given; with a null fallback nothing opens.
            if (fallback != null) {
                Toast.makeText(activity, activity.getString(R.string.chrome_custom_tabs_not_supported), Toast.LENGTH_LONG).show();

                /* Reset browser preference. */
                PreferenceHandler.setBrowser(null, activity, "0");
                fallback.openUri(activity, newspaper, favorite, bookmark);
            }
        } else {
            customTabs.intent.setPackage(packageName);

            if (finishActivity)
                customTabs.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            /* Based up on newspaper settings and Chrome Custom Tabs features (Google Translate, Google Mobilizer) we determine URL. */
            String url = newspaper.getUrl();
            if (translation) {
                url = WebViewActivity.TRANSLATE_URL + Uri.encode(newspaper.getUrl());
            }
            // Checked after translation, so a mobilizer newspaper always gets the mobilizer URL
            // and the translate wrapper is discarded.
            if (newspaper.getMobilizer() != null && newspaper.getMobilizer().equalsIgnoreCase("Y")) {
                url = WebViewActivity.MOBILIZER_URL + Uri.encode(newspaper.getUrl());
            }

            customTabs.intent.setData(Uri.parse(url));
            // Started for result with request code VIEW_NEWSPAPER, which the calling activity
            // receives in onActivityResult.
            activity.startActivityForResult(customTabs.intent, NewspaperActivity.VIEW_NEWSPAPER);
        }
    }

    /**
     * The flags are passed unchanged to the translate and mobilizer receivers and to the fallback.
     */
    public static void startCustomTab(Activity activity, boolean finishActivity, Newspaper newspaper, boolean favorite, boolean bookmark, boolean translation) {

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

        Intent share = new Intent(activity.getApplicationContext(), ShareBroadcastReceiver.class);
        // Share carries no extras, so reusing an existing matching PendingIntent with flags 0 is
        // harmless.
        PendingIntent pendingShareIntent = PendingIntent.getBroadcast(activity, 0, share, 0);
        builder.addMenuItem(activity.getString(R.string.share), pendingShareIntent);

        Intent translate = new Intent(activity.getApplicationContext(), TranslateBroadcastReceiver.class);
        translate.putExtra("newspaper", newspaper);
        translate.putExtra("bookmark", bookmark);
        translate.putExtra("favorite", favorite);
        // PendingIntent matching ignores extras, and all of these use request code 0.
        // FLAG_CANCEL_CURRENT replaces any older one so the receiver gets this newspaper, not a
        // previous one.
        PendingIntent pendingIntentTranslate = PendingIntent.getBroadcast(activity, 0, translate, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.addMenuItem(activity.getString(R.string.translateToggle), pendingIntentTranslate);

        Intent mobilizer = new Intent(activity.getApplicationContext(), MobilizerBroadcastReceiver.class);
        mobilizer.putExtra("newspaper", newspaper);
        mobilizer.putExtra("bookmark", bookmark);
        mobilizer.putExtra("favorite", favorite);
        PendingIntent pendingIntentMobilizer = PendingIntent.getBroadcast(activity, 0, mobilizer, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.addMenuItem(activity.getString(R.string.googleMobilizerToggle), pendingIntentMobilizer);

        Intent bookmarks = new Intent(activity.getApplicationContext(), BookmarkListActivity.class);
        bookmarks.putExtra("fromChromeCustomTabs", true);
        PendingIntent pendingIntentBookmarks = PendingIntent.getActivity(activity, 0, bookmarks, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.addMenuItem(activity.getString(R.string.bookmarks), pendingIntentBookmarks);

        Intent addBookmark = new Intent(activity.getApplicationContext(), BookmarkBroadcastReceiver.class);
        addBookmark.putExtra("newspaper", newspaper);
        PendingIntent pendingIntentAddBookmark = PendingIntent.getBroadcast(activity, 0, addBookmark, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.addMenuItem(activity.getString(R.string.add_bookmark), pendingIntentAddBookmark);

        builder.setToolbarColor(ContextCompat.getColor(activity, ThemeUtils.primaryColor));

        builder.enableUrlBarHiding();
        builder.setShowTitle(true);

        // A fallback is always supplied here, so without a Custom Tabs browser the internal
        // browser opens.
        openCustomTab(activity, builder.build(), finishActivity, newspaper, favorite, bookmark, translation, new WebviewFallback());
    }

    /**
     * To be used as a fallback to open the Uri in any given context if Custom Tabs is not available.
     */
    public interface CustomTabFallback {
        void openUri(Activity activity, Newspaper newspaper, boolean favorite, boolean bookmark);
    }
}
