package com.ralratec.geris.moti.fetch;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.ralratec.geris.moti.City;
import com.ralratec.geris.moti.CityListAdapter;
import com.ralratec.geris.moti.Forecast;
import com.ralratec.geris.moti.MapsActivity;
import com.ralratec.geris.moti.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides an AsyncTask for fetching weather data in a JSON
 * format for a default list of places that is housed inside the app.
 */
public class PlaceListFetchTask extends AsyncTask{

	/**
	 * Each task keeps its own download: the stream, the response text read from it and the JSON
	 * parsed from that.
	 */
	InputStream stream = null;
	JSONObject json = null;
	String responseText = "";
	private City place;
	private Marker marker;
	private Context context;
	private GoogleMap map;
	private FrameLayout container;
	private CityListAdapter adapter;
	/**
	 * Must be "default", "albania", "kosova" or "eu". Any other value matches no case in
	 * parsePlaces, so no city is chosen there.
	 */
	String region = "default";
	
	/**
	 * Class constructor.
	 * @param map an instance of {@link GoogleMap} that is used to show the
	 * cities.
	 * @param container a {@link FrameLayout} that shows the weather 
	 * details.
	 * @param context a {@link Context} that is the app environment where
	 * this task is performed and the data is loaded.
	 * @param adapter an instance of {@link CityListAdapter} that binds the
	 * list data to the list displayed on the user side.
	 * @param region a {@link String} that identifies the region for which
	 * we fetch the default cities. 
	 */
	public PlaceListFetchTask(GoogleMap map, 
			FrameLayout container, Context context, CityListAdapter adapter,
			String region) {
		this.context = context;
		this.map = map;
		this.container = container;
		this.adapter = adapter;
		this.region = region;
	}
	
	/**
	 * Shows the first place of the list into the screen. 
	 * @param places a list of {@link City} objects that will be shown 
	 * in the view.
	 */
	private void showFirstPlace(List<City> places) {
		// Null lists or a null map are skipped, but the list must hold at least one element, since
		// get(0) throws on an empty list.
		if (places != null)
			if (map != null)
				if (places.get(0) != null) {
					MapsActivity.selectedCity = places.get(0);
					map.animateCamera(CameraUpdateFactory.newLatLng(
							new LatLng(places.get(0).getLatitude(), 
									places.get(0).getLongitude())));
					WeatherUtils.fillWeatherWindow(container, places.get(0),
							context);
		}
	}
		
