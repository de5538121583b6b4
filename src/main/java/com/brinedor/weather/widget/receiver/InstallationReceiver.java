/*
 * Reacts to the system's package added and removed broadcasts, but only for the package
 * com.brinedor.temperature.weather. On its first install it records a preference flag, logs an
 * event, tells the widget through a broadcast, and, if AppStateHelper reports the app installed,
 * launches it and starts the periodic weather refresh. On its removal it logs an event and sends
 * the widget a broadcast that switches it back to its standalone state.
 */
package com.brinedor.weather.widget.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.brinedor.weather.widget.util.EventTracker;
import com.brinedor.weather.widget.util.AppStateHelper;
import com.brinedor.weather.widget.util.PreferenceUtils;

/**
 * Receiver that listens to application installation events.
 */
public class InstallationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Package broadcasts carry the package as a data URI, so without one there is nothing to
        // match against.
        if (intent == null || intent.getData() == null) {
            return;
        }

        String action = intent.getAction();
        // For a "package:" URI the scheme-specific part is the bare package name that the cases
        // below compare.
        String packageName = intent.getData().getSchemeSpecificPart();

        switch (action) {
            case Intent.ACTION_PACKAGE_ADDED:
                if ("com.brinedor.temperature.weather".equals(packageName)) {
                    // The flag is read and then set before anything else runs, so only the first
                    // ADDED event acts. For example, the first install finds false, stores true
                    // and launches the app; a later reinstall finds true and does nothing,
                    // although the REMOVED case still fires on each uninstall.
                    if(!PreferenceUtils.getBoolean(context, "first_installed", false)) {
                        PreferenceUtils.putBoolean(context, "first_installed",
                                true);
                        EventTracker.logEvent("\u6fc0\u6d3b\u5929\u6c14\u4e3bapp");
                        // The broadcast is picked up by WidgetProvider.onReceive, which swaps the
                        // widget's settings button and click target.
                        WidgetProvider.sendBroadcastAction(context,
                                "com.weather.widget.weatherclockwidgetroses.INSTALLED_MAINAPP");
                        //打开主天气app
                        if (AppStateHelper.isMainAppInstalled(context)) {
                            // A failure to get or start the launch intent is swallowed, so the
                            // refresh scheduling after the try still runs.
                            PackageManager packageManager = context.getPackageManager();
                            Intent openIntent = null;
                            try {
                                openIntent = packageManager.getLaunchIntentForPackage
                                        ("com.brinedor.temperature.weather");
                                openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                                .FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(openIntent);
                            } catch (Exception e) {
                            }
                            // Scheduling also requests weather data at once through
                            // WeatherClientService, so the widget fills in before the first alarm
                            // fires.
                            PeriodicRefreshReceiver.schedulePeriodicRefresh(context);
                        }
                    }
                }
                break;
            case Intent.ACTION_PACKAGE_REMOVED:
                // Unlike the ADDED case, this does not reset the "first_installed" flag.
                if ("com.brinedor.temperature.weather".equals(packageName)) {
                    EventTracker.logEvent("\u79fb\u9664\u4e3b\u5929\u6c14app");
                    WidgetProvider.sendBroadcastAction(context,
                                    "com.weather.widget.weatherclockwidgetroses.REMOVE_MAINAPP");
                }
                break;
        }
    }
}
