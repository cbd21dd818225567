/*
 * Holds one forecast day as plain values. The constructor stores each argument as given, with no
 * conversion or checks, and the getters return them unchanged. Whatever units and strings the
 * caller passed are what every reader sees.
 */
package com.ralratec.geris.moti;

/**
 * One day of a city's forecast: the condition code and text, low and high in Celsius, the day
 * name and the date, as the weather service sends them.
 */
public class Forecast {

    private int code;
    private int low, high;
    private String day, date, text;

    public Forecast(int code, int low, int high, String day, String date, String text) {
        this.code = code;
        this.low = low;
        this.high = high;
        this.day = day;
        this.date = date;
        this.text = text;
    }

    public int getCode() {
        return code;
    }

    public int getLow() {
        return low;
    }

    public int getHigh() {
        return high;
    }

    public String getDay() {
        return day;
    }

    public String getDate() {
        return date;
    }

    public String getText() {
        return text;
    }

}