	/**
	 * Executes the fetching of the weather from the server. This method runs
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
		
		// The body is always decoded as ISO-8859-1, with each line's ending restored as "\n".
		try (BufferedReader reader = new BufferedReader(
					new InputStreamReader(stream, "iso-8859-1"), 8)) {
			StringBuilder sBuilder = new StringBuilder();
			
			String line = null;
			while ((line = reader.readLine()) != null) {
				sBuilder.append(line + "\n");
			}
			stream.close();
			responseText = sBuilder.toString();
		} catch (Exception e) {
			Log.e("Buffer Error", "Error converting result " + e.toString());
		}
		return responseText;
	}
	
	/**
	 * Parses the weather forecast information about a city
	 * from the JSON object that is returned for each place from
	 * a default list of cities that is housed inside the app.
	 * Depending on the region these are places in Albania, Kosova
	 * or the EU.
	 * 
	 * The weather information includes
	 * max and min temperatures, current temperature, weather conditions at the
	 * moment, the weather forecast for the following days. All this data is 
	 * set into the {@link City} object of the list and the lists are updated. 
	 * A call to a method that adds a new marker for the city in the map is 
	 * also made.
	 * 
	 * @param responseText_ a {@link String} object that is the file retrieved
	 * from the weather service.
	 */
	protected void parsePlaces(String responseText_) {
		if (responseText_ != null) {
			try {
				json = new JSONObject(responseText_);
			} catch (JSONException e) {
				Log.e("JSON Parser", "Error parsing data " + e.toString());
			}
			if (json == null) {
				if (!MapsActivity.useAlbanian)
					Toast.makeText(context, context.getString(R.string.connection_eng), 
							Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(context, context.getString(R.string.connection_alb), 
							Toast.LENGTH_SHORT).show();
				// With nothing parsed there is no list to update, so the method stops after the
				// toast.
				return;
			}
			JSONObject query = null;
			try {
				query = json.getJSONObject("query");
				int count = query.getInt("count");
				// A count of 0 means the query matched nothing. No city, marker or list is
				// touched.
				if (count == 0) {
					if (!MapsActivity.useAlbanian)
						Toast.makeText(context, 
								context.getString(R.string.no_info_eng), 
								Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(context, 
								context.getString(R.string.no_info_alb), 
								Toast.LENGTH_SHORT).show();
				} else {
					query = query.getJSONObject("results");
					JSONArray channels = query.getJSONArray("channel");
					JSONObject item = null;
					JSONObject forecast = null;
					JSONObject condition = null;
					int high = 0;
					int low = 0;
					int code = 0;
					int temp = 0;
					String text = "";
					String day = "";
					String date = "";
					
					// the response holds ten forecast entries for each place
					for (int k = 0; k < channels.length() / 10; k++) {
						
						// The number of places is channels.length() / 10, truncated, so 35 entries
						// give places 0 to 2 and the last 5 entries are never read.
						List<Forecast> forecasts = new ArrayList<>();
						for (int i = 0; i < 10; i++) {
							// Entries are grouped ten per place, e.g. place 2, day 3 is index 23.
							item = channels.getJSONObject(k * 10 + i);
							
							// The place is chosen once per group, at its first entry.
							if (i == 0) {
								switch (region) {
									case "default":
										place = MapsActivity.albaniaCities.get(k);
										break;
									case "albania":
										// The "albania" region starts at index 11 of
										// albaniaCities, so group 0 maps to entry 11, and the list
										// must reach 11 plus the number of groups.
										place = MapsActivity.albaniaCities.get(k + 11);
										break;
									case "kosova":
										place = MapsActivity.kosovaCities.get(k);
										break;
									case "eu":
										place = MapsActivity.euCities.get(k);
										break;
								}
							}
							
							item = item
									.getJSONObject("item");
							forecast = item.getJSONObject("forecast");
							low = WeatherFetchTask.toCelsius(forecast.getInt("low"));
							high = WeatherFetchTask.toCelsius(forecast.getInt("high"));
							code = forecast.getInt("code");
							text = forecast.getString("text");
							day = forecast.getString("day");
							date = forecast.getString("date");
							forecasts.add(new Forecast(code, low, high
									, day, date, text));
						}
						
						// The current conditions come from the first entry of each group, e.g.
						// index 20 for place 2.
						condition = channels.getJSONObject(k * 10)
								.getJSONObject("item").getJSONObject("condition");
						temp = WeatherFetchTask.toCelsius(condition.getInt("temp"));
						String country = condition.getString("text");
						
						// If the first day's high is below its low, the second day supplies min,
						// max and icon.
						Forecast select = forecasts.get(0);
						if (select.getHigh() < select.getLow() && forecasts.size() > 1)
							select = forecasts.get(1);
						
						this.place.setMaxTemp(select.getHigh());
						this.place.setMinTemp(select.getLow());
						this.place.setCurrentTemp(temp);
						this.place.setCountry(country);
						this.place.setIcon(WeatherCodes.getConditionIcon(select.getCode()));
						this.place.setForecast(forecasts);
						
						// The weather window stays hidden while the drawer is open.
						if (adapter.isDrawerOpen())
							container.setVisibility(View.INVISIBLE);
						adapter.getCities().add(this.place);
						adapter.notifyDataSetChanged();
						
						// Stored by name, the same key that markersByName uses below.
						MapsActivity.citiesByName.put(place.getName(), this.place);
						// also create the new marker for this city
						this.marker = WeatherUtils.addMarker(this.place.getLatitude()
								, this.place.getLongitude()
								, this.place.getName()
								, R.drawable.blank, map);
						// The marker is created with the blank icon and then switched to the icon
						// of the selected forecast.
						this.marker.setIcon(BitmapDescriptorFactory.fromResource(this.place.getIcon()));
						MapsActivity.markersByName.put(this.place.getName(), this.marker);	
					}
					
					// Focus goes to index 0 of the region's list after all places are stored. For
					// "albania" that is entry 0, even though its groups start at entry 11.
					switch (region) {
						case "default":
							showFirstPlace(MapsActivity.albaniaCities);
							break;
						case "albania":
							showFirstPlace(MapsActivity.albaniaCities);
							break;
						case "kosova":
							showFirstPlace(MapsActivity.kosovaCities);
							break;
						case "eu":
							showFirstPlace(MapsActivity.euCities);
							break;
					}					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		// execute(url) on the raw AsyncTask passes an Object[], so the URL is taken from it.
		return download((String) params[0]);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		// Runs on the UI thread, so markers, toasts and the adapter can be updated there.
		parsePlaces((String) result);
	}
	
}
