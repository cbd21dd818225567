/*
 * Checks three pure rules: WeatherCodes' condition groups, WeatherFetchTask's
 * Fahrenheit-to-Celsius conversion, and WeatherAdapter's answer for an index past the end of its
 * list.
 */
package com.ralratec.geris.moti.fetch;

import com.ralratec.geris.moti.Forecast;
import com.ralratec.geris.moti.R;
import com.ralratec.geris.moti.WeatherAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The rules the weather display rests on: code groups, Celsius, the forecast past the list's end. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void conditionCodesMapToTheirGroupsTextAndIcon() {
        // Each row holds a code, its expected text and its icon. Codes 3200 and 48 lie outside
        // every group and get empty text and the blank icon.
        Object[][] groups = {
                {0, "Tornado", R.drawable.tornado}, {3, "Stuhi", R.drawable.storm}, {39, "Stuhi", R.drawable.storm},
                {6, "Rreshje bore", R.drawable.snowing3}, {9, "Rreshje bore", R.drawable.snowing2},
                {16, "Rreshje bore", R.drawable.snowing4}, {35, "Rreshje bore", R.drawable.snowing},
                {11, "Rreshje shiu", R.drawable.rain2}, {46, "Rreshje shiu", R.drawable.rain},
                {20, "Me re", R.drawable.cloudy}, {28, "Me re", R.drawable.cloudy}, {44, "Me re", R.drawable.cloudy},
                {24, "Ftohte", R.drawable.winter}, {29, "Natë", R.drawable.night}, {32, "Me diell", R.drawable.sun},
                {36, "Ngrohte", R.drawable.summer}, {42, "Rreshje te lehta bore", R.drawable.snowflake},
                {3200, "", R.drawable.blank}, {48, "", R.drawable.blank},
        };
        for (Object[] group : groups) {
            int code = (Integer) group[0];
            assertEquals("text of " + code, group[1], WeatherCodes.getConditionText(code));
            assertEquals("icon of " + code, group[2], WeatherCodes.getConditionIcon(code));
        }
    }

    @Test
    public void fahrenheitTruncatesTowardZeroInCelsius() {
        assertEquals(10, WeatherFetchTask.toCelsius(50));
        // The exact value is (30-32)*5/9 = -10/9, about -1.1. The asserted -1 truncates toward
        // zero, where flooring would give -2.
        assertEquals(-1, WeatherFetchTask.toCelsius(30));
        assertEquals(0, WeatherFetchTask.toCelsius(32));
        assertEquals(100, WeatherFetchTask.toCelsius(212));
    }

    @Test
    public void forecastPastTheEndIsAnErrorDay() {
        // The arguments in order are code 32, low 1, high 9.
        Forecast first = new Forecast(32, 1, 9, "Tue", "15 Dec 2026", "Sunny");
        WeatherAdapter adapter = new WeatherAdapter(Arrays.asList(first), RuntimeEnvironment.getApplication());
        // An index inside the list returns the stored day itself.
        assertEquals(first, adapter.getForecast(0));
        // Indexes 1 and 5 both lie past the end and get an error day whose code field holds the
        // blank drawable id.
        assertEquals("Error", adapter.getForecast(1).getDay());
        assertEquals(R.drawable.blank, adapter.getForecast(5).getCode());
    }
}
