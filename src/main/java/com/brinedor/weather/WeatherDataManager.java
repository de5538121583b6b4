package com.brinedor.weather;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.brinedor.weather.ipc.data.WeatherConfig;
import com.brinedor.weather.ipc.data.WeatherSetModel;

/**
 * The one place that asks the main weather app for what it holds, through its ContentProvider.
 * Both getters return null where the main app does not answer (not installed).
 */
public class WeatherDataManager {
    private static final Uri PROVIDER_URI =
            Uri.parse("content://com.brinedor.temperature.weather.provider");
    private static WeatherDataManager instance;

    private final Context context;

    private WeatherDataManager(Context context) {
        this.context = context;
    }

    public static synchronized WeatherDataManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new WeatherDataManager(appContext);
        }
        return instance;
    }

    public WeatherSetModel getWeatherSetModel() {
        Bundle answer = askMainApp();
        return answer == null ? null : answer.getParcelable("INTENT_KEY_DATA");
    }

    public WeatherConfig getWeatherConfig() {
        Bundle answer = askMainApp();
        return answer == null ? null : answer.getParcelable("INTENT_KEY_CONFIG");
    }

    private Bundle askMainApp() {
        try {
            Bundle answer = context.getContentResolver().call(PROVIDER_URI, "weather", null, null);
            if (answer != null) {
                answer.setClassLoader(WeatherSetModel.class.getClassLoader());
            }
            return answer;
        } catch (IllegalArgumentException e) {
            // A device throws this when no provider has the authority: the main app is missing.
            return null;
        }
    }
}
