/*
 * Renders the home-screen weather widget and reacts to the broadcasts other classes send it.
 * Weather data comes from an ACTION_UPDATE_WEATHER broadcast or from WeatherDataManager's cached
 * model. updateWidgetWithWeather fills the city, icon, temperature and up to five days of forecast
 * into RemoteViews. Every change is sent as a partial update to all placed instances, so separate
 * calls each change only their own views. Clicks are bound as PendingIntents to
 * WeatherClientService actions, and the buttons differ with whether the main app is installed.
 * Lifecycle callbacks start and stop PeriodicRefreshReceiver's alarm.
 */
package com.brinedor.weather.widget.receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import com.brinedor.weather.WeatherDataManager;
import com.brinedor.weather.ipc.data.WeatherConfig;
import com.brinedor.weather.ipc.data.WeatherSetModel;
import com.brinedor.weather.ipc.data.api.WeatherDailyModel;
import com.brinedor.weather.ipc.data.api.WeatherModel;
import com.brinedor.weather.widget.App;
import com.brinedor.weather.widget.R;
import com.brinedor.weather.widget.util.EventTracker;
import com.brinedor.weather.widget.util.ImageUtils;
import com.brinedor.weather.widget.util.AppStateHelper;
import com.brinedor.weather.widget.util.ColorUtils;
import com.brinedor.weather.widget.util.PreferenceUtils;
import com.brinedor.weather.widget.util.DateUtils;
import com.brinedor.weather.widget.service.WeatherClientService;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * AppWidget showing the current weather and a short forecast.
 */
public class WidgetProvider extends AppWidgetProvider {
    /**
     * Holds the last path read by applyCustomBackground; it is reread from preferences on every
     * call.
     */
    private String backgroundPath;
    /**
     * Set by updateWidgetWithWeather once a model has a current-weather part; onUpdate uses it to
     * skip reloading the cached model in the same instance.
     */
    private boolean weatherLoaded = false;

