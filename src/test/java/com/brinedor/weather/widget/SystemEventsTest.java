/*
 * Robolectric tests for system broadcasts. When the main app's package is added, the widget shows
 * the settings icon and opens the main app once. When the package is removed, the widget shows the
 * logo. When the screen turns on twice in a row, the widget fetches data once.
 */
package com.brinedor.weather.widget;

import static com.brinedor.weather.widget.WeatherPathTest.REQUEST;
import static com.brinedor.weather.widget.WidgetHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.brinedor.weather.widget.receiver.InstallationReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The main app installed or removed, and the screen turned on. */
@RunWith(RobolectricTestRunner.class)
public class SystemEventsTest {

    /**
     * Robolectric registers manifest receivers by their actions only, so a broadcast with a data
     * URI matches none of them: the system's package broadcast is addressed to the receiver.
     */
    private static void send(String action) {
        // The data URI names the main app, as the system's package broadcasts do.
        app().sendBroadcast(new Intent(action, Uri.parse("package:" + WidgetHost.MAIN_APP))
                .setComponent(new ComponentName(app(), InstallationReceiver.class)));
        // Delivers the broadcast and runs whatever it posts before the assertions read the widget.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int settingIcon(int widgetId) {
        ImageView setting = WidgetHost.redrawn(widgetId).findViewById(R.id.iv_setting);
        // Reads the icon from a redraw, so the check covers what the host stored and not just the
        // live view.
        return shadowOf(setting.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void firstInstallOfTheMainAppShowsSettingsAndLaunchesItOnce() {
        // The widget is placed before the main app exists, so the install reaches a widget that is
        // already shown.
        int id = WidgetHost.placeWidget();
        WidgetHost.installMainApp();
        send(Intent.ACTION_PACKAGE_ADDED);
        assertEquals(R.mipmap.icon_settings, settingIcon(id));
        assertEquals(WidgetHost.MAIN_APP,
                shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());

        // A second install broadcast opens nothing, so only the first one launches the main app.
        send(Intent.ACTION_PACKAGE_ADDED);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void removalOfTheMainAppShowsTheLogo() {
        int id = WidgetHost.placeWidget();
        // No install comes first; the removal broadcast alone sets the logo.
        send(Intent.ACTION_PACKAGE_REMOVED);
        assertEquals(R.mipmap.weather_logo, settingIcon(id));
    }

    @Test
    public void screenOnFetchesAtMostOnceInTenMinutes() {
        WidgetHost.installMainApp();
        WidgetHost.placeWidget();
        // Drains the fetch queued by placement, so only fetches caused by the screen turning on
        // are counted.
        WidgetHost.runServices();
        // These reach the receiver that App registers at run time; the second arrives right after
        // the first.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(1, Collections.frequency(WidgetHost.runServices(), REQUEST));
    }
}
