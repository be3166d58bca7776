/*
 * Checks ConvertCondition at the edges of its id ranges: 200 and 232 both give 4, 233 and 510 fall
 * back to 3200, and 501 and 502 differ. Checks that capitalize gives each word one capital
 * followed by lower case and leaves "" empty.
 */
package com.peltera.watchface.boldgears.weather.OpenWeather;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OpenWeatherHelpersTest {

    @Test
    public void conditionRangeEdgesAndFallback() {
        int[][] idAndIcon = {{200, 4}, {232, 4}, {233, 3200}, {501, 11}, {502, 12}, {510, 3200}, {511, 10}, {962, 2}};
        for (int[] pair : idAndIcon) {
            assertEquals(pair[1], ConvertCondition.ConvertConditionResult(pair[0]));
        }
    }

    @Test
    public void capitalizeEachWord() {
        assertEquals("Light Rain Showers", StringFormater.capitalize("light RAIN sHOWERS"));
        assertEquals("", StringFormater.capitalize(""));
    }
}