    /**
     * The intent carries only an action, so it goes to whichever receivers match that action. Send
     * failures are printed, not thrown to the caller.
     */
    public static void sendBroadcastAction(Context context, String action) {
        try {
            context.sendBroadcast(new Intent(action));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches the standard widget broadcasts to onUpdate, onEnabled,
        // onDeleted and onDisabled before the custom actions below are handled.
        super.onReceive(context, intent);
        switch (intent.getAction()) {
            case "com.weather.widget.weatherclockwidgetroses.ACTION_UPDATE_WEATHER":
                // The model may be missing from the intent; updateWidgetWithWeather returns early
                // on null.
                WeatherSetModel weatherSetModel = intent.getParcelableExtra("INTENT_KEY_DATA");
                updateWidgetWithWeather(context, AppWidgetManager.INVALID_APPWIDGET_ID, weatherSetModel);
                break;
            case "com.weather.widget.weatherclockwidgetroses.REMOVE_MAINAPP":
                //移除天气app
                EventTracker.logEvent("\u79fb\u9664\u4e3b\u5929\u6c14app");
                // The logo replaces the settings button, and the content area gets the
                // CLICK_WIDGET action.
                showLogoWidget(context);
                bindContentClick(context);
                break;
            case "com.weather.widget.weatherclockwidgetroses.INSTALLED_MAINAPP":
                //激活天气app
                showSettingsButton(context);
                rebindContentClick(context);
                break;
            case "com.weather.widget.weatherclockwidgetroses.CLICK_REFRESH":
                EventTracker.logEvent("\u70b9\u51fb\u5237\u65b0\u6309\u94ae");
                // This sets up the spinner and its timed reset; it does not request data itself.
                showRefreshing(context);
                break;
            case "com.weather.widget.weatherclockwidgetroses.CLICK_SKIN":
                applyCustomBackground(context);
                break;
        }
    }

    /**
     * Reads the stored background path, loads it through ImageUtils and sends it as a separate
     * partial update. A null or empty path leaves the current background as it is.
     */
    private void applyCustomBackground(Context context) {
        backgroundPath = PreferenceUtils.getString(context,
                "KEY_LASTEST_WIDGET_BACKGROUND",
                null);
        if(backgroundPath!=null && !backgroundPath.equals("")) {
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.weather_widget);
            rv.setImageViewBitmap(R.id.widget_background, ImageUtils.scaleBitmap(
                    ImageUtils.loadBitmap(backgroundPath), 2));
            ComponentName componentName = new ComponentName(context, WidgetProvider.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // The ComponentName's ids are every placed instance; a partial update keeps what the
            // other updates set.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), rv);
        }
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Scheduling comes first so the immediate data request and the alarm run even when no
        // cached model exists.
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // schedule refeshes
        PeriodicRefreshReceiver.schedulePeriodicRefresh(context);

        if (!weatherLoaded) {
            // The cached model is used only when nothing has been drawn in this instance yet; a
            // null model leaves the widget unchanged.
            WeatherSetModel weatherSetModel = WeatherDataManager.getInstance(context).getWeatherSetModel();
            if (weatherSetModel != null) {
                // INVALID_APPWIDGET_ID, as in onReceive, is ignored by updateWidgetWithWeather.
                updateWidgetWithWeather(context, AppWidgetManager.INVALID_APPWIDGET_ID,
                        weatherSetModel);
            }
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Called when the first instance is placed, so the alarm starts with the first widget.
        super.onEnabled(context);
        EventTracker.logEvent("\u6dfb\u52a0\u684c\u9762\u5c0f\u90e8\u4ef6");
        // schedule refeshes
        PeriodicRefreshReceiver.schedulePeriodicRefresh(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        // Called when the last instance is removed. It stops the service and cancels the alarm
        // before the base class runs.
        EventTracker.logEvent("\u79fb\u9664\u684c\u9762\u5c0f\u90e8\u4ef6");
        WeatherClientService.stop(context);
        // stop refreshes
        PeriodicRefreshReceiver.cancelPeriodicRefresh(context);

        super.onDisabled(context);
    }

    private void showRefreshing(Context context) {
        // The same RemoteViews gets the spinner change and is sent after the timer is set up.
        final RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.weather_widget);
        final ComponentName componentName = new ComponentName(context, WidgetProvider.class);

        rv.setViewVisibility(R.id.iv_refresh, View.INVISIBLE);
        rv.setViewVisibility(R.id.progress, View.VISIBLE);

        // This reschedule is what actually requests new data, through WeatherClientService.
        PeriodicRefreshReceiver.schedulePeriodicRefresh(context);

        // A new Timer thread is created per click. The reset runs on it 5000 ms later and then
        // ends it.
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.weather_widget);
                final ComponentName componentName = new ComponentName(context, WidgetProvider
                        .class);
                rv.setViewVisibility(R.id.iv_refresh, View.VISIBLE);
                // The reset runs after 5 seconds whether or not new data has arrived.
                rv.setViewVisibility(R.id.progress, View.GONE);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), rv);
                timer.cancel();
            }
        };
        timer.schedule(timerTask, 5000L);

        // The spinner update goes to every placed instance, as the reset does later.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), rv);
    }

    public void updateWidgetWithWeather(Context context, int appWidgetId, WeatherSetModel
            weatherSetModel) {
        // A null set model, a null current weather or a null config each return without changing
        // the widget.
        if(weatherSetModel==null)
            return;
        WeatherModel weatherModel = weatherSetModel.getWeatherModel();
        if (weatherModel == null)
            return;
        // The flag is set before the config check, so a null config still stops onUpdate from
        // reloading the cached model.
        weatherLoaded = true;
        WeatherConfig weatherConfig = App.getInstance().getWeatherConfig();
        if(weatherConfig==null)
            return;
        ComponentName thisWidget = new ComponentName(context, WidgetProvider.class);
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.weather_widget);
        rv.setViewVisibility(R.id.icon_weather, View.VISIBLE);
        rv.setViewVisibility(R.id.relativeLayout, View.VISIBLE);
        rv.setViewVisibility(R.id.loading_error, View.GONE);

        rv.setTextViewText(R.id.city, weatherModel.getCity());
        rv.setTextViewText(R.id.weather_des, weatherModel.getWeatherDesc());

        // The background goes out as its own update, apart from rv.
        applyCustomBackground(context);

        // The text size comes from a dimension resource in pixels, and the temperature is drawn as
        // a bitmap in that size with the typeface from ColorUtils.
        int sp = context.getResources().getDimensionPixelSize(R.dimen.widget_sp);
        int weatherIconRes = getWeatherIconRes(weatherModel.getWeatherIconID());
        rv.setImageViewResource(R.id.icon_weather, weatherIconRes);
        // A unit of 0 uses the getCurrentTemp value and any other value uses the Fah value. The
        // cast truncates toward zero, so 23.7 shows as "23°" and -0.6 as "0°".
        if (weatherConfig.getTemperatureUnit() == 0) {
            Bitmap tempBitmap = ImageUtils.createTextBitmap(context, String.format(Locale.ENGLISH,
                            "%d\u00b0",
                            (int)weatherModel.getCurrentTemp()),
                    ColorUtils.getTextTypeface(), sp,
                    Color.WHITE);
            rv.setImageViewBitmap(R.id.temp, tempBitmap);
        } else {
            Bitmap tempBitmap = ImageUtils.createTextBitmap(context, String.format(Locale.ENGLISH,
                            "%d\u00b0",
                            (int)weatherModel.getCurrentTempFah()),
                    ColorUtils.getTextTypeface(), sp,
                    Color.WHITE);
            rv.setImageViewBitmap(R.id.temp, tempBitmap);
        }

        // Besides binding the skin and refresh clicks on rv, this sends its own updates for the
        // settings button and content area.
        setClickHandlers(context, rv);

        WeatherDailyModel weatherDailyModel = weatherSetModel.getDailyModel();
        if (weatherDailyModel != null && weatherDailyModel.getWeathers() != null) {
            List<WeatherDailyModel.WeatherDailyInfo> weathers = weatherDailyModel.getWeathers();
            // At most five days are kept. The first fills the max/min header and the others, up to
            // four, become rows.
            if(weathers.size()>5)
                weathers = weathers.subList(0,5);

            // Old rows are removed first, so repeated updates replace the forecast rows instead of
            // adding more.
            rv.removeAllViews(R.id.linearLayout);
            for (int i = 0; i < weathers.size(); i++) {
                WeatherDailyModel.WeatherDailyInfo weatherDailyInfo = weathers.get(i);
                // Day 0 gets no row of its own; only its max/min text in the header is shown.
                if (i == 0) {
                    if (weatherConfig.getTemperatureUnit() == 0) {
                        rv.setTextViewText(R.id.max_min, String.format(Locale.ENGLISH,
                                "%d\u00b0/%d\u00b0",
                                (int) weatherDailyInfo.getTempMax(),
                                (int) weatherDailyInfo.getTempMin()));
                    } else {
                        rv.setTextViewText(R.id.max_min, String.format(Locale.ENGLISH,
                                "%d\u00b0/%d\u00b0",
                                (int) weatherDailyInfo.getTempMaxFah(),
                                (int) weatherDailyInfo.getTempMinFah()));
                    }
                } else {
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.item);
                    if (weatherConfig.getTemperatureUnit() == 0) {
                        remoteViews.setTextViewText(R.id.item_temp, String.format(Locale.ENGLISH,
                                "%d\u00b0/%d\u00b0",
                                (int) weatherDailyInfo.getTempMax(),
                                (int) weatherDailyInfo.getTempMin()));
                    } else {
                        remoteViews.setTextViewText(R.id.item_temp, String.format(Locale.ENGLISH,
                                "%d\u00b0/%d\u00b0",
                                (int) weatherDailyInfo.getTempMaxFah(),
                                (int) weatherDailyInfo.getTempMinFah()));
                    }
                    // Each row shows the weekday from the entry's timestamp, its max/min in the
                    // chosen unit and its icon.
                    remoteViews.setTextViewText(R.id.item_week, DateUtils.formatWeekday(weatherDailyInfo.getDt()));
                    remoteViews.setImageViewResource(R.id.item_weather, getWeatherIconRes
                            (weatherDailyInfo.getWeatherIconID()));
                    rv.addView(R.id.linearLayout, remoteViews);
                }
            }
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The widget id passed in is not used; every instance of this provider gets the same
        // views.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(thisWidget), rv);
    }

    // Maps a weather icon type id to its drawable; unknown ids show clear sky
    public int getWeatherIconRes(int weatherIcon) {
        int weatherIconRes = R.mipmap.clear;
        // Odd ids up to 5 pick the night icons, and 6 and 7 share brokenclouds. Rain covers 11 to
        // 14 and 19, and snow covers 15, 17 and 18. For example 7 gives brokenclouds, while 0,
        // negative ids and ids above 19 keep the initial clear icon.
        switch(weatherIcon) {
            case 1:
                weatherIconRes = R.mipmap.nt_clear;
                break;
            case 2:
                weatherIconRes = R.mipmap.fewclouds;
                break;
            case 3:
                weatherIconRes = R.mipmap.nt_fewclouds;
                break;
            case 4:
                weatherIconRes = R.mipmap.scatteredclouds;
                break;
            case 5:
                weatherIconRes = R.mipmap.nt_scatteredclouds;
                break;
            case 6:
            case 7:
                weatherIconRes = R.mipmap.brokenclouds;
                break;
            case 8:
            case 9:
                weatherIconRes = R.mipmap.fog;
                break;
            case 10:
                weatherIconRes = R.mipmap.hazy;
                break;
            case 11:
            case 12:
            case 13:
            case 14:
                weatherIconRes = R.mipmap.rain;
                break;
            case 15:
                weatherIconRes = R.mipmap.snow;
                break;
            case 16:
                weatherIconRes = R.mipmap.tstorms;
                break;
            case 17:
            case 18:
                weatherIconRes = R.mipmap.snow;
                break;
            case 19:
                weatherIconRes = R.mipmap.rain;

        }
        return weatherIconRes;
    }

    public void launchMainApp(Context context) {
        // Any failure, including the case where the package has no launch intent, is printed and
        // ignored.
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage("com.brinedor.temperature.weather");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All click PendingIntents here use request code 0 with FLAG_UPDATE_CURRENT. They stay
     * separate because their actions differ, and intent matching includes the action.
     */
    public void showLogoWidget(Context context) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.weather_widget);
        rv.setImageViewResource(R.id.iv_setting, R.mipmap.weather_logo);
        try {
            // The settings slot shows the logo, and a tap sends CLICK_WIDGET to
            // WeatherClientService.
            rv.setOnClickPendingIntent(R.id.iv_setting, PendingIntent.getService(context, 0 /* no requestCode */, new Intent(context, WeatherClientService.class).setAction("com.weather.widget.weatherclockwidgetroses.CLICK_WIDGET"), PendingIntent.FLAG_UPDATE_CURRENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ComponentName componentName = new ComponentName(context, WidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), rv);
    }

    public void showSettingsButton(Context context) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.weather_widget);
        rv.setImageViewResource(R.id.iv_setting, R.mipmap.icon_settings);
        // A tap on the settings icon sends CLICK_SETTING to WeatherClientService.
        rv.setOnClickPendingIntent(R.id.iv_setting, PendingIntent.getService(context, 0, new Intent(context, WeatherClientService.class).setAction("com.weather.widget.weatherclockwidgetroses.CLICK_SETTING"), PendingIntent.FLAG_UPDATE_CURRENT));
        ComponentName componentName = new ComponentName(context, WidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), rv);
    }

    /**
     * This binds the same CLICK_WIDGET action on the content area as rebindContentClick. The only
     * difference is that this one catches exceptions.
     */
    public void bindContentClick(Context context) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.weather_widget);
        try {
            rv.setOnClickPendingIntent(R.id.relativeLayout, PendingIntent.getService(context, 0 /* no requestCode */, new Intent(context, WeatherClientService.class).setAction("com.weather.widget.weatherclockwidgetroses.CLICK_WIDGET"), PendingIntent.FLAG_UPDATE_CURRENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ComponentName componentName = new ComponentName(context, WidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), rv);
    }

    public void rebindContentClick(Context context) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.weather_widget);
        rv.setOnClickPendingIntent(R.id.relativeLayout, PendingIntent.getService(context, 0, new Intent(context, WeatherClientService.class).setAction("com.weather.widget.weatherclockwidgetroses.CLICK_WIDGET"), PendingIntent.FLAG_UPDATE_CURRENT));
        ComponentName componentName = new ComponentName(context, WidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), rv);
    }

    private void setClickHandlers(Context context, RemoteViews rv) {
        // AppStateHelper is asked twice, once for the settings slot and once for the content area,
        // and each branch sends its own partial update at once.
        if(!AppStateHelper.isMainAppInstalled(context))
            showLogoWidget(context);
        else
            showSettingsButton(context);

        if(!AppStateHelper.isMainAppInstalled(context))
            bindContentClick(context);
        else rebindContentClick(context);

        Intent intentSkin = new Intent(context, WeatherClientService.class);
        intentSkin.setAction("com.weather.widget.weatherclockwidgetroses.CLICK_SKIN");
        // The skin and refresh clicks are set on rv, so they take effect only when the caller
        // sends rv.
        rv.setOnClickPendingIntent(R.id.iv_skin, PendingIntent
                .getService(context, 0,
                        intentSkin, PendingIntent.FLAG_UPDATE_CURRENT));
        Intent intentRefresh = new Intent(context, WeatherClientService.class);
        intentRefresh.setAction("com.weather.widget.weatherclockwidgetroses.CLICK_REFRESH");
        rv.setOnClickPendingIntent(R.id.iv_refresh, PendingIntent
                .getService(context, 0,
                        intentRefresh, PendingIntent.FLAG_UPDATE_CURRENT));
    }

}
