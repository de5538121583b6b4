/*
 * Host code, not the widget's: Robolectric's AppWidgetManager does nothing on
 * updateAppWidget(ComponentName, RemoteViews); a launcher applies it to every placed instance, and
 * so does this shadow (named in robolectric.properties).
 */
package com.brinedor.weather.widget.host;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Implements(AppWidgetManager.class)
public class LauncherAppWidgetManager extends ShadowAppWidgetManager {
    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
