/*
 * On each screen-on broadcast, refreshes the widget at most once every ten minutes, keeping the
 * last refresh time in the "screen_on" preference. If AppStateHelper says the main app is missing,
 * it sends the widget the refresh-click broadcast. Otherwise it reschedules the periodic refresh,
 * which also requests data at once.
 */
package com.brinedor.weather.widget.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinedor.weather.widget.util.AppStateHelper;
import com.brinedor.weather.widget.util.PreferenceUtils;

public class ScreenListenerReceiver extends BroadcastReceiver {
    private static final String TAG = "ScreenListenerReceiver";
    /**
     * Ten minutes between screen-on refreshes.
     */
    private static final long MIN_REFRESH_INTERVAL_MILLIS = 10 * PeriodicRefreshReceiver.ONE_MINUTE_MILLIS;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both a missing intent and a missing action are dropped before the switch, which would
        // not accept a null string.
        if (intent == null || intent.getAction() == null)
            return;
        String action = intent.getAction();

        switch (action) {
            case Intent.ACTION_SCREEN_ON:
                refreshOnScreenOn(context);
                break;
            // Screen off is matched but does nothing.
            case Intent.ACTION_SCREEN_OFF:
                break;
        }
    }

    private void refreshOnScreenOn(Context context) {

        // The default of 0 makes the first screen-on after install always pass the throttle.
        long lastRefreshMillis = PreferenceUtils.getLong(context,
                "screen_on",
                0L);

        long nowMillis = System.currentTimeMillis();
        // For example, a last refresh at 1,000,000 ms and now at 1,300,000 ms gives 300,000, less
        // than 600,000, so it returns. Now at 1,700,000 ms gives 700,000, so it goes on.
        if (nowMillis - lastRefreshMillis < MIN_REFRESH_INTERVAL_MILLIS)
            return;

        // The time is stored before the refresh work, so even a failed refresh starts a new
        // ten-minute wait.
        PreferenceUtils.putLong(context,
                "screen_on",
                nowMillis);

        // Without the main app, the CLICK_REFRESH broadcast reaches WidgetProvider.onReceive,
        // which shows the spinner and schedules the refresh itself.
        if (!AppStateHelper.isMainAppInstalled(context)) {
            WidgetProvider.sendBroadcastAction(context,
                            "com.weather.widget.weatherclockwidgetroses.CLICK_REFRESH");
        } else {
            PeriodicRefreshReceiver.schedulePeriodicRefresh(context);
        }
    }
}
