/*
 * Binds a list of Forecast objects to list rows, inflating the weather_adapter layout only when no
 * recycled row is handed in. Each row shows condition text, day and date, min and max temperatures
 * and a condition icon looked up from the forecast's code. The text comes from the forecast
 * itself, or from WeatherCodes by code when MapsActivity.useAlbanian is set.
 */
package com.ralratec.geris.moti;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralratec.geris.moti.fetch.WeatherCodes;

import java.util.List;

/**
 * Adapter that binds a list of {@link Forecast} objects into {@link ListView} elements.
 */
public class WeatherAdapter extends BaseAdapter {
	private Context context;
	private List<Forecast> forecasts;
	
	public WeatherAdapter(List<Forecast> items, Context context) {
		this.forecasts = items;
		this.context = context;
	}

	/**
	 * A position at or past the end yields a placeholder "Error" forecast with the blank icon
	 * instead of throwing; getItem has no such guard.
	 */
	public Forecast getForecast(int position) {
		Forecast forecast = null;
		if (position >= forecasts.size())
			forecast = new Forecast(R.drawable.blank, 0, 0, "Error", "", "");
		else
			forecast = forecasts.get(position);
		return forecast;
	}
	
	@Override
	public int getCount() {
		return forecasts.size();
	}

	@Override
	public Object getItem(int position) {
		return forecasts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    
		Forecast forecast = forecasts.get(position);
		
	    	// A recycled row is reused as is; all four views are set below on every call, so no
	    	// values from an earlier forecast remain.
	    	if (convertView == null) {
	        LayoutInflater inflater = LayoutInflater.from(context);
	        	convertView = inflater.inflate(R.layout.weather_adapter,
	        			parent, false);
	    	}
	    	
	    	if (!MapsActivity.useAlbanian)
		    ((TextView) convertView.findViewById(R.id.weather_text)).setText(forecast.getText());
	    	else 
	    	((TextView) convertView.findViewById(R.id.weather_text)).setText(WeatherCodes.getConditionText(forecast.getCode()));
	    ((TextView) convertView.findViewById(R.id.weather_date)).setText(forecast.getDay() 
	        		+ " - " + forecast.getDate());
	    ((TextView) convertView.findViewById(R.id.weather_temperature)).setText(
	    		context.getString(R.string.temp_min) 
	    		+ forecast.getLow() + " - "
	    		+ context.getString(R.string.temp_max)
	    		+ forecast.getHigh());
	    ((ImageView) convertView.findViewById(R.id.weather_icon))
	        	.setImageResource(
	        			WeatherCodes.getConditionIcon(forecast.getCode()));
	    return convertView;
	}

}
