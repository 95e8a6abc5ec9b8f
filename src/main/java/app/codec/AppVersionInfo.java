/*
 * Reads the installed package's version name from the PackageManager.
 */
package app.codec;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version.
 */
public final class AppVersionInfo {

    public final String versionName;

    private AppVersionInfo(String versionName) {
        this.versionName = versionName;
    }

    public static AppVersionInfo get(Context context) {
        try {
            // The lookup uses the app's own package name.
            return new AppVersionInfo(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package can't be found, the version name is the empty string, never null from
            // this path.
            return new AppVersionInfo("");
        }
    }
}
