/*
 * Builds weather-service query URLs, places map markers, colours the status bar and fills the
 * weather popup for the map screen. fetchWeather is the single-city entry point: it picks one of
 * two URL builders and hands that URL to a WeatherFetchTask. The task also receives the shared
 * MapsActivity.map, the marker, the popup view and the list adapter. fillWeatherWindow writes a
 * City's name, icon and temperatures into that popup. Every URL builder starts from serviceUrl, so
 * the yql.url system property redirects all requests.
 */
package com.ralratec.geris.moti.fetch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralratec.geris.moti.City;
import com.ralratec.geris.moti.CityListAdapter;
import com.ralratec.geris.moti.MapsActivity;
import com.ralratec.geris.moti.R;

public class WeatherUtils {

    /**
     * The weather service's base address: the system property yql.url, or else the public one.
     */
    private static String serviceUrl() {
        // The property is read on every call, so changing it affects URLs built afterwards.
        return System.getProperty("yql.url", "https://query.yahooapis.com");
    }

    /**
     * Returns the marker that has been created at the location specified.
     */
    public static Marker addMarker(double lat, double lng, String title, int iconResId, GoogleMap map) {
        LatLng location = new LatLng(lat, lng);

        // The icon is loaded from a drawable resource id and drawn at 0.9 alpha so the map shows
        // through slightly. The created marker is returned so the caller can update it later.
        return map.addMarker(
                new MarkerOptions().position(location).title(title).icon(BitmapDescriptorFactory.fromResource(iconResId)).alpha(0.9f));
    }

    public static String buildAlbaniaWeatherUrl(String cityName) {
        // Only spaces are changed, to underscores, and no other character is encoded. The name
        // sits inside quotes (%22) with %2Calbania appended, so "New York" becomes the place text
        // "New_York,albania". A null name throws NullPointerException here, unlike in
        // buildWeatherUrlForPlace.
        return serviceUrl() + "/v1/public/yql?q="
                + "select%20item.forecast%2Citem.condition.temp%2Citem.condition.text%20from%20weather.forecast%20"
                + "where%20woeid%20in%20(select%20woeid%20from%20geo.places(1)%20where%20text%3D%22"
                + cityName.replaceAll(" ", "_") + "%2Calbania%22)&format=json&env=store%3A%2F%2Fdatatables.org%2Falltableswithkeys";
    }

    public static void setTransparentStatusBar(Activity activity) {
        // Below Lollipop the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The translucent flag is cleared and the bar-background flag is added first, because
            // setStatusBarColor has an effect only while the window draws the system bar
            // backgrounds.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#012b4c"));
        }
    }

    /**
     * Fill the weather window with the contents of {@code city}
     */
    public static void fillWeatherWindow(FrameLayout window, City city, Context context) {
        TextView title = window.findViewById(R.id.window_title);
        // Adds a space after each comma, so "Paris,France" displays as "Paris, France".
        title.setText(city.getName().replace(",", ", "));
        ImageView image = window.findViewById(R.id.window_image);
        image.setImageResource(city.getIcon());

        TextView low = window.findViewById(R.id.window_low);
        // The value is concatenated after the label string and followed by a bare C. A minimum of
        // 3 therefore shows as the temp_min text followed by "3C".
        low.setText(context.getString(R.string.temp_min) + city.getMinTemp() + "C");
        TextView high = window.findViewById(R.id.window_high);
        high.setText(context.getString(R.string.temp_max) + city.getMaxTemp() + "C");
        TextView temperature = window.findViewById(R.id.window_temperature);
        temperature.setText(city.getCurrentTemp() + "C");
        // The popup is revealed only after all its fields are filled.
        window.setVisibility(View.VISIBLE);
    }

    public static void fetchWeather(City city, Marker mark, boolean getFromPosition, FrameLayout weatherInfoView, Context context,
                                    CityListAdapter adapter, boolean show_progress) {
        // The map is read from the static MapsActivity.map field at this moment, not passed in by
        // the caller.
        WeatherFetchTask task = new WeatherFetchTask(MapsActivity.map, city, mark, weatherInfoView, context, adapter, show_progress);
        // When getFromPosition is false the lookup is limited to Albania; otherwise the name is
        // queried as given.
        if(!getFromPosition) {
            task.execute(buildAlbaniaWeatherUrl(city.getName()));
        } else {
            // A null name gives an empty string from buildWeatherUrlForPlace, and that empty
            // string is still handed to the task.
            task.execute(buildWeatherUrlForPlace(city.getName()));
        }
    }

    public static String buildWeatherUrlForPlace(String place) {
        // Null returns an empty string instead of throwing.
        if(place == null) return "";
        return serviceUrl() + "/v1/public/yql?q="
                + "select%20item.forecast%2Citem.condition.temp%2Citem.condition.text%20from%20weather.forecast%20"
                + "where%20woeid%20in%20(select%20woeid%20from%20geo.places(1)%20where%20text%3D%22"
                + place.replaceAll(" ", "_") + "%22)"
                + "&format=json&env=store%3A%2F%2Fdatatables.org%2Falltableswithkeys";
    }

    public static String buildBatchWeatherUrl(String cityNameList) {
        // cityNameList is inserted unchanged inside IN ( ... ), so quoting, separating and
        // encoding the names is left to the caller. location.city is added to the selected fields,
        // unlike in the single-city queries, so each result names its city.
        return serviceUrl() + "/v1/public/yql?q="
                        + "select%20item.forecast%2Citem.condition.temp%2Citem.condition.text%2Clocation.city%20from%20weather.forecast%20"
                        + "where%20woeid%20in%20(select%20woeid%20from%20geo.places(1)%20where%20text%20IN%20("
                        + cityNameList + "))"
            + "&format=json&env=store%3A%2F%2Fdatatables.org%2Falltableswithkeys";
    }

    public static String buildCoordinatesUrl(String cityName) {
        // The name is appended as it is, with no space replacement. Only latitude and longitude
        // are selected, and the comma between item.lat and item.long is left unencoded.
        return serviceUrl() + "/v1/public/yql?q="
                + "select%20item.lat,item.long%20from%20weather.forecast%20where%20woeid%20in%20(select%20woeid%20from%20geo.places(1)%20where%20text%3D%22"
                + cityName
                + "%22)&format=json&env=store%3A%2F%2Fdatatables.org%2Falltableswithkeys";
    }


}
