/*
 * Host code, not the widget's: Robolectric's AppWidgetManager does nothing on
 * partiallyUpdateAppWidget(int[], RemoteViews). As the system does, this shadow (named in
 * robolectric.properties) merges the views into the ones it stores for each widget (the first become
 * the stored ones) and has the launcher show what is stored.
 */
package com.brinedor.weather.widget.host;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.HashMap;
import java.util.Map;

@Implements(AppWidgetManager.class)
public class LauncherAppWidgetManager extends ShadowAppWidgetManager {
    private final Map<Integer, RemoteViews> stored = new HashMap<>();

    @Implementation
    protected synchronized void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
        for (int appWidgetId : appWidgetIds) {
            RemoteViews earlier = stored.putIfAbsent(appWidgetId, views);
            if (earlier != null) {
                earlier.mergeRemoteViews(views);
            }
            updateAppWidget(appWidgetId, stored.get(appWidgetId));
        }
    }
}
