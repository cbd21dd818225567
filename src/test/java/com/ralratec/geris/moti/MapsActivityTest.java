package com.ralratec.geris.moti;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MapStyleOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Harness.GeocoderShadow.class)
public class MapsActivityTest {

    @Before
    public void setUp() {
        Harness.reset();
    }

    @Test
    public void startShowsMapDrawersAndCityLists() {
        MapsActivity activity = Harness.start();
        assertNotNull(activity.findViewById(R.id.toolbar));
        assertTrue(activity.findViewById(R.id.nav_view) != null);
        assertTrue(activity.findViewById(R.id.right_drawer) instanceof ListView);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.map) instanceof SupportMapFragment);
        GoogleMap map = MapsActivity.map;
        assertEquals(8.0F, map.getCameraPosition().zoom, 0.0F);
        assertEquals(41.32, map.getCameraPosition().target.latitude, 0.01);
        assertEquals(MapStyleOptions.loadRawResourceStyle(activity, R.raw.blue_dark_map).json, map.style.json);
        assertEquals("Tirana", MapsActivity.albaniaCities.get(0).getName());
        assertTrue(MapsActivity.albaniaCities.size() >= 35);
        assertTrue(MapsActivity.kosovaCities.size() > 0);
        assertTrue(MapsActivity.euCities.size() > 0);
        assertEquals(11, map.markers.size());
    }
}
