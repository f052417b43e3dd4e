/*
 * Finds the browser a Custom Tab can open in: it lists the activities that can view a web URL and
 * returns the first whose package also answers the Custom Tabs service action.
 */
package se.welriro.customtabs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsService;

import java.util.List;

public class CustomTabsHelper {

    /**
     * @return the package of the first browser that also offers the Custom Tabs service, or null.
     */
    public static String getPackageNameToUse(Context context) {
        PackageManager pm = context.getPackageManager();
        // Any http URL would do, since it only serves to list the installed browsers.
        Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        List<ResolveInfo> browsers = pm.queryIntentActivities(activityIntent, 0);
        for (ResolveInfo info : browsers) {
            Intent serviceIntent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (pm.resolveService(serviceIntent, 0) != null) {
                return info.activityInfo.packageName;
            }
        }
        // Reached when no browser supports Custom Tabs, and also when no browser is installed.
        return null;
    }
}
