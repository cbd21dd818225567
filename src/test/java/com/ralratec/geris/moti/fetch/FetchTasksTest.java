/*
 * Drives the fetch tasks through their failure paths and one parsing rule. The cases are a service
 * address that refuses connections, a place the service has no weather for, and a first day whose
 * high is below its low. The first test points the yql.url system property at a closed port and
 * restores it afterwards.
 */
package com.ralratec.geris.moti.fetch;

import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.ralratec.geris.moti.City;
import com.ralratec.geris.moti.CityListAdapter;
import com.ralratec.geris.moti.Harness;
import com.ralratec.geris.moti.MapsActivity;
import com.ralratec.geris.moti.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The error paths and the day rule that the fetch tasks rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Harness.GeocoderShadow.class)
public class FetchTasksTest {

    @Before
    public void setUp() {
        Harness.reset();
    }

    @Test
    public void unreachableServiceGivesTheConnectionToastNotAnEarlierAnswer() throws IOException {
        MapsActivity maps = Harness.start();
        SearchView search = (SearchView) ((Toolbar) maps.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.searchView).getActionView();
        // A search and a press are answered first, so earlier good answers exist that a failed
        // fetch must not reuse.
        search.setQuery("Paris France", true);
        Harness.geocodes("Durres", "Albania");
        MapsActivity.map.onMapLongClickListener.onMapLongClick(new LatLng(41.32, 19.44));
        Harness.settle();
        int markers = MapsActivity.map.markers.size();

        String service = System.getProperty("yql.url");
        // Binding port 0 takes a free loopback port; closing the socket when the try ends leaves
        // nothing listening there, so connections are refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("yql.url", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            // The language flag is still Albanian, so the Albanian connection toast follows.
            shadowOf(maps).clickMenuItem(R.id.location_albania);
            Harness.settle();
            assertEquals(maps.getString(R.string.connection_alb), ShadowToast.getTextOfLatestToast());

            // useAlbanian is static; clearing it makes the next toast come out in English.
            MapsActivity.useAlbanian = false;
            Harness.GeocoderShadow.addresses.clear();
            Harness.geocodes("Fier", "Albania");
            MapsActivity.map.onMapLongClickListener.onMapLongClick(new LatLng(40.72, 19.55));
            Harness.settle();
            assertEquals(maps.getString(R.string.connection_eng), ShadowToast.getTextOfLatestToast());

            // A failed search shows a fixed English toast. The count check shows that the failed
            // region, press and search left no extra markers.
            search.setQuery("Rome Italy", true);
            Harness.settle();
            assertEquals("No connection", ShadowToast.getTextOfLatestToast());
            assertEquals(markers, MapsActivity.map.markers.size());
        } finally {
            // Restored in finally so later tests reach the usual service again.
            System.setProperty("yql.url", service);
        }
    }

    @Test
    public void placeTheServiceDoesNotKnowLosesItsMarkerWithTheNoInfoToast() {
        MapsActivity maps = Harness.start();
        // Geocoded with a null country name; the fetch brings back no weather for it, giving the
        // no-info toast.
        Harness.geocodes("Atlantis", null);
        MapsActivity.map.onMapLongClickListener.onMapLongClick(new LatLng(36.0, 25.4));
        Harness.settle();
        assertEquals(maps.getString(R.string.no_info_alb), ShadowToast.getTextOfLatestToast());
        // The marker added for the press is removed again, leaving the eleven start markers.
        assertEquals(11, MapsActivity.map.markers.size());
    }

    @Test
    public void secondDayGivesMinMaxAndIconWhenTheFirstDaysHighIsBelowItsLow() {
        MapsActivity maps = Harness.start();
        City city = new City("Korca");
        Marker marker = WeatherUtils.addMarker(40.6, 20.8, "Korca", R.drawable.blank, MapsActivity.map);
        CityListAdapter adapter = (CityListAdapter) ((ListView) maps.findViewById(R.id.right_drawer)).getAdapter();
        // Calls parseForecast directly with a two-day reply, so no network is involved.
        new WeatherFetchTask(MapsActivity.map, city, marker, (FrameLayout) maps.findViewById(R.id.custom_window),
                maps, adapter, false).parseForecast("{\"query\":{\"count\":2,\"results\":{\"channel\":["
                + day(26, 50, 60) + "," + day(32, 70, 50) + "]}}}");
        // The first day's high 50 is below its low 60, so the second day is used. Its high of 70 F
        // gives (70-32)*5/9 = 21, its low of 50 gives 10, the current 59 gives 15, and its code 32
        // gives the sun icon on both the city and the marker.
        assertEquals(21, city.getMaxTemp());
        assertEquals(10, city.getMinTemp());
        assertEquals(15, city.getCurrentTemp());
        assertEquals(R.drawable.sun, city.getIcon());
        assertEquals(R.drawable.sun, marker.icon.resourceId);
    }

    /**
     * Builds one channel entry in Fahrenheit with a fixed date, day and text, and a current
     * temperature of 59.
     */
    private static String day(int code, int high, int low) {
        return "{\"item\":{\"forecast\":{\"code\":" + code + ",\"date\":\"15 Dec 2026\",\"day\":\"Tue\",\"high\":" + high
                + ",\"low\":" + low + ",\"text\":\"t\"},\"condition\":{\"temp\":59,\"text\":\"t\"}}}";
    }
}
