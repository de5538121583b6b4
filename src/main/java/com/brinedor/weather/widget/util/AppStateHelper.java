package com.brinedor.weather.widget.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppStateHelper {
    public static boolean isMainAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.brinedor.temperature.weather", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The main app is the only source of weather, so a refresh needs it.
     */
    public static boolean canRefresh(Context context) {
        return isMainAppInstalled(context);
    }
}
