/*
 * Shows the about screen: it inflates the layout, installs the layout's toolbar as the action bar
 * with an up arrow, and makes the status bar transparent through the shared WeatherUtils helper.
 */
package com.ralratec.geris.moti;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.ralratec.geris.moti.fetch.WeatherUtils;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar toolbar = findViewById(R.id.about_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        WeatherUtils.setTransparentStatusBar(this);

    }

}
