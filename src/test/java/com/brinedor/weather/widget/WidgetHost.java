package com.brinedor.weather.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brinedor.temperature.weather.WeatherProvider;
import com.brinedor.weather.ipc.data.WeatherConfig;
import com.brinedor.weather.ipc.data.WeatherSetModel;
import com.brinedor.weather.ipc.data.api.WeatherDailyModel;
import com.brinedor.weather.ipc.data.api.WeatherModel;
import com.brinedor.weather.widget.receiver.WidgetProvider;
import com.brinedor.weather.widget.service.WeatherClientService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part under Robolectric: what the main app, a launcher and the system do around the
 * widget.
 */
public class WidgetHost {
    public static final String MAIN_APP = "com.brinedor.temperature.weather";

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers the stand-in main-app provider, answering with set and config. */
    public static void mainAppHolds(WeatherSetModel set, WeatherConfig config) {
        WeatherProvider.weatherSetModel = set;
        WeatherProvider.weatherConfig = config;
        Robolectric.setupContentProvider(WeatherProvider.class, MAIN_APP + ".provider");
    }

    /** Installs the main app's package with its launcher activity. */
    public static void installMainApp() {
        ShadowPackageManager packageManager = shadowOf(app().getPackageManager());
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = MAIN_APP;
        packageManager.installPackage(packageInfo);
        ComponentName main = new ComponentName(MAIN_APP, MAIN_APP + ".MainActivity");
        packageManager.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, filter);
    }

    /** Places one widget instance, as a launcher does; Robolectric calls its onUpdate. */
    public static int placeWidget() {
        return shadowOf(AppWidgetManager.getInstance(app()))
                .createWidget(WidgetProvider.class, R.layout.weather_widget);
    }

    public static View widget(int id) {
        return shadowOf(AppWidgetManager.getInstance(app())).getViewFor(id);
    }

    /** The widget drawn anew from what the host stored, as after a rotation or a launcher restart. */
    public static View redrawn(int id) {
        ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(app()));
        manager.reconstructWidgetViewAsIfPhoneWasRotated(id);
        return manager.getViewFor(id);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Delivers the pending broadcasts and runs every service start that was asked for (Robolectric
     * only records them), until none is left. Returns the actions that ran.
     */
    public static List<String> runServices() {
        List<String> actions = new ArrayList<>();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            actions.add(intent.getAction());
            Robolectric.buildService(WeatherClientService.class, intent).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return actions;
    }

    /** A city's weather with the given number of days, today first. */
    public static WeatherSetModel weather(String city, int days) {
        List<WeatherDailyModel.WeatherDailyInfo> daily = new ArrayList<>();
        for (int i = 0; i < days; i++) {
            daily.add(new WeatherDailyModel.WeatherDailyInfo(1798675200L + i * 86400L,
                    20 + i, 10 + i, 2 * i + 1));
        }
        return new WeatherSetModel(new WeatherModel(city, "Light rain", 11, 15.5),
                new WeatherDailyModel(daily));
    }
}
