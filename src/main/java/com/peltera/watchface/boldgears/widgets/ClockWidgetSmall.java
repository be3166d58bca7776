/*
 * App widget provider for the small clock, following the same steps as ClockWidgetLarge but with
 * the "isSmallWidgetActive" preference key. Enabling sets that flag, starts the refresh service,
 * optionally starts the weather service when "isWeatherSwitch" is on, and refreshes the widgets.
 * Disabling clears the flag, sends an empty action to the refresh service, and stops weather work
 * only when Utils.isFaceActive returns false. Each update sets the flag again and refreshes the
 * widgets.
 */
package com.peltera.watchface.boldgears.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.peltera.watchface.boldgears.utils.PelteraData;
import com.peltera.watchface.boldgears.utils.Utils;

public class ClockWidgetSmall extends AppWidgetProvider {

    private final String TAG = "ClockWidgetSmall";
    /**
     * Matches the preferences file name used by ClockWidgetLarge, so the active flags of both
     * widgets live side by side.
     */
    private final String SHARED_PREF_NAME = "BoldGears_Prefs";

    // Static variables for widget and controlling services
    static final String UPDATE_TIME = "com.peltera.watchface.boldgears.WIDGET_UPDATE";
    /**
     * Static and shared by all instances, and reassigned at the start of every callback, so a
     * value left by an earlier call is never relied on.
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

        // commit stores the flag synchronously before the service start and widget update that
        // follow.
        prefEditor.putBoolean("isSmallWidgetActive", true).commit();

        pelteraData = new PelteraData(context, "data", "DATA_PASSWORD_PLACEHOLDER");

        Utils.refreshServiceAction(context, "Start");

        if(sharedPrefs.getBoolean("isWeatherSwitch", false)) {
            // Start service if it has been more than 45 minutes since it was normaly started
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

        // Cleared before the isFaceActive check below.
        prefEditor.putBoolean("isSmallWidgetActive", false).commit();

        pelteraData = new PelteraData(context, "data", "DATA_PASSWORD_PLACEHOLDER");

        // An empty action string is passed here, where onEnabled passes "Start".
        Utils.refreshServiceAction(context.getApplicationContext(), "");

        // Weather polling and its alarm stop only when isFaceActive returns false; otherwise they
        // keep running.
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

        // Reasserted on every update call, not only when the widget is first enabled.
        prefEditor.putBoolean("isSmallWidgetActive", true).commit();

        // call update widgets directly if active
        Utils.updateWidgets(context, sharedPrefs);
    }

}
