package com.ralratec.geris.moti.fetch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.ralratec.geris.moti.City;
import com.ralratec.geris.moti.CityListAdapter;
import com.ralratec.geris.moti.MapsActivity;
import com.ralratec.geris.moti.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides an AsyncTask for fetching data in a JSON format about the
 * location of a city.
 */
public class LocationFetchTask extends AsyncTask{

	/**
	 * Each task keeps its own download: the stream, the response text read from it and the JSON
	 * parsed from that.
	 */
	InputStream stream = null;
	JSONObject json = null;
	String responseText = "";
	private City place;
	private Marker marker = null;
	private Context context;
	private GoogleMap map;
	private FrameLayout container;
	private CityListAdapter adapter;
	
	/**
	 * Class constructor.
	 * @param place an instance of {@link City} class.
	 * @param map an instance of {@link GoogleMap} that is used to show the
	 * cities.
	 * @param container a {@link FrameLayout} that shows the weather 
	 * details.
	 * @param context a {@link Context} that is the app environment where
	 * this task is performed and the data is loaded.
	 * @param adapter an instance of {@link CityListAdapter} that binds the
	 * list data to the list displayed on the user side.
	 */
	public LocationFetchTask(City place, GoogleMap map, 
			FrameLayout container, Context context, CityListAdapter adapter) {
		this.place = place;
		this.map = map;
		this.container = container;
		this.context = context;
		this.adapter = adapter;
	}
	
	/**
	 * Gets the name of the place (city) from the geographical coordinates in 
	 * a {@link Location} object.
	 * @param location an instance of {@link Location} object to get
	 * the name of the place by.
	 * @return the name of the place, or the place's current name
	 * if no place names can be found.
	 */
	private String buildPlaceName(Location location) {
		String cityName = null;
		String cityCountry = null;
    	if (location == null) {
    		// A missing location yields a single space, not an empty string.
    		cityName = " ";
    	} else {
    		Geocoder gcd = new Geocoder(context, Locale.getDefault());
        	List<Address> addresses;
        	try {
				// Only the first matching address is requested.
				addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && addresses.size() > 0) {
					cityName = addresses.get(0).getLocality();
					cityCountry = addresses.get(0).getCountryName();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	// Locality and country are joined by a bare comma, e.g. "Durres" and "Albania" give
    	// "Durres,Albania". Without a locality, the place keeps its current name.
    	if (cityName != null) {
    		if (cityCountry != null)
    			return cityName + "," + cityCountry;
    		else
    			return cityName;
    	} else {
    		return place.getName();
    	}
	}
	
	/**
	 * Executes the fetching of the location from the server. This method runs
	 * on a background thread.
	 * 
	 * @param params an array of {@link String} objects for the
	 * async task to process and make the query, which in this case 
	 * are URLs of the weather service.
	 */
	protected String download(String... params) {
		// Only the first parameter is read, as the URL. It is sent as a POST with no body.
		String url = params[0];
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			stream = httpEntity.getContent();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try (BufferedReader reader = new BufferedReader(
					new InputStreamReader(stream, "iso-8859-1"), 8)) {
			StringBuilder sBuilder = new StringBuilder();
			
			String line = null;
			while ((line = reader.readLine()) != null) {
				// readLine strips line endings, so each line gets "\n" back and the text ends with
				// a newline.
				sBuilder.append(line + "\n");
			}
			stream.close();
			// responseText is replaced only when the whole body was read without an exception.
			responseText = sBuilder.toString();
		} catch (Exception e) {
			Log.e("Buffer Error", "Error converting result " + e.toString());
		}
		return responseText;
	}
	
	/**
	 * Parses the information about a city from the JSON object. The 
	 * information includes latitude and longitude of the place,
	 * then the place name is added to the lists and updated. A call to a method 
	 * that adds a marker for the place into the map is also made.
	 * 
	 * @param responseText_ a {@link String} object that is the file retrieved
	 * from the weather service.
	 */
	protected void parseResult(String responseText_) {
		try {
			json = new JSONObject(responseText_);
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}
		if (json == null) {
			Toast.makeText(context, 
					"No connection", Toast.LENGTH_SHORT).show();
		} else {
			JSONObject query = null;
			try {
				// The coordinates sit at query.results.channel.item. A missing level throws
				// JSONException, which skips the rename, but the marker below is still added with
				// the city's current values.
				query = json.getJSONObject("query");
				query = query.getJSONObject("results");
				query = query.getJSONObject("channel");
				query = query.getJSONObject("item");
				double lat = query.getDouble("lat");
				double lon = query.getDouble("long");
				this.place.setLatitude(lat);
				this.place.setLongitude(lon);
				// The provider name is empty because this Location only carries the coordinates to
				// the geocoder.
				Location loc = new Location("");
				loc.setLatitude(lat);
				loc.setLongitude(lon);
				
				// update all the lists with this city and remove the old entry
				MapsActivity.citiesByName.remove(place.getName());
				// Order matters: remove under the old name, rename from the new coordinates, then
				// put under the new name. Otherwise the entry stays under the stale key.
				this.place.setName(buildPlaceName(loc));
				MapsActivity.citiesByName.put(place.getName(), this.place);
				Toast.makeText(context, 
						"Location: " + lat + " , " + lon, Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// also update the marker
			this.marker = WeatherUtils.addMarker(this.place.getLatitude()
					, this.place.getLongitude()
					, this.place.getName()
					, R.drawable.blank, map);
			// The marker is registered under the name set above, matching the key in citiesByName.
			MapsActivity.markersByName.put(this.place.getName(), marker);
			WeatherUtils.fetchWeather(this.place, marker, 
					true, container, context, adapter, false);
			this.marker.showInfoWindow();
		}
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		// execute(url) on the raw AsyncTask passes an Object[], so the URL is taken from it.
		return download((String) params[0]);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		// onPostExecute runs on the UI thread, which lets the parse show toasts and change the
		// map.
		parseResult((String) result);
	}
}
