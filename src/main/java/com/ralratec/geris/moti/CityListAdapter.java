/*
 * Feeds City rows to a ListView, reusing recycled row views and filling each one with the city's
 * name, icon and three temperatures. The list it draws is the mutable one returned by getCities,
 * so callers change the rows by editing that list. The drawerOpen flag is only stored and read
 * here; MapsActivity's drawer callbacks set it.
 */
package com.ralratec.geris.moti;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends BaseAdapter {

    private List<City> cities = new ArrayList<>();
    private Context context;

    /**
     * Mirrors whether a drawer is open; MapsActivity sets it true in onDrawerOpened and false in
     * onDrawerClosed.
     */
    private boolean drawerOpen = false;

    public CityListAdapter(Context context){
        this.context = context;
    }

    public void setDrawerOpen(boolean drawerOpen){
        this.drawerOpen = drawerOpen;
    }

    public boolean isDrawerOpen(){
        return drawerOpen;
    }

    public List<City> getCities() {return cities;}

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        City city = this.cities.get(position);

        // Inflates only when the ListView offers no recycled row; a recycled row still holds
        // another city's values, so every field below is overwritten on each call.
        if(convertView == null){

            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.cities_listview_layout, parent, false);

        }

        TextView nameView = convertView.findViewById(R.id.listview_title);
        // Names stored as "City,Country" show with a space after the comma, e.g. "Durres,Albania"
        // becomes "Durres, Albania".
        nameView.setText(city.getName().replace(",",", "));

        ImageView icon = convertView.findViewById(R.id.listview_image);
        icon.setImageResource(city.getIcon());

        TextView lowView = convertView.findViewById(R.id.listview_low);
        // Temperatures are whole numbers with a C suffix after the localized label, e.g. a minimum
        // of 12 shows as the temp_min string followed by "12C".
        lowView.setText(context.getString(R.string.temp_min) + city.getMinTemp()+"C");

        TextView highView = convertView.findViewById(R.id.listview_high);
        highView.setText(context.getString(R.string.temp_max) + city.getMaxTemp()+"C");

        TextView tempView = convertView.findViewById(R.id.listview_temperature);
        tempView.setText(city.getCurrentTemp() + "C");

        convertView.setVisibility(View.VISIBLE);
        return convertView;

    }

}
