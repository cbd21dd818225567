package com.ralratec.geris.moti;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.ralratec.geris.moti.fetch.WeatherUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Listener that adds the locality of each new location fix to the map.
 */
public class MapLocationListener implements LocationListener{
	
	private GoogleMap map;
	private Marker marker;
	private Activity activity;
	private FrameLayout container;
	private Context context;
	private CityListAdapter adapter;
	/**
	 * Holds the most recent fix passed in. It is set before the geocoder lookup, so it changes
	 * even when no locality is found.
	 */
	private Location lastLocation;
	
	public MapLocationListener(GoogleMap map
			, Activity activity, FrameLayout container, Context context
			, CityListAdapter adapter) {
		this.map = map;
		this.activity = activity;
		this.container = container;
		this.context = context;
		this.adapter = adapter;
	}
	
	/**
	 * Locates the locality (plays like city in this case) for a specified 
	 * location.
	 * 
	 * @param location an instance of {@link Location} class that provides
	 * information about a location.
	 * @return the locality found or null if none was found or there was an
	 * error during Geocoder processing.
	 */
    private String findLocality(Location location) {
		String locality = null;
    	if (location != null) {
    		// The geocoder uses the device locale, so the locality names, and the keys built from
    		// them, follow the device language.
    		Geocoder gcd = new Geocoder(activity.getBaseContext(), Locale.getDefault());
        	List<Address> addresses;
        	try {
				// Asks for at most one address. getLocality can still be null, so the result may
				// be null even when an address comes back.
				addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && addresses.size() > 0) 
					locality = addresses.get(0).getLocality();
			} catch (IOException e) {
				// A geocoder I/O failure is only logged, and the method returns null as for an
				// unknown place.
				e.printStackTrace();
			}
    	}
    	return locality;
	}
	
	/** 
	 * This is used to get current location each time a location has changed.
	 * If the locality of the location is not known yet, a new city with a
	 * marker is added and its weather is fetched.
	 * 
	 * @param location
	 * an instance of {@link Location} class that provides information about
	 * a location.
	 */
	@Override
    public void onLocationChanged(Location location) {
    	lastLocation = location;
    	LatLng latlng = new LatLng(location.getLatitude(),
	    			location.getLongitude());
    	String locality = findLocality(location);
    	
    	// A null locality covers both a failed lookup and a place without one. The user only sees
    	// a toast and nothing is added.
    	if (locality == null) 
    		Toast.makeText(context, "No info for this GPS location", Toast.LENGTH_SHORT).show();
    	else  {
    		// Cities are keyed by locality name, so a fix in a locality already listed adds no
    		// city or marker and leaves the camera where it is.
    		if (!MapsActivity.citiesByName.containsKey(locality)) {
		    	// create a new city and add it to the lists showing it
		    	City city = new City(locality
		    			, location.getLatitude(), location.getLongitude()
		    			, R.drawable.blank);
		    	// The name is registered before the weather fetch starts, so later fixes for the
		    	// same locality skip this branch.
		    	MapsActivity.citiesByName.put(locality, city);
		    	marker = WeatherUtils.addMarker(latlng.latitude, latlng.longitude
	    			, locality, city.getIcon(), map);
		    	// try to fetch weather for the new found location
		    	WeatherUtils.fetchWeather(city, marker, true, container, context,
		    			adapter, false);
		    	map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng,8));
	    	}
    	}
    }

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
}
