/*
 * Robolectric tests of the weather path. The widget asks WeatherClientService for data, the
 * service reads the main app's provider and broadcasts the result, and the widget draws the city,
 * description, icon, today's temperatures and forecast rows in the unit the config names. Other
 * tests cover a fetch without the main app, the first draw, fetch and 30-minute alarm when a
 * widget is placed, and the icon id mapping.
 */
package com.brinedor.weather.widget;

import static com.brinedor.weather.widget.WidgetHost.app;
import static com.brinedor.weather.widget.WidgetHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinedor.temperature.weather.WeatherProvider;
import com.brinedor.weather.ipc.data.WeatherConfig;
import com.brinedor.weather.widget.receiver.WidgetProvider;
import com.brinedor.weather.widget.service.WeatherClientService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The weather fetched from the main app and drawn on the widget. */
@RunWith(RobolectricTestRunner.class)
public class WeatherPathTest {
    /**
     * Shared with the other test classes; it must equal the action string WeatherClientService
     * switches on.
     */
    static final String REQUEST = "com.weather.widget.weatherclockwidgetrosesservice.REQUEST_WEATHER_DAT";

    @Test
    public void fetchDrawsTheMainAppsWeatherInEitherUnit() {
        // The widget is placed before the provider holds data. The fetch it queues runs only
        // inside runServices, after the provider is registered, so the drawn weather comes from
        // the provider.
        int id = WidgetHost.placeWidget();
        WidgetHost.mainAppHolds(WidgetHost.weather("Lisbon", 6), new WeatherConfig(0));
        assertEquals(REQUEST, WidgetHost.runServices().get(0));

        View widget = WidgetHost.widget(id);
        assertEquals("Lisbon", text(widget, R.id.city));
        assertEquals("Light rain", text(widget, R.id.weather_des));
        assertEquals(View.GONE, widget.findViewById(R.id.loading_error).getVisibility());
        ImageView icon = widget.findViewById(R.id.icon_weather);
        // The current icon id 11 from WidgetHost.weather maps to the rain image.
        assertEquals(R.mipmap.rain, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertNotNull(((ImageView) widget.findViewById(R.id.temp)).getDrawable());
        // Today's entry, day 0, has max 20 and min 10.
        assertEquals("20°/10°", text(widget, R.id.max_min));
        ViewGroup rows = widget.findViewById(R.id.linearLayout);
        // Six days are held, but only four rows are drawn.
        assertEquals(4, rows.getChildCount());
        // The row at index 3 shows 24/14, which is day 4 (20 + 4, 10 + 4). So the rows start with
        // tomorrow, and today appears only in max_min.
        assertEquals("24°/14°", text(rows.getChildAt(3), R.id.item_temp));

        // Unit 1 selects Fahrenheit; the next fetch reads the changed config.
        WeatherProvider.weatherConfig = new WeatherConfig(1);
        WeatherClientService.startWithAction(app(), REQUEST);
        WidgetHost.runServices();
        // 20 °C and 10 °C become 68 and 50.
        assertEquals("68°/50°", text(widget, R.id.max_min));
        // The second fetch replaces the rows instead of adding to them, so the count stays 4 and
        // does not grow to 8.
        assertEquals(4, rows.getChildCount());
        // Day 4: 24 °C is 75.2 °F and 14 °C is 57.2 °F, shown as 75 and 57.
        assertEquals("75°/57°", text(rows.getChildAt(3), R.id.item_temp));

        View redrawn = WidgetHost.redrawn(id);
        assertEquals("68°/50°", text(redrawn, R.id.max_min));
        assertEquals(4, ((ViewGroup) redrawn.findViewById(R.id.linearLayout)).getChildCount());
        ImageView setting = redrawn.findViewById(R.id.iv_setting);
        // The main app's package was never installed in this test, only its provider, so the
        // settings spot shows the logo.
        assertEquals(R.mipmap.weather_logo, shadowOf(setting.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void fetchWithoutTheMainAppBroadcastsNothing() {
        WeatherClientService.startWithAction(app(), REQUEST);
        // With no provider registered, only the request runs.
        assertEquals(List.of(REQUEST), WidgetHost.runServices());
        // No broadcast of any kind is sent.
        assertTrue(shadowOf(app()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void placingDrawsWhatTheMainAppHoldsFetchesAndArmsTheAlarm() {
        WidgetHost.mainAppHolds(WidgetHost.weather("Porto", 3), new WeatherConfig(0));
        int id = WidgetHost.placeWidget();
        // The provider holds data before placement, so the first draw already shows the city.
        assertEquals("Porto", text(WidgetHost.widget(id), R.id.city));
        // Placement also queues a fetch; getNextStartedService removes it from the queue, so the
        // check below sees only the fetch that enabling causes.
        assertEquals(REQUEST, shadowOf(app()).getNextStartedService().getAction());

        // The system sends this when the first instance is placed; it is addressed to the
        // provider.
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED)
                .setComponent(new ComponentName(app(), WidgetProvider.class)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(REQUEST, shadowOf(app()).getNextStartedService().getAction());
        AlarmManager alarmManager = app().getSystemService(AlarmManager.class);
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
        // One repeating alarm every 30 × 60 × 1000 = 1,800,000 ms.
        assertEquals(30 * 60 * 1000L, shadowOf(alarmManager).getNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void weatherIconsMapSharedIdsAndFallBackToClear() {
        WidgetProvider provider = new WidgetProvider();
        // Several ids share an image: 15 and 18 both map to snow.
        assertEquals(R.mipmap.brokenclouds, provider.getWeatherIconRes(7));
        assertEquals(R.mipmap.snow, provider.getWeatherIconRes(15));
        assertEquals(R.mipmap.snow, provider.getWeatherIconRes(18));
        assertEquals(R.mipmap.tstorms, provider.getWeatherIconRes(16));
        assertEquals(R.mipmap.rain, provider.getWeatherIconRes(19));
        // Ids with no image of their own, here 0 and 20, fall back to clear.
        assertEquals(R.mipmap.clear, provider.getWeatherIconRes(0));
        assertEquals(R.mipmap.clear, provider.getWeatherIconRes(20));
    }
}
