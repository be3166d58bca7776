/*
 * App widget provider for the large clock that keeps an "isLargeWidgetActive" flag in the shared
 * preferences and drives services through Utils. onEnabled sets the flag, starts the refresh
 * service, and starts the weather service when the "isWeatherSwitch" preference is on before
 * pushing a widget update. onDisabled clears the flag, passes an empty action to the refresh
 * service, and stops the weather service and cancels its alarm only when Utils.isFaceActive
 * returns false. onUpdate sets the flag again and pushes an update.
 */
package com.peltera.watchface.boldgears.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.peltera.watchface.boldgears.utils.PelteraData;
import com.peltera.watchface.boldgears.utils.Utils;

public class ClockWidgetLarge extends AppWidgetProvider {

    private final String TAG = "ClockWidgetLarge";
    /**
     * Same file name as in ClockWidgetSmall, so both widgets read and write one preferences file.
     */
    private final String SHARED_PREF_NAME = "BoldGears_Prefs";

    // Static variables for widget and controlling services
    static final String UPDATE_TIME = "com.peltera.watchface.boldgears.WIDGET_UPDATE";
    /**
     * Static and shared by all instances; each callback reassigns both fields from its own Context
     * before using them.
     */
    private static SharedPreferences sharedPrefs;
    private static SharedPreferences.Editor prefEditor;

    private PelteraData pelteraData;


    @Override
    public void onEnabled(Context context) {

        Log.d(TAG, "onEnabled()");
        super.onEnabled(context);

        sharedPrefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        prefEditor = sharedPrefs.edit();

        // commit writes synchronously, so the flag is stored before the Utils calls below read the
        // preferences.
        prefEditor.putBoolean("isLargeWidgetActive", true).commit();

        pelteraData = new PelteraData(context, "data", "DATA_PASSWORD_PLACEHOLDER");

        Utils.refreshServiceAction(context, "Start");

        if(sharedPrefs.getBoolean("isWeatherSwitch", false)) {
            // Start service if it has been more than 45 minutes since it was normaly started
            Log.d(TAG, "isWeatherSwitch");
            // 2700000 ms divided by 60000 is 45 minutes; timeToCheck measures that interval
            // against the "weatherLastChecked" value in pelteraData.
            Utils.weatherServiceAction(context, "Start", Utils.timeToCheck(pelteraData, "weatherLastChecked", 2700000L));
        }

        // call update widgets directly if active
        Utils.updateWidgets(context, sharedPrefs);
    }



    @Override
    public void onDisabled(Context context) {

        Log.d(TAG, "onDisabled()");
        super.onDisabled(context);

        sharedPrefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        prefEditor = sharedPrefs.edit();

        // The flag is cleared before isFaceActive is consulted below.
        prefEditor.putBoolean("isLargeWidgetActive", false).commit();

        pelteraData = new PelteraData(context, "data", "DATA_PASSWORD_PLACEHOLDER");

        // These service calls use the application context rather than the widget callback's
        // context.
        Utils.refreshServiceAction(context.getApplicationContext(), "");

        // When isFaceActive returns true, the weather service and its alarm are left running.
        if(!Utils.isFaceActive(sharedPrefs)) {
            Utils.weatherServiceAction(context.getApplicationContext(), "Stop", Utils.timeToCheck(pelteraData, "weatherLastChecked", 2700000L));
            Utils.cancelWeatherAlarm(context.getApplicationContext());
        }
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        Log.d(TAG, "onUpdate()");

        sharedPrefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        prefEditor = sharedPrefs.edit();

        // The flag is set on every update, not only in onEnabled.
        prefEditor.putBoolean("isLargeWidgetActive", true).commit();

        // call update widgets directly if active
        Utils.updateWidgets(context, sharedPrefs);
    }

}
