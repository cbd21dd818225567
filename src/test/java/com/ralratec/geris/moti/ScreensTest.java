/*
 * Checks the screens MapsActivity opens through the intents it starts. The tests pull each intent
 * from the shadow, check its target and build the screen from it. The settings test writes
 * preferences, then resets the static state and starts MapsActivity again, so the new start reads
 * them.
 */
package com.ralratec.geris.moti;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.support.design.widget.NavigationView;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.MapStyleOptions;
import com.ralratec.geris.moti.fetch.WeatherCodes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens MapsActivity opens: the forecast, settings and about. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Harness.GeocoderShadow.class)
public class ScreensTest {

    private MapsActivity maps;

    @Before
    public void setUp() {
        Harness.reset();
        maps = Harness.start();
    }

    private static String text(AppCompatActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next started intent and fails unless it targets the given class; if no intent was
     * started, the call throws.
     */
    private Intent started(Class<?> screen) {
        Intent intent = shadowOf(maps).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Fires the navigation item as if tapped and returns whatever intent it started, possibly
     * null.
     */
    private Intent navigate(int item) {
        NavigationView navigation = (NavigationView) maps.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(item, 0);
        return shadowOf(maps).getNextStartedActivity();
    }

    private static WeatherActivity forecast(Intent intent) {
        // setup takes the new screen through create, start and resume with the given intent.
        return Robolectric.buildActivity(WeatherActivity.class, intent).setup().get();
    }

    @Test
    public void infoWindowAndDrawerRowOpenTheCitysForecast() {
        // After start the info window shows Tirana, so its click opens Tirana's forecast through
        // the "cityName" extra.
        maps.findViewById(R.id.custom_window).performClick();
        assertEquals("Tirana", started(WeatherActivity.class).getStringExtra("cityName"));

        ((ListView) maps.findViewById(R.id.right_drawer)).performItemClick(null, 3, 0);
        WeatherActivity weather = forecast(started(WeatherActivity.class));
        City city = MapsActivity.citiesByName.get("Shkoder");
        Forecast today = city.getForecast().get(0);
        assertEquals("Shkoder", weather.getSupportActionBar().getTitle());
        assertEquals(today.getDate(), text(weather, R.id.weatherA_date));
        // In the default Albanian setting, the condition text matches WeatherCodes and the "now"
        // label reads "Tani".
        assertEquals(WeatherCodes.getConditionText(today.getCode()), text(weather, R.id.weatherA_text));
        assertEquals("Tani: " + city.getCurrentTemp() + "C", text(weather, R.id.weatherA_current));

        ListView days = (ListView) weather.findViewById(R.id.forecast);
        assertEquals(10, days.getCount());
        // Picking a later day shows that day's date and high and makes the current temperature
        // invisible, since it fits only today.
        days.performItemClick(null, 2, 0);
        assertEquals(city.getForecast().get(2).getDate(), text(weather, R.id.weatherA_date));
        assertEquals("Max: " + city.getForecast().get(2).getHigh() + "C", text(weather, R.id.weatherA_high));
        assertEquals(View.INVISIBLE, weather.findViewById(R.id.weatherA_current).getVisibility());
    }

    @Test
    public void settingsChangeTheNextStartsStyleLanguageAndDefaultCity() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, navigate(R.id.nav_settings)).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ((CheckBoxPreference) fragment.findPreference("map_style")).setChecked(true);
        ((CheckBoxPreference) fragment.findPreference("language")).setChecked(false);
        ((EditTextPreference) fragment.findPreference("default_city")).setText("Berlin");

        Harness.reset();
        // The default city is resolved through the geocoder, so Berlin must be answered before the
        // new start.
        Harness.geocodes("Berlin", "Germany");
        maps = Harness.start();
        // The dark_map style replaces the blue dark one chosen by default.
        assertEquals(MapStyleOptions.loadRawResourceStyle(maps, R.raw.dark_map).json, MapsActivity.map.style.json);
        assertNotNull(MapsActivity.markersByName.get("Berlin,Germany"));
        City berlin = MapsActivity.citiesByName.get("Berlin,Germany");
        assertEquals(52.52, berlin.getLatitude(), 0.01);

        shadowOf(maps).clickMenuItem(R.id.location_kosova);
        // With the language box off, toasts use the English strings.
        assertEquals(maps.getString(R.string.update_start_eng), ShadowToast.getTextOfLatestToast());
        Intent intent = new Intent(maps, WeatherActivity.class).putExtra("cityName", "Berlin,Germany");
        WeatherActivity weather = forecast(intent);
        // In English the condition text is the service's own day text, and the label reads "Now:".
        assertEquals(berlin.getForecast().get(0).getText(), text(weather, R.id.weatherA_text));
        assertEquals("Now: " + berlin.getCurrentTemp() + "C", text(weather, R.id.weatherA_current));
    }

    @Test
    public void aboutHasItsToolbarAndAnUpArrowBackToTheMap() {
        Intent intent = navigate(R.id.nav_about);
        Toolbar toolbar = (Toolbar) maps.findViewById(R.id.toolbar);
        // The third toolbar item's icon is the ic_albania_stop drawable, checked by the resource
        // it was made from.
        assertEquals(R.drawable.ic_albania_stop, shadowOf(toolbar.getMenu().getItem(2).getIcon()).getCreatedFromResId());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertNotNull(about.findViewById(R.id.about_toolbar));
        // The about toolbar shows the up arrow, and its declared parent is the map screen.
        assertTrue((about.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(MapsActivity.class.getName(), NavUtils.getParentActivityName(about));
    }
}
