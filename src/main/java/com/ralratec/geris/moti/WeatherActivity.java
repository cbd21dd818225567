/*
 * Shows one city's forecast. The city is found in MapsActivity.citiesByName by the "cityName"
 * intent extra, its first forecast entry fills the detail views, and tapping a row in the forecast
 * list shows that entry instead. Text follows MapsActivity.useAlbanian: either the forecast's own
 * text or a text looked up from its condition code. The current temperature appears only with the
 * first entry.
 */
package com.ralratec.geris.moti;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralratec.geris.moti.fetch.WeatherCodes;
import com.ralratec.geris.moti.fetch.WeatherUtils;

import java.util.List;

public class WeatherActivity extends AppCompatActivity {

    private City city;

    private List<Forecast> forecast;
    private TextView currentView, lowView, highView, textView, dateView;
    private ImageView iconView;
    private ListView forecastList;

    /**
     * Writes one Forecast into the detail views, so bindViews must have run first.
     */
    private void showForecast(Forecast f, int position){

        iconView.setImageResource(WeatherCodes.getConditionIcon(f.getCode()));
        dateView.setText(f.getDate());

        if(!MapsActivity.useAlbanian){
            textView.setText(f.getText());
        }else{
            textView.setText(WeatherCodes.getConditionText(f.getCode()));
        }

        lowView.setText(getString(R.string.temp_min) + f.getLow()+"C");
        highView.setText(getString(R.string.temp_max) + f.getHigh()+"C");

        // Only the first entry shows the city's current temperature; for the others the view is
        // hidden with INVISIBLE, which keeps its space in the layout.
        if(position == 0){

            currentView.setVisibility(View.VISIBLE);

            if(MapsActivity.useAlbanian){
                currentView.setText(getString(R.string.temp_now_alb) + city.getCurrentTemp() + "C");
            }else{
                currentView.setText(getString(R.string.temp_now_eng) + city.getCurrentTemp()+"C");
            }

        }else{
            currentView.setVisibility(View.INVISIBLE);
        }

    }

    private void bindViews(){

        iconView = findViewById(R.id.weatherA_icon);
        dateView = findViewById(R.id.weatherA_date);
        textView = findViewById(R.id.weatherA_text);
        lowView = findViewById(R.id.weatherA_low);
        highView = findViewById(R.id.weatherA_high);
        currentView = findViewById(R.id.weatherA_current);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);

        Toolbar toolbar = findViewById(R.id.weather_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        WeatherUtils.setTransparentStatusBar(this);

        bindViews();

        Intent intent = getIntent();
        String cityName = intent.getStringExtra("cityName");

        // The lookup uses the exact string, so the extra must match a key MapsActivity stored,
        // such as "Durres,Albania".
        city = MapsActivity.citiesByName.get(cityName);
        forecast = city.getForecast();

        // With an empty forecast the detail views keep their layout defaults, while the list below
        // simply shows no rows.
        if(forecast.size() != 0) {
            showForecast(forecast.get(0), 0);
        }

        getSupportActionBar().setTitle(city.getName());

        forecastList = findViewById(R.id.forecast);
        WeatherAdapter adapter = new WeatherAdapter(forecast, this);
        forecastList.setAdapter(adapter);
        forecastList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is taken from the parent, so the tapped position indexes the same
                // forecast list handed to WeatherAdapter above.
                WeatherAdapter adapter = (WeatherAdapter) parent.getAdapter();
                Forecast desiredForecast = adapter.getForecast(position);
                showForecast(desiredForecast,position);
            }
        });

    }

}
