/*
 * Robolectric tests that drive the widget providers, services and alarm through Android shadows.
 * They check that placing a widget starts the services and the 45-minute alarm, that updates and
 * minute ticks redraw text from the encrypted store, and that removing the last widget stops
 * everything. A real local server process stands in for the weather API. Weather is kept only when
 * location and server both answer.
 */
package com.peltera.watchface.boldgears;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.appwidget.AppWidgetManager;
import android.content.*;
import android.location.*;
import android.widget.TextView;

import com.peltera.watchface.boldgears.utils.PelteraData;
import com.peltera.watchface.boldgears.weather.WeatherService;
import com.peltera.watchface.boldgears.widgets.*;

import java.util.Scanner;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class BoldGearsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("BoldGears_Prefs", 0);
    /**
     * The same file name and password as the app code, so the test reads and writes the values the
     * app sees.
     */
    private final PelteraData data = new PelteraData(app, "data", "DATA_PASSWORD_PLACEHOLDER");
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    @Before
    public void switchWeatherOn() {
        // Runs before each test so that updateWidgets shows the weather line.
        prefs.edit().putBoolean("isWeatherSwitch", true).commit();
    }

    private String name(Intent intent) {
        // Gives the class name relative to the package, such as ".widgets.RefreshService"; null
        // passes through so assertNull can check for no service.
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    private String shown(int widgetId, int viewId) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    private void fetchWeatherAt(double lat, double lon) {
        Location location = new Location("network");
        location.setLatitude(lat);
        location.setLongitude(lon);
        // A latitude above 90 signals "no location": the shadow then has no cached fix and
        // WeatherService returns early.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation("network", lat > 90 ? null : location);
        // Runs onHandleIntent synchronously on the test thread.
        Robolectric.buildIntentService(WeatherService.class).create().handleIntent();
    }

    @Test
    public void largeWidgetPlacedUpdatedAndRefreshed() {
        int id = widgets.createWidget(ClockWidgetLarge.class, R.layout.clock_widget);
        assertTrue(prefs.getBoolean("isLargeWidgetActive", false));
        // Services are dequeued in start order, so RefreshService must be started before
        // WeatherService.
        assertEquals(".widgets.RefreshService", name(shadowOf(app).getNextStartedService()));
        assertEquals(".weather.WeatherService", name(shadowOf(app).getNextStartedService()));
        // 2,700,000 ms is the 45-minute weather period.
        assertEquals(2700000L, alarms.peekNextScheduledAlarm().getIntervalMs());
        assertEquals(".weather.WeatherService", name(shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent()));
        assertTrue(shown(id, R.id.widget_time).matches(".*\\d:\\d\\d.*"));

        // Clearing the flag checks that onUpdate sets it again. No description is stored, so the
        // line is "13°C " with its trailing space.
        prefs.edit().putBoolean("isLargeWidgetActive", false).commit();
        data.setString("weatherTemp", "13");
        widgets.getAppWidgetProviderFor(id).onUpdate(app, AppWidgetManager.getInstance(app), new int[] {id});
        assertTrue(prefs.getBoolean("isLargeWidgetActive", false));
        assertEquals("13\u00B0C ", shown(id, R.id.widget_weather));

        // Creating the service registers its tick receiver. The broadcast reaches it only after
        // the main looper is idled, and the redraw then reads the new temperature 14.
        Robolectric.buildService(RefreshService.class).create();
        data.setString("weatherTemp", "14");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(app.getMainLooper()).idle();
        assertEquals("14\u00B0C ", shown(id, R.id.widget_weather));
    }

    @Test
    public void smallWidgetSkipsRecentWeatherAndLastRemovalStopsAll() {
        // 2,690,000 ms ago is 10 seconds inside the 2,700,000 ms period, so no WeatherService
        // start is expected.
        data.setLong("weatherLastChecked", System.currentTimeMillis() - 2690000L);
        int small = widgets.createWidget(ClockWidgetSmall.class, R.layout.clock_widget);
        // Robolectric enables only the first provider placed.
        int large = widgets.createWidget(ClockWidgetLarge.class, R.layout.clock_widget);
        assertTrue(prefs.getBoolean("isSmallWidgetActive", false));
        assertEquals(".widgets.RefreshService", name(shadowOf(app).getNextStartedService()));
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(shown(small, R.id.widget_time).isEmpty());

        // With the small widget still flagged active, nothing is stopped and the one alarm stays.
        widgets.getAppWidgetProviderFor(large).onDisabled(app);
        assertNull(shadowOf(app).getNextStoppedService());
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Removing the last widget must stop both services and cancel the alarm.
        widgets.getAppWidgetProviderFor(small).onDisabled(app);
        assertEquals(".widgets.RefreshService", name(shadowOf(app).getNextStoppedService()));
        assertEquals(".weather.WeatherService", name(shadowOf(app).getNextStoppedService()));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void weatherFollowsLocationAndStaysWithoutLocationOrServer() throws Exception {
        // Port 0 lets the stub pick a free port; its first output line is the endpoint URL, stored
        // as weatherUrl for WeatherService.
        Process standIn = new ProcessBuilder("java", "stubs/OpenWeatherStub.java", "0", "stubs/weather.csv").start();
        prefs.edit().putString("weatherUrl", new Scanner(standIn.getInputStream()).nextLine()).commit();
        int id = widgets.createWidget(ClockWidgetLarge.class, R.layout.clock_widget);
        fetchWeatherAt(60.4, 5.3);
        assertEquals("13\u00B0C Light Rain", shown(id, R.id.widget_weather));
        // 11 is the icon code ConvertCondition gives for the condition id the stub sends for this
        // place.
        assertEquals(11, data.getLong("weatherIcon"));
        // The raw "data" file must not hold the description in plain text, which shows the values
        // are stored encrypted.
        assertFalse(app.getSharedPreferences("data", 0).getAll().toString().contains("Rain"));
        fetchWeatherAt(40.4, -3.7);
        assertEquals("24\u00B0C Clear Sky", shown(id, R.id.widget_weather));

        long checked = data.getLong("weatherLastChecked");
        // Neither this call without a location nor the next one after the server is gone may
        // change the stored weather or its check time.
        fetchWeatherAt(99, 0); // no location
        standIn.destroy();
        standIn.waitFor();
        fetchWeatherAt(60.4, 5.3);
        assertEquals("Clear Sky", data.getString("weatherDescription"));
        assertEquals(checked, data.getLong("weatherLastChecked"));
    }
}
