/*
 * Handles each start or alarm intent by reading the last network location, requesting current
 * weather in metric units from the URL in prefs, and storing temperature, description, icon code
 * and check time in the encrypted "data" store; it then redraws the widgets. IntentService runs
 * onHandleIntent on a worker thread, one intent at a time, so the blocking network call stays off
 * the main thread. With no location, or on any request or parse failure, nothing is redrawn.
 */
package com.peltera.watchface.boldgears.weather;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.peltera.watchface.boldgears.utils.PelteraData;
import com.peltera.watchface.boldgears.utils.Utils;
import com.peltera.watchface.boldgears.weather.OpenWeather.ConvertCondition;
import com.peltera.watchface.boldgears.weather.OpenWeather.StringFormater;

import org.json.JSONObject;

import java.net.URL;
import java.util.Scanner;

public class WeatherService extends IntentService {

    private static final String TAG = "WeatherService";
    private static final String API_KEY = "API_KEY_PLACEHOLDER";

    public WeatherService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Only the cached fix is read and no new one is requested; with no cached fix the result
        // is null.
        Location location = ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) {
            Log.w(TAG, "No known location");
            return;
        }
        // The weatherUrl pref replaces the default endpoint (the tests point it at a local
        // server); the query string is appended, so the pref must hold a URL without its own
        // query.
        String url = getSharedPreferences("BoldGears_Prefs", MODE_PRIVATE).getString("weatherUrl", "https://api.openweathermap.org/data/2.5/weather")
                + "?lat=" + location.getLatitude() + "&lon=" + location.getLongitude() + "&units=metric&appid=" + API_KEY;
        try (Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The "\\A" delimiter makes next() return the whole response as one token.
            JSONObject json = new JSONObject(scanner.useDelimiter("\\A").next());
            JSONObject weather = json.getJSONArray("weather").getJSONObject(0);
            PelteraData pelteraData = new PelteraData(this, "data", "DATA_PASSWORD_PLACEHOLDER");
            // Math.round rounds half up: 13.4 gives "13", 12.5 gives "13" and -2.5 gives "-2".
            pelteraData.setString("weatherTemp", String.valueOf(Math.round(json.getJSONObject("main").getDouble("temp"))));
            pelteraData.setString("weatherDescription", StringFormater.capitalize(weather.getString("description")));
            pelteraData.setLong("weatherIcon", ConvertCondition.ConvertConditionResult(weather.getInt("id")));
            // Written after the other three values, so the check time changes only when they were
            // all stored.
            pelteraData.setLong("weatherLastChecked", System.currentTimeMillis());
        } catch (Exception e) {
            // Network errors, HTTP error responses and missing JSON fields all end here; earlier
            // stored values stay and the widgets are not redrawn.
            Log.e(TAG, "Weather request failed", e);
            return;
        }
        Utils.updateWidgets(this, getSharedPreferences("BoldGears_Prefs", MODE_PRIVATE));
    }
}
