/*
 * Drives MapsActivity end to end: each test resets the static state, starts the screen, then works
 * its menu, search box, map listeners, location updates and drawers through the static
 * MapsActivity.map. Actions are often fired without settling, so several fetches are pending at
 * once. Settling afterwards runs every onPostExecute together, which shows whether each answer
 * reaches its own city and marker. Counts of markers and drawer rows are the main check that
 * nothing is added twice.
 */
package com.ralratec.geris.moti;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralratec.geris.moti.fetch.WeatherCodes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The geocoder shadow makes every Geocoder the activity creates answer from Harness's shared
 * address list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Harness.GeocoderShadow.class)
public class MapsActivityTest {

    private MapsActivity activity;
    private GoogleMap map;

    @Before
    public void setUp() {
        // Must come before start: the city lists are static, and without the clear a new start
        // would find the previous test's cities.
        Harness.reset();
        activity = Harness.start();
        map = MapsActivity.map;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Clicks, then settles, so the fetch task's onPostExecute has run before the next assertion.
     */
    private void option(int id) {
        shadowOf(activity).clickMenuItem(id);
        Harness.settle();
    }

    @Test
    public void startShowsMapDrawersCityListsAndAlbaniasFirstElevenCities() {
        assertNotNull(activity.findViewById(R.id.toolbar));
        assertNotNull(activity.findViewById(R.id.nav_view));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.map) instanceof SupportMapFragment);
        // Start centres the camera near Tirana's latitude at zoom 8.
        assertEquals(8.0F, map.getCameraPosition().zoom, 0.0F);
        assertEquals(41.32, map.getCameraPosition().target.latitude, 0.01);
        // The default settings give the blue dark style; ScreensTest checks the other one.
        assertEquals(MapStyleOptions.loadRawResourceStyle(activity, R.raw.blue_dark_map).json, map.style.json);
        assertEquals("Tirana", MapsActivity.albaniaCities.get(0).getName());
        assertTrue(MapsActivity.albaniaCities.size() >= 35);
        assertFalse(MapsActivity.kosovaCities.isEmpty() || MapsActivity.euCities.isEmpty());

