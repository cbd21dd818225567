/*
 * Shows the app's preference screen. It tints the action bar and removes its shadow, makes the
 * status bar transparent, then puts a fragment built from the preferences XML in place of the
 * activity's content. MapsActivity reads these values (map_style, language, default_city) when its
 * map becomes ready.
 */
package com.ralratec.geris.moti;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;

import com.ralratec.geris.moti.fetch.WeatherUtils;

public class SettingsActivity extends AppCompatActivity {

    public static class SettingsFragment extends PreferenceFragment{

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Load the preferences from an XML resource
            addPreferencesFromResource(R.xml.preferences);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.md_light_blue_900)));
        // Zero elevation drops the action bar's shadow so it blends into the settings list.
        getSupportActionBar().setElevation(0.0F);

        WeatherUtils.setTransparentStatusBar(this);

        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();



    }


}
