/*
 * Runs the main map screen: a Google map with weather markers, a left navigation drawer and a
 * right drawer listing cities. Once the map is ready, it applies the saved style and language,
 * centres on Tirana and reads three raw city lists. It then fetches weather for the first eleven
 * Albanian entries in one batch; the other lists are fetched from the options menu. Long-pressing
 * the map geocodes the point, and the search box looks up a typed name; both put cities into the
 * static citiesByName map, which WeatherActivity reads. These static fields outlive any one
 * activity instance.
 */
package com.ralratec.geris.moti;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.ralratec.geris.moti.fetch.LocationFetchTask;
import com.ralratec.geris.moti.fetch.PlaceListFetchTask;
import com.ralratec.geris.moti.fetch.WeatherUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MapsActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,OnMapReadyCallback{

    /**
     * Null until onMapReady assigns it; the fetch tasks and fetchWeatherForRange receive it from
     * there.
     */
    public static GoogleMap map;

    private ListView rightDrawer;

    /**
     * Keyed by the exact name string, such as "City,Country" from a long-press or the search text
     * with spaces turned into commas; WeatherActivity looks cities up here by its "cityName"
     * extra.
     */
    public static HashMap<String, City> citiesByName = new HashMap<>();

    private CityListAdapter cityAdapter;

    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;

    private SearchView searchView;

    private Menu menu;

    /**
     * Set by a marker tap, a list tap or a non-Tirana default city; the info window's click opens
     * a forecast only when this is not null.
     */
    public static City selectedCity = null;

    private MapLocationListener locationListener;
    private LocationManager locationManager;

    /**
     * Zoom at which the marker tiers were last applied; starting at 10 means the first idle at the
     * start zoom of 8 is 2 levels apart and passes the change check.
     */
    private double lastZoom = 10.0;

    /**
     * Read from the "language" preference in onMapReady, default true; it picks the toast strings
     * here and the forecast text in WeatherActivity.
     */
    public static boolean useAlbanian;

    /**
     * Each flag lets its list be fetched once per activity instance; albaniaLoaded also switches
     * on the zoom-based marker hiding.
     */
    private boolean albaniaLoaded = false,euLoaded = false,kosovaLoaded = false;

    /**
     * Found in onMapReady, so it is null before the map is ready, which is why the drawer and
     * navigation handlers check it.
     */
    private FrameLayout infoWindow;

    /**
     * The default handler before this activity's, given back at destroy.
     */
    private Thread.UncaughtExceptionHandler previousHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //Log uncaught exceptions, then pass them on to the default handler, which ends the process
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.e("Error"+ Thread.currentThread().getStackTrace()[2], e.getLocalizedMessage(), e);
                previousHandler.uncaughtException(t, e);
            }
        });

        setContentView(R.layout.activity_maps);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        WeatherUtils.setTransparentStatusBar(this);

        rightDrawer = findViewById(R.id.right_drawer);

        cityAdapter = new CityListAdapter(this);
        rightDrawer.setAdapter(cityAdapter);

        drawerLayout = findViewById(R.id.drawer_layout);

        // The toggle ties the action bar's home button to the drawers; opening a drawer hides the
        // info window and marks the adapter as open.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {

                // This callback fires for either drawer; with the left one open, the right one is
                // closed so the two are not shown together.
                if(drawerLayout.isDrawerOpen(Gravity.START)){
                    drawerLayout.closeDrawer(Gravity.END);
                }

                super.onDrawerOpened(drawerView);

                if(infoWindow != null) {
                    infoWindow.setVisibility(View.INVISIBLE);
                }

                cityAdapter.setDrawerOpen(true);

            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                cityAdapter.setDrawerOpen(false);
            }

        };

        drawerLayout.setDrawerListener(drawerToggle);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later, once the map is available; all map listeners and the city lists
        // are set up there.
        mapFragment.getMapAsync(this);

        rightDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the name travels in the intent; WeatherActivity fetches the object again
                // from citiesByName, so the tapped city must be stored there under that name.
                selectedCity = (City) parent.getItemAtPosition(position);
                Intent intent = new Intent(MapsActivity.this, WeatherActivity.class);
                intent.putExtra("cityName", selectedCity.getName());
                drawerLayout.closeDrawers();
                startActivity(intent);
            }
        });

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_about) {

            if(infoWindow != null) {
                infoWindow.setVisibility(View.INVISIBLE);
            }
            // Depends on the menu kept by onCreateOptionsMenu having at least three items; index 2
            // is reset to the stop icon when leaving the map.
            menu.getItem(2).setIcon(R.drawable.ic_albania_stop);
            drawerLayout.closeDrawers();
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_settings) {

            if(infoWindow != null){
                infoWindow.setVisibility(View.INVISIBLE);
            }
            menu.getItem(2).setIcon(R.drawable.ic_albania_stop);
            drawerLayout.closeDrawers();
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        }
        drawerLayout.closeDrawer(Gravity.START);
        // Returning false leaves the tapped item unmarked as selected in the navigation view.
        return false;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle must hear configuration changes to keep its drawer icon in step.
        drawerToggle.onConfigurationChanged(newConfig);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;

        infoWindow = findViewById(R.id.custom_window);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // map_style false, the default, picks the blue dark style; true picks the plain dark one.
        if(!preferences.getBoolean("map_style", false)){
            map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.blue_dark_map));
        }else{
            map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.dark_map));
        }

        useAlbanian = preferences.getBoolean("language", true);

        // The camera always starts on Tirana at zoom 8; any other default city, compared
        // case-insensitively, is looked up by name through a LocationFetchTask.
        String defaultCity = preferences.getString("default_city","tirana");
        final LatLng tirana = new LatLng(41.32, 19.81);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(tirana, 8.0F));

        if(!defaultCity.toLowerCase().equals("tirana")){

            selectedCity = new City(defaultCity);
            LocationFetchTask cityWeatherTask = new LocationFetchTask(selectedCity, map,
                    infoWindow, this, cityAdapter);
            cityWeatherTask.execute(WeatherUtils.buildCoordinatesUrl(defaultCity));
        }

        // Created here but registered with the location manager only when the location_search menu
        // item is chosen.
        locationListener = new MapLocationListener(map, this, infoWindow, this, cityAdapter);

        map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {

            @Override
            public void onMapLongClick(LatLng latLng){

                // A Location with an empty provider only carries the pressed coordinates into
                // describeLocation.
                Location location = new Location("");
                location.setLatitude(latLng.latitude);
                location.setLongitude(latLng.longitude);
                Log.d("lo", location.toString());

                final String city = describeLocation(location);
                Toast.makeText(MapsActivity.this, city, Toast.LENGTH_SHORT).show();

                // A single space is describeLocation's empty result, so a failed lookup adds
                // nothing.
                if(!city.equals(" ")){

                    City cityObj = new City(city, latLng.latitude, latLng.longitude, R.drawable.blank);

                    // A name already in citiesByName gets no second marker or fetch.
                    if(!citiesByName.containsKey(city)) {

                        Marker marker = WeatherUtils.addMarker(latLng.latitude, latLng.longitude,
                                city, R.drawable.blank, map);
                        citiesByName.put(city, cityObj);
                        WeatherUtils.fetchWeather(cityObj, marker, true, infoWindow,
                                MapsActivity.this, cityAdapter, false);
                    }

                }

            }

        });

        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping bare map only hides the weather panel.
                infoWindow.setVisibility(View.INVISIBLE);
            }

        });

        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {

                // Markers are matched to cities by title; returning false hands unknown markers
                // back to the map's default click handling, while true marks the tap as handled.
                selectedCity = citiesByName.get(marker.getTitle());

                if(selectedCity == null){
                    return false;
                }

                if(marker.getTitle() == null){
                    return false;
                }

                WeatherUtils.fillWeatherWindow(infoWindow, selectedCity, MapsActivity.this);

                return true;
            }

        });

        // Zoom is clamped to 5–10, so the lowest tier below 5.5 is reached only between 5 and 5.5.
        map.setMinZoomPreference(5.0F);
        map.setMaxZoomPreference(10.0F);
        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {

            @Override
            public void onCameraIdle() {

                // Moves of less than one level are ignored, e.g. 8.0 to 8.7; going from 8.0 to 6.0
                // passes and applies the middle tier.
                double zoom = map.getCameraPosition().zoom;

                if(Math.abs(zoom - lastZoom) < 1.0){
                    return;
                }

                // Until the Albania menu item has requested the rest of that list, visibility is
                // left alone and lastZoom does not move.
                if(!albaniaLoaded){
                    return;
                }

                // Tiers: below 5.5, indices 1–34 get false; from 5.5 to 6.5, 11–34 get false and
                // 1–10 get true; from 6.5 up, 1–34 get true. Index 0 is never touched.
                // albaniaCities needs at least 35 entries or get(i) throws.
                if(zoom < 5.5){

                    for(int i = 1; i < 35; i++){

                        // Markers are found by city name; a city with no marker entry is skipped.
                        Marker marker =
                                markersByName.get(albaniaCities.get(i).getName());
                        if(marker != null){
                            marker.setVisible(false);
                        }

                    }

                }else if(zoom < 6.5){

                    //Partially hide
                    for(int i = 11; i < 35; i++){

                        Marker marker =
                                markersByName.get(albaniaCities.get(i).getName());
                        if(marker != null){
                            marker.setVisible(false);
                        }

                    }

                    for(int i = 1; i < 11; i++){
                        Marker marker =
                                markersByName.get(albaniaCities.get(i).getName());
                        if(marker != null){
                            marker.setVisible(true);
                        }
                    }

                }else{

                    for(int i = 1; i < 35; i++){
                        Marker marker =
                                markersByName.get(albaniaCities.get(i).getName());
                        if(marker != null){
                            marker.setVisible(true);
                        }
                    }

                }

                // Stored only after a tier update, so the next check measures from the zoom the
                // tiers were last applied at.
                lastZoom = zoom;

            }
        });


        // Tapping the panel hides it and opens the forecast of the last selected city, passing its
        // name as "cityName".
        infoWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(selectedCity != null){
                    infoWindow.setVisibility(View.INVISIBLE);
                    Intent intent = new Intent(MapsActivity.this, WeatherActivity.class);
                    intent.putExtra("cityName", selectedCity.getName());
                    startActivity(intent);
                }

            }
        });

        // The lists are static, so loadCityList refills them for each activity instance.
        loadAllCityLists();

        // Entries 0 to 10 form the first batch, so fetchWeatherForRange needs at least 11 entries
        // here; the rest, from 11, wait for the Albania menu item.
        if(albaniaCities.size() != 0){
            fetchWeatherForRange(0,11, albaniaCities, "default");
        }

    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after state restore makes the toggle's icon match whether the drawer is open.
        drawerToggle.syncState();
    }

    @Override
    protected void onDestroy() {
        // The location updates end with this screen, and the default handler goes back to the
        // one before it.
        if(locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        super.onDestroy();
    }
    /**
     * Reverse-geocodes a point to "Locality,Country", or to "Locality" when no country comes back.
     * It gives a single space when there is no point, no network, no locality or an I/O error.
     * E.g. locality Tirana with country Albania gives "Tirana,Albania".
     */
    private String describeLocation(Location location){

        String city = " ";
        String country = null;

        if(location == null){
            return city;
        }

        if(!isOnline()){
            Toast.makeText(MapsActivity.this, "No connection", Toast.LENGTH_SHORT).show();
            return city;
        }

        // Asks for at most one address for the point, in the device's default locale.
        Geocoder gcd = new Geocoder(getBaseContext(), Locale.getDefault());
        List<Address> addresses;

        try {
            addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                city = addresses.get(0).getLocality();
                country = addresses.get(0).getCountryName();
            }

            // With no address found, city is still the initial space and country null, so the next
            // check returns " " as well.
            if(city == null){
                return " ";
            }
            if(country == null){
                return city;
            }

        }catch(IOException e){
            e.printStackTrace();
            return " ";
        }

        return city+","+country;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu, menu);

        this.menu = menu;

        MenuItem item = menu.findItem(R.id.searchView);

        if(item != null) {
            searchView = (SearchView) item.getActionView();
        }

        if(searchView != null) {

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String s) {

                    // Spaces become commas, so "Durres Albania" is searched and stored as
                    // "Durres,Albania", the same shape as long-press names.
                    String searchedCity = searchView.getQuery().toString().replace(" ", ",");

                    City city = new City(searchedCity);

                    LocationFetchTask cityTask = new LocationFetchTask(city, map,
                            infoWindow, MapsActivity.this, cityAdapter);
                    cityTask.execute(WeatherUtils.buildCoordinatesUrl(searchedCity));

                    // Stored at once under the search text, before the task finishes, so later
                    // lookups by that name get this same object.
                    citiesByName.put(searchedCity, city);

                    // Returning true marks the submit as handled by this listener.
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String s) {

                    return false;
                }

            });
        }

        return true;
    }

    /**
     * Builds one URL-encoded list of quoted names for cities[start, end) and hands it to a
     * PlaceListFetchTask with the batch label. Each name becomes %22name%2Calbania%22, using
     * kosova as the suffix for that batch and no suffix for other labels, and entries are joined
     * by %2C. E.g. 0 to 2 with Tirana and Durres in "default" gives
     * %22Tirana%2Calbania%22%2C%22Durres%2Calbania%22.
     */
    private void fetchWeatherForRange(int start, int end, List<City> cities, String batchLanguage){

        // count runs one ahead of start, so only the last entry, where count equals end, gets no
        // trailing %2C.
        int count = start+1;
        String selection = "";

        // The "default" first batch uses the Albania suffix too.
        if(batchLanguage.equals("albania") || batchLanguage.equals("default")) {

            while(start < end){
                if (count < end) {
                    selection = selection + "%22" + cities.get(start).getName() + "%2Calbania%22%2C";
                } else {
                    selection = selection + "%22" + cities.get(start).getName() + "%2Calbania%22";
                }
                count++;
                start++;
            }
        }else if(batchLanguage.equals("kosova")){

            while(start < end){
                if(count < end) {
                    selection = selection + "%22" + cities.get(start).getName() + "%2Ckosova%22%2C";
                }else{
                    selection = selection + "%22" + cities.get(start).getName() + "%2Ckosova%22";
                }
                count++;
                start++;
            }
        }else {
            while(start < end) {
                if (count < end) {
                    selection = selection + "%22" + cities.get(start).getName() + "%22%2C";
                } else {
                    selection = selection + "%22" + cities.get(start).getName() + "%22";
                }
                count++;
                start++;
            }
        }

        String queryURL = WeatherUtils.buildBatchWeatherUrl(selection);

        PlaceListFetchTask task = new PlaceListFetchTask(map, infoWindow, this,
                cityAdapter, batchLanguage);
        task.execute(queryURL);

    }

    /**
     * Empties the list, then reads it again. Each line holds name, latitude and longitude
     * separated by whitespace, so names cannot contain spaces. A malformed line throws, and
     * reading stops there; earlier lines stay in the list.
     */
    private void loadCityList(List<City> cityList, int rawResource){

        // Clearing first keeps the shared static list from doubling when another activity instance
        // loads it.
        cityList.clear();

        try (InputStream is = getResources().openRawResource(rawResource);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {

            String line = reader.readLine();

            while (line != null) {

                String[] city = line.split("\\s+");

                // E.g. the line "Tirana 41.33 19.82" gives a City named Tirana at 41.33, 19.82
                // with the blank icon; fields past the third are ignored.
                cityList.add(new City(city[0], Double.valueOf(city[1]),
                        Double.valueOf(city[2]), R.drawable.blank));

                line = reader.readLine();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadAllCityLists(){

        loadCityList(albaniaCities, R.raw.albania);
        loadCityList(kosovaCities, R.raw.kosova);
        loadCityList(euCities, R.raw.eu);

    }

    /**
     * Static, so every activity instance shares them; loadAllCityLists fills them in onMapReady.
     */
    public static List<City> albaniaCities = new ArrayList<>();
    public static List<City> kosovaCities = new ArrayList<>();
    public static List<City> euCities = new ArrayList<>();

    /**
     * Looked up by city name in the zoom handler; names with no entry are skipped there.
     */
    public static HashMap<String, Marker> markersByName = new HashMap<>();

    /**
     * Checks only that an active network is connected, not that the geocoder service can be
     * reached.
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()){

            case R.id.location_albania:

                // Each region list is fetched only on its first selection in this activity
                // instance.
                if(!albaniaLoaded){

                    if(!useAlbanian){
                        Toast.makeText(this,getString(R.string.update_start_eng), Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(this,getString(R.string.update_start_alb), Toast.LENGTH_LONG).show();
                    }

                    albaniaLoaded = true;
                    // Starts at 11 because entries 0–10 were fetched in onMapReady; setting
                    // albaniaLoaded also enables the zoom tiers.
                    fetchWeatherForRange(11,albaniaCities.size(), albaniaCities, "albania");

                }

                break;

            case R.id.location_kosova:

                if(!kosovaLoaded){

                    if(!useAlbanian){
                        Toast.makeText(this,getString(R.string.update_start_eng), Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(this,getString(R.string.update_start_alb), Toast.LENGTH_LONG).show();
                    }

                    fetchWeatherForRange(0,kosovaCities.size(), kosovaCities, "kosova");
                    kosovaLoaded = true;

                }

                break;

            case R.id.location_europe:

                if(!euLoaded){

                    if(!useAlbanian){
                        Toast.makeText(this,getString(R.string.update_start_eng), Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(this,getString(R.string.update_start_alb), Toast.LENGTH_LONG).show();
                    }

                    euLoaded = true;
                    fetchWeatherForRange(0,euCities.size(), euCities, "eu");

                }

                break;

            case R.id.location_search:

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                            72);

                    // The permission answer arrives asynchronously; this reads the current grant
                    // state, and while it is not granted a toast is shown and false returned.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        if(!useAlbanian){
                            Toast.makeText(this, getString(R.string.gps_off_eng), Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(this, getString(R.string.gps_off_alb), Toast.LENGTH_SHORT).show();
                        }
                        return false;
                    }
                }
                // Both the network and GPS providers feed the same listener, with at most one
                // update per 100 ms or per 10 m of movement.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 10, locationListener);
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 10, locationListener);

                break;

            default:
                break;

        }

        // Every item also passes through the toggle, which opens or closes the drawer when the
        // item is the home button.
        drawerToggle.onOptionsItemSelected(item);

        return true;
    }

}
