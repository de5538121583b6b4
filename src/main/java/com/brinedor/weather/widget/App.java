/*
 * Keeps a static reference to the running Application so code without a Context, such as
 * StatusChecker, can reach it. Registers the screen on/off receiver for the life of the process
 * and reads the main app's display settings through WeatherDataManager.
 */
package com.brinedor.weather.widget;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.brinedor.weather.WeatherDataManager;
import com.brinedor.weather.ipc.data.WeatherConfig;
import com.brinedor.weather.widget.receiver.ScreenListenerReceiver;

public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else runs; getInstance returns null until this line has run.
        instance = this;
        // Screen on and off reach only receivers registered at run time.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(new ScreenListenerReceiver(), filter);
    }

    public WeatherConfig getWeatherConfig() {
        return WeatherDataManager.getInstance(this).getWeatherConfig();
    }
}
