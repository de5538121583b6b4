package com.brinedor.weather.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;

import com.brinedor.weather.widget.receiver.WidgetProvider;

public class StatusChecker {
    /**
     * True while at least one instance of the widget is placed.
     */
    public static boolean isEnabled() {
        App app = App.getInstance();
        return AppWidgetManager.getInstance(app)
                .getAppWidgetIds(new ComponentName(app, WidgetProvider.class)).length > 0;
    }
}
