/*
 * Holds one place shown on the map and in the city list: its name, coordinates, marker icon
 * resource, minimum, maximum and current temperatures, country, and a list of forecast entries.
 * Equality and hashing use only the name. So two City objects with the same name but different
 * coordinates or temperatures count as equal, in line with the name-keyed maps in MapsActivity.
 */
package com.ralratec.geris.moti;

import java.util.ArrayList;
import java.util.List;

public class City {

    private String name;
    private double latitude,longitude;
    /**
     * Until setIcon or the four-argument constructor sets one, the icon is the blank drawable.
     */
    private int icon = R.drawable.blank;
    private int maxTemp, minTemp,currentTemp;

    private String country;

    /**
     * Starts as an empty list, not null, so callers can read its size before any forecast arrives;
     * setForecast swaps in the given list object rather than copying into this one.
     */
    List<Forecast> forecast = new ArrayList<>();

    public City(String name){
        this.name = name;
    }

    public City(String name, double latitude, double longitude, int icon) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.icon = icon;
    }
    public List<Forecast> getForecast() {return forecast;}

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setForecast(List<Forecast> forecast) {
        this.forecast = forecast;
    }

    public String getName() {
        return name;
    }

    public void setName(String name){
        this.name = name;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMinTemp(int minTemp) {
        this.minTemp = minTemp;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setMaxTemp(int maxTemp) {
        this.maxTemp = maxTemp;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setCurrentTemp(int currentTemp) {
        this.currentTemp = currentTemp;
    }

    public int getIcon() {
        return icon;
    }

    public int getMinTemp() {
        return minTemp;
    }

    public int getMaxTemp() {
        return maxTemp;
    }

    public int getCurrentTemp() {
        return currentTemp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        City city = (City) o;

        // Two null names count as equal; e.g. new City("Tirana") equals new City("Tirana", 41.3,
        // 19.8, icon), since coordinates and icon are ignored.
        return name != null ? name.equals(city.name) : city.name == null;

    }

    @Override
    public int hashCode() {
        // Kept in step with equals: the same name gives the same hash, and a null name hashes to
        // 0.
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "City{" +
                "name='" + name + '\'' +
                '}';
    }

}
