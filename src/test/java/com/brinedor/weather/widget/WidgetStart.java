package com.brinedor.weather.widget;

import static com.brinedor.weather.widget.WidgetHost.text;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.weather.ipc.data.WeatherConfig;
import com.brinedor.weather.widget.receiver.WidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the widget in its host (README: mvn -q test -Dtest=WidgetStart): the main app holds the
 * weather of a city, the widget is placed, the system sends what it sends on placing, and what the
 * widget then shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetStart {
    @Test
    public void start() {
        WidgetHost.mainAppHolds(WidgetHost.weather("Lisbon", 5), new WeatherConfig(0));
        WidgetHost.installMainApp();
        int id = WidgetHost.placeWidget();
        ComponentName provider = new ComponentName(WidgetHost.app(), WidgetProvider.class);
        WidgetHost.app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED)
                .setComponent(provider));
        WidgetHost.app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        WidgetHost.runServices();

        View widget = WidgetHost.widget(id);
        System.out.println(text(widget, R.id.city) + ": " + text(widget, R.id.weather_des)
                + ", today " + text(widget, R.id.max_min));
        ViewGroup rows = widget.findViewById(R.id.linearLayout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            System.out.println(text(row, R.id.item_week) + "  " + text(row, R.id.item_temp));
        }
    }
}
