package se.welriro;

import android.app.Application;

/**
 * The build's flavour decides what is shown: "paid" hides the ads, a "world" flavour shows the
 * country parts. The paid UK build is paid and one country.
 */
public class NewspaperApplication extends Application {

    public boolean isPaidVersion() {
        return BuildConfig.FLAVOR.contains("paid");
    }

    public boolean isWorldNewspaperVersion() {
        return BuildConfig.FLAVOR.contains("world");
    }
}
