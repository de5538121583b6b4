/*
 * Drives the widget's periodic weather refresh. schedulePeriodicRefresh asks WeatherClientService
 * for data at once and replaces a repeating 30 minute alarm. cancelPeriodicRefresh removes that
 * alarm. onReceive turns a PERIODIC_ALARM_ACTION intent into the same service request, but only
 * while StatusChecker and AppStateHelper allow it. Other receivers and WidgetProvider call the two
 * static methods, and some classes reuse the time constants.
 */
package com.brinedor.weather.widget.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.brinedor.weather.widget.util.AppStateHelper;
import com.brinedor.weather.widget.StatusChecker;
import com.brinedor.weather.widget.service.WeatherClientService;

/**
 * This class listens to the periodic alarm to refresh weather data
 */
public class PeriodicRefreshReceiver extends BroadcastReceiver {

    // alarms
    public static final String PERIODIC_ALARM_ACTION = "com.weather.widget.weatherclockwidgetroses.receiver.action.widget.PERIODIC_ALARM";

    // used for unit conversion
    public static final int ONE_SECOND_MILLIS = 1000;
    /**
     * 60 * 1000 = 60,000 ms.
     */
    public static final int ONE_MINUTE_MILLIS = 60 * ONE_SECOND_MILLIS;
    /**
     * 60 * 60,000 = 3,600,000 ms, which still fits in an int.
     */
    public static final int ONE_HOUR_MILLIS = 60 * ONE_MINUTE_MILLIS;
    /**
     * 1000 * 1000 is computed as an int, 1,000,000, and then widened to long.
     */
    public static final long MILLION_LONG = 1000 * 1000;

    @Override
    public void onReceive(Context context, Intent intent) {
        // These gates are checked before the intent, so a disabled state drops even a valid alarm.
        if (!StatusChecker.isEnabled() ||
            !AppStateHelper.canRefresh(context)) {
            return;
        }

        if (intent == null)
            return;

        String action = intent.getAction();
        if (action == null)
            return;

        // Only the alarm action leads to a request; any other action is ignored.
        switch (action) {
            case PERIODIC_ALARM_ACTION:
                WeatherClientService.startWithAction(context,
                        "com.weather.widget.weatherclockwidgetrosesservice.REQUEST_WEATHER_DAT");
                break;
            default:
                return;
        }
    }

    public static void schedulePeriodicRefresh(Context context) {
        if (!StatusChecker.isEnabled()) {
            return;
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Each call to schedule also asks for fresh data right away, so every caller of
        // schedulePeriodicRefresh triggers one immediate request.
        WeatherClientService.startWithAction(context,
                "com.weather.widget.weatherclockwidgetrosesservice.REQUEST_WEATHER_DAT");

        // The alarm target is WeatherClientService with PERIODIC_ALARM_ACTION, not this receiver.
        // With request code 0 and this same intent, every call resolves to the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getService(context,
                0 /* no requestCode */,
                new Intent(context, WeatherClientService.class).setAction(PERIODIC_ALARM_ACTION),
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The existing alarm is cancelled first, so repeated calls leave one alarm rather than
        // stacking them.
        alarmManager.cancel(pendingIntent);
        // 30 * 60,000 = 1,800,000 ms between refreshes.
        long alarmInterval = 30 * ONE_MINUTE_MILLIS;
        // The first alarm fires one interval from now. Elapsed realtime keeps counting during
        // sleep, and the WAKEUP type wakes the device when it fires.
        long elapsedRealTimePlusInterval = SystemClock.elapsedRealtime() + alarmInterval;
        // With inexact repeating the system may shift or batch the alarms, so refreshes are about
        // 30 minutes apart, not exactly.
        alarmManager.setInexactRepeating(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                elapsedRealTimePlusInterval,
                alarmInterval,
                pendingIntent);
    }

    public static void cancelPeriodicRefresh(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The PendingIntent must match the scheduling one by intent, target and request code for
        // cancel to find the alarm. FLAG_CANCEL_CURRENT also cancels the existing PendingIntent
        // itself.
        PendingIntent pendingIntent = PendingIntent.getService(context,
                0 /* no requestCode */,
                new Intent(context, WeatherClientService.class).setAction(PERIODIC_ALARM_ACTION),
                PendingIntent.FLAG_CANCEL_CURRENT);

        alarmManager.cancel(pendingIntent);
    }
}
