/*
 * Robolectric tests that tap the widget's views and fire its alarm. Each test then runs the
 * service starts this causes through WidgetHost.runServices and checks the recorded actions and
 * the widget as drawn or redrawn. Every test starts from one placed widget, with the main app
 * installed and holding five days of Lisbon weather in Celsius. Taps reach WeatherClientService,
 * which handles them itself or passes them on as broadcasts to the receivers.
 */
package com.brinedor.weather.widget;

import static com.brinedor.weather.widget.WeatherPathTest.REQUEST;
import static com.brinedor.weather.widget.WidgetHost.app;
import static com.brinedor.weather.widget.WidgetHost.text;
import static com.brinedor.weather.widget.receiver.PeriodicRefreshReceiver.PERIODIC_ALARM_ACTION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.brinedor.weather.ipc.data.WeatherConfig;
import com.brinedor.weather.widget.receiver.WidgetProvider;
import com.brinedor.weather.widget.service.WeatherClientService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

/** The widget's clicks and the alarm, through WeatherClientService. */
@RunWith(RobolectricTestRunner.class)
public class ClickAndAlarmTest {
    private static final String ACTIONS = "com.weather.widget.weatherclockwidgetroses.";
    private int id;
    private View widget;

    @Before
    public void placeWidgetWithWeather() {
        WidgetHost.installMainApp();
        // Unit 0 selects Celsius.
        WidgetHost.mainAppHolds(WidgetHost.weather("Lisbon", 5), new WeatherConfig(0));
        id = WidgetHost.placeWidget();
        widget = WidgetHost.widget(id);
        // Placing the widget queues a fetch; running it here empties the service queue, so each
        // test sees only the actions its own tap or alarm causes.
        WidgetHost.runServices();
    }

    @Test
    public void refreshShowsTheSpinnerFetchesAndRestoresTheIcon() throws InterruptedException {
        widget.findViewById(R.id.iv_refresh).performClick();
        // The refresh tap runs first in the service and is rebroadcast; the receiver then queues
        // the fetch, so both actions run in this order.
        assertEquals(List.of(ACTIONS + "CLICK_REFRESH", REQUEST), WidgetHost.runServices());
        widget = WidgetHost.redrawn(id);
        assertEquals("Lisbon", text(widget, R.id.city));
        // Right after the fetch, the redraw from stored state shows the spinner in place of the
        // refresh icon.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.progress).getVisibility());
        assertEquals(View.INVISIBLE, widget.findViewById(R.id.iv_refresh).getVisibility());

        // The spinner is cleared later, after a delay, so the loop polls up to 70 times at 100 ms
        // (about 7 seconds) before the assertions below decide.
        for (int i = 0; i < 70 && widget.findViewById(R.id.progress).getVisibility() != View.GONE; i++) {
            Thread.sleep(100);
        }
        assertEquals(View.GONE, widget.findViewById(R.id.progress).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.iv_refresh).getVisibility());
        // After the icon comes back, a redraw still shows the city, so restoring the icon left the
        // weather content in place.
        assertEquals("Lisbon", text(WidgetHost.redrawn(id), R.id.city));
    }

    @Test
    public void skinDrawsTheStoredBackgroundScaledDownAndNoPathChangesNothing() throws Exception {
        ImageView background = widget.findViewById(R.id.widget_background);
        widget.findViewById(R.id.iv_skin).performClick();
        WidgetHost.runServices();
        // With no stored path, a skin tap leaves the background empty.
        assertNull(background.getDrawable());

        File file = File.createTempFile("skin", ".png");
        // A blank 80×60 PNG, written to a real file so the app can decode it from its path.
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", file);
        // Uses the same file name and key that the app reads the skin path from; commit writes it
        // before the next tap.
        app().getSharedPreferences("widget_preferences", 0).edit()
                .putString("KEY_LASTEST_WIDGET_BACKGROUND", file.getPath()).commit();
        widget.findViewById(R.id.iv_skin).performClick();
        WidgetHost.runServices();
        Bitmap bitmap = ((BitmapDrawable) background.getDrawable()).getBitmap();
        // 80×60 scaled to 40×30 shows the stored image is drawn at half size.
        assertEquals(40, bitmap.getWidth());
        assertEquals(30, bitmap.getHeight());
        // Changing the skin leaves the weather content in a redraw.
        assertEquals("Lisbon", text(WidgetHost.redrawn(id), R.id.city));
    }

    @Test
    public void alarmFetchesOnlyWhileTheMainAppIsInstalled() {
        ShadowAlarmManager alarms = shadowOf(app().getSystemService(AlarmManager.class));
        // Placing the widget armed a repeating alarm; peek leaves it scheduled, so the same alarm
        // can be fired again after the package is removed.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // While the main app is installed, the alarm action leads to a fetch.
        assertEquals(List.of(PERIODIC_ALARM_ACTION, REQUEST), WidgetHost.runServices());

        shadowOf(app().getPackageManager()).deletePackage(WidgetHost.MAIN_APP);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // With the package gone, the alarm still arrives but no fetch follows.
        assertEquals(List.of(PERIODIC_ALARM_ACTION), WidgetHost.runServices());
    }

    @Test
    public void contentAndSettingsTapsLaunchTheMainApp() {
        // The content area and the settings icon both go through the same service branch.
        for (int view : new int[]{R.id.relativeLayout, R.id.iv_setting}) {
            widget.findViewById(view).performClick();
            WidgetHost.runServices();
            // getNextStartedActivity removes the launch it returns, so each pass checks only the
            // launch caused by its own tap.
            Intent launch = shadowOf(app()).getNextStartedActivity();
            assertEquals(WidgetHost.MAIN_APP, launch.getComponent().getPackageName());
        }
    }

    @Test
    public void removingTheLastWidgetStopsTheServiceAndCancelsTheAlarm() {
        // The system sends this to the provider when the last instance is removed; setComponent
        // addresses it there directly.
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
                .setComponent(new ComponentName(app(), WidgetProvider.class)));
        shadowOf(Looper.getMainLooper()).idle();
        // The repeating alarm is cancelled, and the service is stopped.
        assertTrue(shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
        assertEquals(WeatherClientService.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }
}
