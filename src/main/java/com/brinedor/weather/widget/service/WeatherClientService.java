/*
 * A started service that turns each incoming action into one step. A data request reads the main
 * app's weather and rebroadcasts it, and a tap on the widget content or its settings icon opens
 * the main app. Every other action is passed on as a broadcast for the receivers. It does not
 * support binding, and START_NOT_STICKY keeps the system from restarting it after it is killed.
 */
package com.brinedor.weather.widget.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.brinedor.weather.WeatherDataManager;
import com.brinedor.weather.ipc.data.WeatherSetModel;
import com.brinedor.weather.widget.receiver.WidgetProvider;

/**
 * Receives the widget's click PendingIntents, the periodic alarm and the fetch requests.
 */
public class WeatherClientService extends Service {

    public static void startWithAction(Context context, String action) {
        context.startService(new Intent(context, WeatherClientService.class).setAction(action));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, WeatherClientService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        switch (action) {
            case "com.weather.widget.weatherclockwidgetrosesservice.REQUEST_WEATHER_DAT":
                WeatherSetModel weatherSetModel = WeatherDataManager.getInstance(this)
                        .getWeatherSetModel();
                // If the main app is missing or gives no answer, nothing is broadcast and the
                // widget keeps what it shows.
                if (weatherSetModel != null) {
                    sendBroadcast(new Intent(
                            "com.weather.widget.weatherclockwidgetroses.ACTION_UPDATE_WEATHER")
                            .putExtra("INTENT_KEY_DATA", weatherSetModel));
                }
                break;
            case "com.weather.widget.weatherclockwidgetroses.CLICK_WIDGET":
            case "com.weather.widget.weatherclockwidgetroses.CLICK_SETTING":
                // A content tap and a settings tap share this branch and both open the main app.
                new WidgetProvider().launchMainApp(this);
                break;
            default:
                // Refresh, skin and the periodic alarm are handled by the receivers.
                WidgetProvider.sendBroadcastAction(this, action);
        }
        // Each start does its work at once and does not need to be redone, so a killed service is
        // not restarted.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; callers use the static helpers above to start
        // the service.
        return null;
    }
}
