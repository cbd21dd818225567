/* Stand-in for the Google Maps SDK's MapStyleOptions (stubs/maps): the style JSON, read from a raw resource. */
package com.google.android.gms.maps.model;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public final class MapStyleOptions {
    public final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }

    public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) {
        try (InputStream in = context.getResources().openRawResource(resourceId);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new MapStyleOptions(scanner.hasNext() ? scanner.next() : "");
        } catch (IOException e) {
            // A read failure gives IllegalArgumentException here, where the SDK's method throws
            // Resources.NotFoundException.
            throw new IllegalArgumentException("cannot read the map style " + resourceId, e);
        }
    }
}
