/*
 * Starts MapsActivity once and prints each drawer row, one line per city such as "Tirana  min 5C
 * max 15C  now 10C", then the info window's title. This lets the first weather batch be read from
 * the console.
 */
package com.ralratec.geris.moti;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (mvn test -Dtest=StartApp): opens MapsActivity under Robolectric against
 * the weather stand-in and prints what its city drawer and info window show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() {
        Harness.reset();
        MapsActivity activity = Harness.start();
        ListView drawer = (ListView) activity.findViewById(R.id.right_drawer);
        // Walks the drawer's adapter positions, each of which holds a City.
        for (int i = 0; i < drawer.getCount(); i++) {
            City city = (City) drawer.getItemAtPosition(i);
            System.out.println(city.getName() + "  min " + city.getMinTemp() + "C  max " + city.getMaxTemp()
                    + "C  now " + city.getCurrentTemp() + "C");
        }
        System.out.println("info window: " + ((TextView) activity.findViewById(R.id.window_title)).getText());
    }
}
