package se.welriro.theme;

import android.app.Activity;
import android.content.res.TypedArray;
import android.util.TypedValue;

import com.obvovia.uk.newspaper.paid.R;

import java.util.Arrays;

import se.welriro.handler.PreferenceHandler;

/**
 * Applies the theme chosen in the theme preference. The preference values (R.array.theme_values)
 * and the styles (R.array.theme_styles) are parallel arrays.
 */
public class ThemeUtils {

    /**
     * Colour resource ids of the current theme, for views that the code colours itself. They hold
     * the default theme's colours until the first activity sets its theme.
     */
    public static int primaryColor = R.color.blue_primary;
    public static int primaryColorDark = R.color.blue_primary_dark;

    /**
     * Must run before setContentView. settingsScreen is true for the settings screens and false
     * for the main screens; every screen sets its own toolbar, so both take the same style.
     */
    public static void onActivityCreateSetTheme(Activity activity, boolean settingsScreen) {
        String[] values = activity.getResources().getStringArray(R.array.theme_values);
        // A stored value that is not in the list gets the default theme, the first one.
        int index = Math.max(0, Arrays.asList(values).indexOf(PreferenceHandler.getTheme(null, activity)));
        TypedArray styles = activity.getResources().obtainTypedArray(R.array.theme_styles);
        activity.setTheme(styles.getResourceId(index, R.style.AppTheme));
        styles.recycle();

        primaryColor = colorResource(activity, R.attr.colorPrimary);
        primaryColorDark = colorResource(activity, R.attr.colorPrimaryDark);
    }

    /**
     * Re-creates the activity, so it runs onActivityCreateSetTheme again with the stored theme.
     */
    public static void changeToTheme(Activity activity) {
        activity.recreate();
    }

    /**
     * The same as changeToTheme(activity): every screen is re-created the same way, whatever the
     * flag.
     */
    public static void changeToTheme(Activity activity, boolean settingsScreen) {
        changeToTheme(activity);
    }

    private static int colorResource(Activity activity, int attr) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId;
    }
}
