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
 * format for a single city.
 */
public class WeatherFetchTask extends AsyncTask {

	/**
	 * Each task keeps its own download: the stream, the response text read from it and the JSON
	 * parsed from that.
	 */
	InputStream stream = null;
	JSONObject json = null;
	String responseText = "";
	private City place = null;
	private Context context = null;
	private Marker marker = null;
	private GoogleMap map;
	private FrameLayout container;
	private CityListAdapter adapter;
	private boolean visibleOnMap = false;
	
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
	public WeatherFetchTask(GoogleMap map, City place, 
			Marker marker, FrameLayout container, Context context, CityListAdapter adapter, boolean visibleOnMap) {
		this.place = place;
		this.marker = marker;
		this.context = context;
		this.map = map;
		this.container = container;
		this.adapter = adapter;
		this.visibleOnMap = visibleOnMap;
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
	 * from the JSON object that is returned. The weather information includes
	 * max and min temperatures, current temperature, weather conditions at the
	 * moment, the weather forecast for the following days. All this data is 
	 * set into the {@link City} object, its marker is updated and the lists 
	 * are updated.
	 * 
	 * @param responseText a {@link String} object that is the file retrieved
	 * from the weather service.
	 */
	protected void parseForecast(String responseText) {
		// The parameter shadows the field. Both the null check and the parse use the parameter.
		if (responseText != null) {
			try {
				json = new JSONObject(responseText);
			} catch (JSONException e) {
				Log.e("JSON Parser", "Error parsing data " + e.toString());
			}
			if (json == null) {
				marker.remove();
				if (!MapsActivity.useAlbanian) 
					Toast.makeText(context, context.getString(R.string.connection_eng), 
							Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(context, context.getString(R.string.connection_alb), 
						Toast.LENGTH_SHORT).show();
			} else {
				JSONObject query = null;
				try {
					query = json.getJSONObject("query");
					// A count of 0 means the query matched nothing. The marker gets the same call
					// as on a parse failure, and the city is left unchanged.
					int count = query.getInt("count");
					if (count == 0) {
						marker.remove();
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
						List<Forecast> forecasts = new ArrayList<>();
						
						// Each channel element yields one Forecast, converted to Celsius, in array
						// order.
						for (int i = 0; i < channels.length(); i++) {
							item = channels.getJSONObject(i)
									.getJSONObject("item");
							forecast = item.getJSONObject("forecast");
							low = toCelsius(forecast.getInt("low"));
							high = toCelsius(forecast.getInt("high"));
							code = forecast.getInt("code");
							text = forecast.getString("text");
							day = forecast.getString("day");
							date = forecast.getString("date");
							forecasts.add(new Forecast(code, low, high
									, day, date, text));
						}
						
						// The current temperature and text come only from the first element. An
						// empty channel array throws JSONException here, and nothing is updated.
						condition = channels.getJSONObject(0)
								.getJSONObject("item").getJSONObject("condition");
						temp = toCelsius(condition.getInt("temp"));
						String country = condition.getString("text");
						
						Forecast select = forecasts.get(0);
						// If the first day's high is below its low, e.g. high 10 and low 12, the
						// second day supplies min, max and icon. With a single entry, the first
						// day is kept.
						if (select.getHigh() < select.getLow() && forecasts.size() > 1)
							select = forecasts.get(1);
						
						this.place.setMaxTemp(select.getHigh());
						this.place.setMinTemp(select.getLow());
						this.place.setCurrentTemp(temp);
						this.place.setCountry(country);
						this.place.setIcon(WeatherCodes.getConditionIcon(select.getCode()));
						this.place.setForecast(forecasts);
						
						// update the marker
						marker.setIcon(BitmapDescriptorFactory.fromResource(this.place.getIcon()));
						map.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
						
						// The city is selected before the weather window is filled, so both refer
						// to the same city.
						MapsActivity.selectedCity = place;
						WeatherUtils.fillWeatherWindow(container, 
								this.place, context);
						
						// update all the lists with this city
						MapsActivity.citiesByName.put(place.getName(), this.place);
						// hide the weather window while the drawer is open
						if (adapter.isDrawerOpen())
							container.setVisibility(View.INVISIBLE);
						adapter.getCities().add(place);
						adapter.notifyDataSetChanged();
						
						// Runs after the city is stored, so the lookup by name in focusFirstPlace
						// can find it.
						focusFirstPlace();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Fires only when the fetched city equals the last entry of albaniaCities, and then moves
	 * focus back to the first entry. albaniaCities must not be empty, or get(size - 1) throws.
	 */
	private void focusFirstPlace() {
		if (place.equals(MapsActivity.albaniaCities.get(MapsActivity.albaniaCities.size() - 1))) {
			MapsActivity.selectedCity = MapsActivity.albaniaCities.get(0);
			map.animateCamera(CameraUpdateFactory.newLatLng(
				new LatLng(MapsActivity.albaniaCities.get(0).getLatitude(), 
						MapsActivity.albaniaCities.get(0).getLongitude())));
			WeatherUtils.fillWeatherWindow(container, 
				MapsActivity.citiesByName.get(MapsActivity.albaniaCities.get(0).getName()), context);
		}
	}
	
	/**
	 * Transforms Fahrenheit to Celsius by the following formula:
	 * C = (F - 32) * 0.556
	 * @param fahrenheit temperature to be converted
	 * @return the result of the conversion in Celsius
	 */
	static int toCelsius(int fahrenheit) {
		// 0.556 approximates 5/9, and the cast truncates toward zero. For example, 50°F gives 18 *
		// 0.556 = 10.008, so 10, and 30°F gives -1.112, so -1.
		return (int) ((fahrenheit - 32) * 0.556);
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		// execute(url) on the raw AsyncTask passes an Object[], so the URL is taken from it.
		return download((String) params[0]);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		// Runs on the UI thread, so the parse may touch the marker, map, toasts and adapter.
		parseForecast((String) result);
	}
	
}
