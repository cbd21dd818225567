/*
 * Gives every test the same app start. reset must run before start, because MapsActivity keeps its
 * city lists, marker map and selected city in static fields that outlive a destroyed activity.
 * start then takes the activity through its full lifecycle and drains the main looper. geocodes
 * adds to the shared address list that every shadowed Geocoder returns.
 */
package com.ralratec.geris.moti;

import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' shared helper: clears the app's static state, runs the fetch tasks' downloads in line
 * (their onPostExecute still waits for the main looper) and starts MapsActivity as the launcher does.
 */
public final class Harness {

    /** The device's geocoder: every Geocoder the app makes answers with these addresses. */
    @Implements(Geocoder.class)
    public static class GeocoderShadow {
        /**
         * Shared by every Geocoder. Tests may set it to null to make lookups return null, and
         * reset puts back an empty list.
         */
        public static List<Address> addresses = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    public static void reset() {
        MapsActivity.citiesByName.clear();
        MapsActivity.markersByName.clear();
        MapsActivity.albaniaCities.clear();
        MapsActivity.kosovaCities.clear();
        MapsActivity.euCities.clear();
        MapsActivity.selectedCity = null;
        GeocoderShadow.addresses = new ArrayList<>();
        // With a direct executor, execute() runs doInBackground on the calling thread before it
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The last started MapsActivity's lifecycle, to pause, stop or destroy it. */
    public static ActivityController<MapsActivity> controller;

    /** Starts MapsActivity and lets its map and its first weather batch arrive. */
    public static MapsActivity start() {
        controller = Robolectric.buildActivity(MapsActivity.class).setup();
        settle();
        return controller.get();
    }

    /** Runs what waits on the main looper: the map's callback, the tasks' onPostExecute. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Appends rather than replaces, so every lookup returns all entries added so far. A test that
     * wants a single answer clears the list first.
     */
    public static void geocodes(String locality, String country) {
        Address address = new Address(Locale.ENGLISH);
        address.setLocality(locality);
        address.setCountryName(country);
        GeocoderShadow.addresses.add(address);
    }
}