        // The first batch covers only the first eleven Albanian cities, so there are eleven
        // markers and eleven drawer rows, in list order.
        assertEquals(11, map.markers.size());
        ListView drawer = (ListView) activity.findViewById(R.id.right_drawer);
        assertEquals(11, drawer.getCount());
        for (int i = 0; i < 11; i++) {
            City city = MapsActivity.albaniaCities.get(i);
            Forecast today = city.getForecast().get(0);
            assertEquals(WeatherCodes.getConditionIcon(today.getCode()), MapsActivity.markersByName.get(city.getName()).icon.resourceId);
            assertEquals(city, drawer.getItemAtPosition(i));
        }
        // Asking the adapter for a fresh row (null convertView) checks the text it binds, here
        // "Min: " plus the minimum and "C".
        View row = drawer.getAdapter().getView(0, null, drawer);
        City tirana = MapsActivity.albaniaCities.get(0);
        assertEquals("Min: " + tirana.getMinTemp() + "C", ((TextView) row.findViewById(R.id.listview_low)).getText().toString());
        assertEquals(tirana.getCurrentTemp() + "C", ((TextView) row.findViewById(R.id.listview_temperature)).getText().toString());
        assertEquals("Tirana", text(R.id.window_title));
        assertTrue(shown(R.id.custom_window));
    }

    @Test
    public void eachRegionIsFetchedOnceWithAMarkerAndRowPerCity() {
        // all three asked for before any answer is handled
        shadowOf(activity).clickMenuItem(R.id.location_albania);
        // The toast comes at click time, before any answer is handled.
        assertEquals(activity.getString(R.string.update_start_alb), ShadowToast.getTextOfLatestToast());
        // Not settled here, so all three region fetches are pending together.
        shadowOf(activity).clickMenuItem(R.id.location_kosova);
        option(R.id.location_europe);
        // One marker and one row per city across all regions: the eleven Albanian cities already
        // loaded are not added again.
        int all = MapsActivity.albaniaCities.size() + MapsActivity.kosovaCities.size() + MapsActivity.euCities.size();
        assertEquals(all, map.markers.size());
        assertEquals(all, ((ListView) activity.findViewById(R.id.right_drawer)).getCount());
        assertEquals(10, MapsActivity.citiesByName.get("Suhareka").getForecast().size());
        assertNotNull(MapsActivity.markersByName.get("Copenhagen"));

        // A region already loaded is not fetched again, so a second click adds no markers and
        // shows no toast.
        int toasts = ShadowToast.shownToastCount();
        option(R.id.location_albania);
        option(R.id.location_kosova);
        option(R.id.location_europe);
        assertEquals(all, map.markers.size());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void searchedCityIsNamedByTheGeocoderAndGetsMarkerAndWeather() {
        Harness.geocodes("Paris", "France");
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.searchView).getActionView();
        // Passing true submits the query as well as setting it.
        search.setQuery("Paris France", true);
        Harness.settle();

        // Cities found by search are keyed "locality,country" with no space, while the info window
        // title shows "locality, country".
        City paris = MapsActivity.citiesByName.get("Paris,France");
        // The geocoded address sets no coordinates, so this latitude does not come from it.
        assertEquals(48.86, paris.getLatitude(), 0.01);
        assertEquals(10, paris.getForecast().size());
        Marker marker = MapsActivity.markersByName.get("Paris,France");
        assertEquals(paris.getIcon(), marker.icon.resourceId);
        assertTrue(marker.infoWindowShown);
        assertEquals("Paris, France", text(R.id.window_title));

        // no geocoding backend, and both answers in before either is handled
        Harness.GeocoderShadow.addresses = null;
        search.setQuery("Rome Italy", true);
        // Both queries are submitted before settling, so the two lookups are handled back to back.
        search.setQuery("Berlin Germany", true);
        Harness.settle();
        assertEquals(41.90, MapsActivity.citiesByName.get("Rome,Italy").getLatitude(), 0.01);
        assertEquals(52.52, MapsActivity.citiesByName.get("Berlin,Germany").getLatitude(), 0.01);
    }

    @Test
    public void longPressAddsTheNamedPlaceOnceAndOnlyWhenOnlineWithALocality() {
        LatLng durres = new LatLng(41.32, 19.44);
        // A null answer and an empty list both give a toast of a single space and add nothing,
        // leaving the eleven start markers.
        Harness.GeocoderShadow.addresses = null;
        map.onMapLongClickListener.onMapLongClick(durres);
        assertEquals(" ", ShadowToast.getTextOfLatestToast());
        Harness.GeocoderShadow.addresses = new ArrayList<>();
        map.onMapLongClickListener.onMapLongClick(durres);
        assertEquals(" ", ShadowToast.getTextOfLatestToast());
        assertEquals(11, map.markers.size());

        // two places pressed, both answered before either is handled: each gets its own weather
        Harness.geocodes("Durres", "Albania");
        map.onMapLongClickListener.onMapLongClick(durres);
        // Cleared so the second press geocodes to Fier alone; the first task already holds its
        // Durres address.
        Harness.GeocoderShadow.addresses.clear();
        Harness.geocodes("Fier", "Albania");
        map.onMapLongClickListener.onMapLongClick(new LatLng(40.72, 19.55));
        Harness.settle();
        // The pressed place must end up with the same days as the listed city of that name. Had
        // the two pending answers been swapped, "Durres,Albania" would carry Fier's days.
        assertEquals(weather("Durres"), weather("Durres,Albania"));
        assertEquals(weather("Fier"), weather("Fier,Albania"));
        // The place handled last owns the info window.
        assertEquals("Fier, Albania", text(R.id.window_title));
        // A third press on Durres adds nothing: 11 start markers plus Durres and Fier make 13.
        map.onMapLongClickListener.onMapLongClick(durres);
        Harness.settle();
        assertEquals(13, map.markers.size());

        Harness.GeocoderShadow.addresses.clear();
        Harness.geocodes("Vlore", "Albania");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the press is refused before any lookup, with a toast and no
        // marker.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        map.onMapLongClickListener.onMapLongClick(new LatLng(40.42, 19.49));
        assertTrue(ShadowToast.showedToast("No connection"));
        assertEquals(13, map.markers.size());
    }

    /** A city's days as high/low pairs. */
    private static String weather(String city) {
        // Two days with highs 20 and 18 and lows 10 and 9 give "20/10 18/9 ", so equal strings
        // mean equal highs and lows day by day.
        StringBuilder days = new StringBuilder();
        for (Forecast day : MapsActivity.citiesByName.get(city).getForecast()) {
            days.append(day.getHigh()).append('/').append(day.getLow()).append(' ');
        }
        return days.toString();
    }

    @Test
    public void myLocationAsksPermissionThenAddsTheFixesNewLocality() {
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Without the permission, the activity asks for it, shows the GPS toast and registers no
        // listener.
        option(R.id.location_search);
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(activity.getString(R.string.gps_off_alb), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(locations).getRequestLocationUpdateListeners().isEmpty());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        option(R.id.location_search);
        // Once permission is granted, the activity asks for updates from both the GPS and network
        // providers, once each.
        assertEquals(1, shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        assertEquals(1, shadowOf(locations).getLocationRequests(LocationManager.NETWORK_PROVIDER).size());

        // The list from reset is empty, so the fix has no locality and only the toast follows.
        fix(locations, 39.87);
        assertEquals("No info for this GPS location", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Set to null so that a null geocoder answer is also checked to give the same toast.
        Harness.GeocoderShadow.addresses = null;
        // Each fix moves latitude by about 0.01 degrees, roughly 1.1 km, far past the 10 m bound.
        fix(locations, 39.86);
        assertEquals("No info for this GPS location", ShadowToast.getTextOfLatestToast());
        Harness.GeocoderShadow.addresses = new ArrayList<>();

        // With a locality now, Sarande is added as the twelfth marker and the camera moves to the
        // fix at zoom 8.
        Harness.geocodes("Sarande", "Albania");
        fix(locations, 39.88);
        assertEquals(10, MapsActivity.citiesByName.get("Sarande").getForecast().size());
        assertEquals(12, map.markers.size());
        assertEquals(39.88, map.getCameraPosition().target.latitude, 0.001);
        assertEquals(8.0F, map.getCameraPosition().zoom, 0.0F);

        Harness.GeocoderShadow.addresses.clear();
        Harness.geocodes("Tirana", "Albania");
        // Tirana is already on the map, so the count stays at twelve.
        fix(locations, 41.33);
        assertEquals(12, map.markers.size());

        // Destroying the activity unregisters its location listeners.
        Harness.controller.pause().stop().destroy();
        assertTrue(shadowOf(locations).getRequestLocationUpdateListeners().isEmpty());
    }

    /** A fix a second after the last one, far enough away to pass the 10 m and 100 ms bounds. */
    private void fix(LocationManager locations, double latitude) {
        // Advances the looper clock by one second, so the fix falls a second after the previous
        // one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(20.0);
        // Both the wall clock time and the elapsed realtime are set, so the fix carries the clock
        // advanced above.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(fix);
        Harness.settle();
    }

    @Test
    public void markerClickFillsTheInfoWindowAndAMapTapHidesIt() {
        Marker durres = MapsActivity.markersByName.get("Durres");
        // A known marker's click is consumed (true) and fills the window from that city's
        // forecast.
        assertTrue(map.onMarkerClickListener.onMarkerClick(durres));
        City city = MapsActivity.citiesByName.get("Durres");
        assertEquals("Durres", text(R.id.window_title));
        assertEquals("Max: " + city.getMaxTemp() + "C", text(R.id.window_high));
        assertEquals(city.getCurrentTemp() + "C", text(R.id.window_temperature));
        assertTrue(shown(R.id.custom_window));

        // A marker with no entry in markersByName is not handled, so the click returns false.
        Marker stranger = map.addMarker(new MarkerOptions().position(new LatLng(0, 0)).title("Nowhere"));
        assertFalse(map.onMarkerClickListener.onMarkerClick(stranger));

        map.onMapClickListener.onMapClick(new LatLng(41, 20));
        assertFalse(shown(R.id.custom_window));
    }

    private void zoomTo(float zoom) {
        // Keeps the current target and changes only the zoom.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, zoom));
    }

    private boolean visible(int albaniaIndex) {
        // Looks the marker up by the city's position in the Albanian list; the marker must exist.
        return MapsActivity.markersByName.get(MapsActivity.albaniaCities.get(albaniaIndex).getName()).visible;
    }

    @Test
    public void zoomingOutHidesAlbanianMarkersByTiersOnceAlbaniaIsLoaded() {
        // Before the full Albania list is fetched, zooming out to 5 still leaves index 1 shown.
        zoomTo(5.0F);
        assertTrue(visible(1));
        zoomTo(8.0F);

        option(R.id.location_albania);
        // Read as tiers: index 0 is always shown; indexes 1 to 10 appear by zoom 6.3; indexes 11
        // to 34 are hidden at 6.8 and appear by 7.4; index 35 onward stays shown at 5.2.
        zoomTo(5.2F);
        assertTrue(visible(0));
        assertFalse(visible(1) || visible(10) || visible(11) || visible(34));
        assertTrue(visible(35));
        zoomTo(6.3F);
        assertTrue(visible(1) && visible(10));
        assertFalse(visible(11) || visible(34));
        zoomTo(6.8F);
        assertFalse(visible(11));
        zoomTo(7.4F);
        assertTrue(visible(11) && visible(34));
        // Zooming out and then in again shows the hidden tiers once more.
        zoomTo(5.2F);
        zoomTo(7.4F);
        assertTrue(visible(1) && visible(10) && visible(34));
    }

    @Test
    public void aNewMapScreenInTheSameProcessKeepsOneCopyOfEachListAndLetsACrashEndIt() {
        int cities = MapsActivity.albaniaCities.size();
        Harness.controller.pause().stop().destroy();
        Thread.UncaughtExceptionHandler system = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        // The recorder is installed before the restart, so it is the default handler in place when
        // the new activity starts.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> passedOn.add(error));
        try {
            activity = Harness.start();
            // Starting again must not append a second copy of the cities to the static lists.
            assertEquals(cities, MapsActivity.albaniaCities.size());
            option(R.id.location_albania);
            assertEquals(cities, MapsActivity.map.markers.size());

            RuntimeException crash = new RuntimeException();
            // Calls whatever default handler is now installed; the crash must reach the recorder
            // set above exactly once.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(Arrays.asList(crash), passedOn);
        } finally {
            // Restored in finally, so a failure here does not leave the recorder installed for
            // later tests.
            Thread.setDefaultUncaughtExceptionHandler(system);
        }
    }

    @Test
    public void openingADrawerHidesTheInfoWindowAndMarksTheAdapter() {
        DrawerLayout drawers = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        ListView right = (ListView) activity.findViewById(R.id.right_drawer);
        CityListAdapter adapter = (CityListAdapter) right.getAdapter();
        // Passing false opens the drawer without animation, so the state changes at once.
        drawers.openDrawer(Gravity.END, false);
        assertFalse(shown(R.id.custom_window));
        // The adapter tracks whether the city drawer is open.
        assertTrue(adapter.isDrawerOpen());
        drawers.closeDrawer(Gravity.END, false);
        assertFalse(adapter.isDrawerOpen());

        drawers.openDrawer(Gravity.END, false);
        // Opening the start drawer while the end drawer is open closes the end drawer, with
        // animation.
        drawers.openDrawer(Gravity.START, false);
        // the right drawer slides shut; a frame drawn after the slide's time lets it finish
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only the draw call matters; a one-pixel bitmap is enough to render into.
        drawers.getRootView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        Harness.settle();
        assertFalse(drawers.isDrawerOpen(Gravity.END));
    }
}
