/*
 * Decides at each launch whether to ask the user to rate the app, keeping its counters in the
 * private "rate_app" preferences. app_launched counts launches and records the first launch time.
 * It shows the dialog once there have been at least 10 launches and 15 days have passed since that
 * time. The dialog's buttons either stop all future prompts or restart both counters, all through
 * the editor passed in from app_launched.
 */
package se.welriro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.obvovia.uk.newspaper.paid.R;

public class AppRater {

    private final static int LAUNCH_UNTIL_PROMPT = 10; // 10 launches
    private final static long DAYS_UNTIL_PROMPT = 15; // 15 days

    public static void app_launched(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
        // Once "dontshowagain" is set, nothing is counted or written again.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }


        SharedPreferences.Editor editor = prefs.edit();

        // Increment/get launch count
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_first_launch", 0);
        // A stored 0 means no first launch is recorded yet, so the first call stores the current
        // time.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_first_launch", date_firstLaunch);
        }

        boolean launchCheck = launch_count >= LAUNCH_UNTIL_PROMPT;
        // Fifteen days is 15*24*60*60*1000 = 1,296,000,000 ms; DAYS_UNTIL_PROMPT is a long, so the
        // product is computed in long arithmetic.
        boolean datecheck = System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000);

        // Show dialog
        if (launchCheck && datecheck) {
            showRateDialog(context, editor);
        }

        // Commits the launch count and first-launch time even when no dialog is shown; button
        // handlers commit again on the same editor later.
        editor.commit();
    }


    /**
     * Restarts the window from now with a launch count of 0, so another prompt needs 10 more
     * launches and 15 more days.
     */
    public static void resetLaunchParameters(SharedPreferences.Editor editor) {
        editor.putLong("date_first_launch", System.currentTimeMillis());
        editor.putLong("launch_count", 0);
        editor.commit();
    }

    public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        final String appPackage = context.getApplicationInfo().packageName;
        final Dialog dialog = new Dialog(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so the back key doesn't dismiss the dialog and one of the three buttons
        // must be chosen.
        builder.setMessage(context.getString(R.string.rate_app_message))
                .setTitle(context.getString(R.string.rateapp)).setIcon(context.getApplicationInfo().icon).setCancelable(false)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        editor.putBoolean("dontshowagain", true);
                        editor.commit();
                        // Opens the store listing for this app's own package through a market:
                        // URI.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
                        dialogInterface.dismiss();
                    }
                })
                .setNeutralButton(R.string.later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        resetLaunchParameters(editor);
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (editor != null) {
                            editor.putBoolean("dontshowagain", true);
                            editor.commit();
                        }
                        dialogInterface.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
