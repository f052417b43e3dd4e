package se.welriro.server.params;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Paces the interstitial by the server's parameters: one is due when at least
 * interstitial_wait_count newspapers were opened since the last one, not counting the one being
 * opened, and at least interstitial_wait_minutes have passed since it was shown. A null
 * preferences means the default shared preferences of context, as in PreferenceHandler.
 */
public class ServerParametersHandler {

    /**
     * The server's parameter names, also the keys they are stored under.
     */
    public final static String INTERSTITIAL_WAIT_COUNT = "interstitial_wait_count";
    public final static String INTERSTITIAL_WAIT_MINUTES = "interstitial_wait_minutes";
    private final static int DEFAULT_WAIT_COUNT = 3;
    private final static int DEFAULT_WAIT_MINUTES = 5;

    /**
     * Newspapers opened since the last interstitial before the current one: -1 after a show (and
     * before the first newspaper), so the next opening counts 0.
     */
    private final static String SHARED_PREF_WAIT_COUNT = "interstitialWaitCount";
    private final static String SHARED_PREF_SHOWED_DATE = "interstitialShowedDate";

    /**
     * Called once per newspaper opened: counts it and answers whether an interstitial is due.
     */
    public static boolean showInterstitial(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int count = preferences.getInt(SHARED_PREF_WAIT_COUNT, -1) + 1;
        setInterstitialWaitCount(preferences, count, context);
        long waited = System.currentTimeMillis() - preferences.getLong(SHARED_PREF_SHOWED_DATE, 0);
        return count >= preferences.getInt(INTERSTITIAL_WAIT_COUNT, DEFAULT_WAIT_COUNT)
                && waited >= preferences.getInt(INTERSTITIAL_WAIT_MINUTES, DEFAULT_WAIT_MINUTES) * 60000L;
    }

    public static void setInterstitialAdShowedDate(SharedPreferences preferences, long date, Context context) {
        preferences = (preferences != null) ? preferences : PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(SHARED_PREF_SHOWED_DATE, date);
        editor.apply();
    }

    public static void setInterstitialWaitCount(SharedPreferences preferences, int count, Context context) {
        preferences = (preferences != null) ? preferences : PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(SHARED_PREF_WAIT_COUNT, count);
        editor.apply();
    }

    public static void setParameters(SharedPreferences preferences, int waitCount, int waitMinutes, Context context) {
        preferences = (preferences != null) ? preferences : PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(INTERSTITIAL_WAIT_COUNT, waitCount);
        editor.putInt(INTERSTITIAL_WAIT_MINUTES, waitMinutes);
        editor.apply();
    }
}
