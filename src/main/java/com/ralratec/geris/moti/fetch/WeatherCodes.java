/*
 * Maps a numeric weather condition code to a display label and to a drawable icon id, using two
 * separate switch tables over the same code ranges. Neither method keeps state, so they can be
 * called in any order. Because the tables are independent, a code range changed in one switch has
 * to be changed in the other to keep the text and the icon consistent.
 */
package com.ralratec.geris.moti.fetch;

import com.ralratec.geris.moti.R;

public class WeatherCodes {

    //Gets the condition name from the weather code
    public static String getConditionText(int code) {
        // Starts empty, so any code without a case returns the empty string, the same result as
        // the explicit 3200 case. Examples are a negative value or 48.
        String condition = "";
        switch (code) {
            case 3200:
                condition = "";
                break;
            case 0:
            case 1:
            case 2:
                condition = "Tornado";
                break;
            case 3:
            case 4:
                //Stuhi
                condition = "Stuhi";
                break;
            // Codes 5 to 10, 13 to 18 and 35 all return this same label, yet getConditionIcon
            // gives them snowing3, snowing2, snowing4 and snowing. The text alone therefore cannot
            // tell these codes apart.
            case 5:
            case 6:
            case 7:
                condition = "Rreshje bore";
                break;
            case 8:
            case 9:
            case 10:
                condition = "Rreshje bore";
                break;
            case 11:
            case 12:
                condition = "Rreshje shiu";
                break;
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                condition = "Rreshje bore";
                break;
            case 19:
            case 20:
            case 21:
            case 22:
                condition = "Me re";
                break;
            case 23:
            case 24:
            case 25:
                condition = "Ftohte";
                break;
            // Codes 26, 28 and 30 share the label of 19 to 22 and 44. Codes 27 and 29 sit between
            // them in number but get their own label, which is why the cases are interleaved.
            case 26:
            case 28:
            case 30:
                condition = "Me re";
                break;
            case 27:
            case 29:
                condition = "Natë";
                break;
            case 31:
            case 32:
            case 33:
            case 34:
                condition = "Me diell";
                break;
            case 35:
                condition = "Rreshje bore";
                break;
            case 36:
                condition = "Ngrohte";
                break;
            case 37:
            case 38:
            case 39:
            case 40:
                condition = "Stuhi";
                break;
            // This is the only range with its own lighter snow label, matched by the snowflake
            // icon in getConditionIcon.
            case 41:
            case 42:
            case 43:
                condition = "Rreshje te lehta bore";
                break;
            case 44:
                condition = "Me re";
                break;
            case 45:
            case 46:
            case 47:
                condition = "Rreshje shiu";
                break;
        }
        // Every path assigns a string literal, so the result is never null, only possibly empty.
        return condition;
    }

    public static int getConditionIcon(int code) {
        // Storm is kept only for codes 3, 4 and 37 to 40, whose cases break without assigning.
        // Every other code without a case reaches default and becomes blank. For example, 38
        // returns storm while 99 returns blank.
        int icon = R.drawable.storm;
        switch (code) {
            case 3200:
                icon = R.drawable.blank;
                break;
            case 0:
            case 1:
            case 2:
                icon = R.drawable.tornado;
                break;
            case 3:
            case 4:
                //Stuhi
                break;
            case 5:
            case 6:
            case 7:
                icon = R.drawable.snowing3;
                break;
            case 8:
            case 9:
            case 10:
                icon = R.drawable.snowing2;
                break;
            case 11:
            case 12:
                icon = R.drawable.rain2;
                break;
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                icon = R.drawable.snowing4;
                break;
            case 19:
            case 20:
            case 21:
            case 22:
                //Me re
                icon = R.drawable.cloudy;
                break;
            case 23:
            case 24:
            case 25:
                //Ftohte
                icon = R.drawable.winter;
                break;
            case 26:
            case 28:
            case 30:
                //Me re
                icon = R.drawable.cloudy;
                break;
            case 27:
            case 29:
                icon = R.drawable.night;
                break;
            case 31:
            case 32:
            case 33:
            case 34:
                //Me diell
                icon = R.drawable.sun;
                break;
            case 35:
                icon = R.drawable.snowing;
                break;
            case 36:
                //Ngrohte
                icon = R.drawable.summer;
                break;
            case 37:
            case 38:
            case 39:
            case 40:
                //Stuhi
                break;
            case 41:
            case 42:
            case 43:
                icon = R.drawable.snowflake;
                break;
            case 44:
                //Me re
                icon = R.drawable.cloudy;
                break;
            case 45:
            case 46:
            case 47:
                //Rreshje shiu
                icon = R.drawable.rain;
                break;
            default:
                // This overrides the storm starting value, so without this default every unknown
                // code would show the storm icon instead of blank.
                icon = R.drawable.blank;
                break;
        }
        return icon;
    }

}
