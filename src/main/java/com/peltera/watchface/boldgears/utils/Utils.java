/*
 * Static helpers shared by the widgets and services: starting and stopping RefreshService and
 * WeatherService, arming and cancelling the repeating weather alarm, deciding whether a weather
 * check is due, and redrawing the widgets. They share state through the "BoldGears_Prefs" flags
 * isLargeWidgetActive, isSmallWidgetActive and isWeatherSwitch, and through the encrypted "data"
 * store that WeatherService fills and updateWidgets reads.
 */
package com.peltera.watchface.boldgears.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.peltera.watchface.boldgears.R;
import com.peltera.watchface.boldgears.weather.WeatherService;
import com.peltera.watchface.boldgears.widgets.ClockWidgetLarge;
import com.peltera.watchface.boldgears.widgets.ClockWidgetSmall;
import com.peltera.watchface.boldgears.widgets.RefreshService;

public class Utils {

    /**
     * "Start" always starts RefreshService; any other action stops it only when neither widget
     * flag is set, so removing one of two widgets leaves the per-minute redraw running. A null
     * action throws NullPointerException.
     */
    public static void refreshServiceAction(Context context, String action) {
        Intent intent = new Intent(context, RefreshService.class);
        if (action.equals("Start")) {
            context.startService(intent);
        } else if (!isFaceActive(context.getSharedPreferences("BoldGears_Prefs", Context.MODE_PRIVATE))) {
            context.stopService(intent);
        }
    }

    /**
     * "Start" runs WeatherService now only when isTimeToCheck is true, and "Stop" stops it; other
     * strings do nothing. "Stop" leaves the alarm in place, and cancelling it is left to
     * cancelWeatherAlarm.
     */
    public static void weatherServiceAction(Context context, String action, boolean isTimeToCheck) {
        Intent intent = new Intent(context, WeatherService.class);
        if (action.equals("Start")) {
            // The alarm is set whether or not the service ran now. It first fires 2,700,000 ms (45
            // minutes) from now and then every 45 minutes. RTC does not wake a sleeping device.
            // Setting it again with an equal PendingIntent replaces the earlier alarm rather than
            // adding a second.
            if (isTimeToCheck) {
                context.startService(intent);
            }
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC,
                    System.currentTimeMillis() + 2700000L, 2700000L, weatherAlarm(context));
        } else if (action.equals("Stop")) {
            context.stopService(intent);
        }
    }

    /**
     * Cancelling works because weatherAlarm builds a PendingIntent equal to the scheduled one,
     * with the same request code and target.
     */
    public static void cancelWeatherAlarm(Context context) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(weatherAlarm(context));
    }

    /**
     * Request code 0 and a bare explicit intent make every call return a matching PendingIntent.
     * Recent Android versions require a mutability flag.
     */
    private static PendingIntent weatherAlarm(Context context) {
        return PendingIntent.getService(context, 0, new Intent(context, WeatherService.class), PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * True when more than interval ms have passed since the stored time, and a missing key reads
     * as 0, so the first check is always due. A check 2,690,000 ms ago with an interval of
     * 2,700,000 gives false.
     */
    public static boolean timeToCheck(PelteraData pelteraData, String key, long interval) {
        return System.currentTimeMillis() - pelteraData.getLong(key) > interval;
    }

    public static boolean isFaceActive(SharedPreferences sharedPrefs) {
        return sharedPrefs.getBoolean("isLargeWidgetActive", false) || sharedPrefs.getBoolean("isSmallWidgetActive", false);
    }

    /**
     * Builds one RemoteViews and pushes it to every instance of each widget class whose flag is
     * set. The time uses the user's 12- or 24-hour format. The weather line is empty when the
     * switch is off or no temperature is stored; otherwise a temperature of "13" and a description
     * of "Light Rain" give "13°C Light Rain".
     */
    public static void updateWidgets(Context context, SharedPreferences sharedPrefs) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.clock_widget);
        views.setTextViewText(R.id.widget_time, DateFormat.getTimeFormat(context).format(System.currentTimeMillis()));
        // The file name and password must match those WeatherService writes with. Under another
        // password, decryption fails or gives garbage.
        PelteraData pelteraData = new PelteraData(context, "data", "DATA_PASSWORD_PLACEHOLDER");
        String temp = sharedPrefs.getBoolean("isWeatherSwitch", false) ? pelteraData.getString("weatherTemp") : "";
        views.setTextViewText(R.id.widget_weather, temp.isEmpty() ? "" : temp + "\u00B0C " + pelteraData.getString("weatherDescription"));

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (sharedPrefs.getBoolean("isLargeWidgetActive", false)) {
            manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, ClockWidgetLarge.class)), views);
        }
        if (sharedPrefs.getBoolean("isSmallWidgetActive", false)) {
            manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, ClockWidgetSmall.class)), views);
        }
    }
}
