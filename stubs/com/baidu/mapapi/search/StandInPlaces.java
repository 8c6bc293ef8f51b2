// Stand-in helper for the Baidu Map SDK's search and the Baidu location SDK: no search service is
// called; the small place list places.txt beside this file answers nearby searches, reverse geocodes
// and the city/address of location fixes.
package com.baidu.mapapi.search;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StandInPlaces {

    /** Farther than this from every listed place, a point has no known address. */
    public static final double MAX_ADDRESS_DISTANCE = 100000;

    public static final class Place {
        public final String name;
        public final String address;
        public final String city;
        public final double lat;
        public final double lon;

        Place(String name, String address, String city, double lat, double lon) {
            this.name = name;
            this.address = address;
            this.city = city;
            this.lat = lat;
            this.lon = lon;
        }
    }

    private static List<Place> places;

    private StandInPlaces() {
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            List<Place> list = new ArrayList<Place>();
            InputStream in = StandInPlaces.class.getResourceAsStream("places.txt");
            if (in != null) {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        line = line.trim();
                        if (line.length() == 0 || line.startsWith("#")) {
                            continue;
                        }
                        String[] f = line.split(";");
                        list.add(new Place(f[0], f[1], f[2], Double.parseDouble(f[3]), Double.parseDouble(f[4])));
                    }
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            places = Collections.unmodifiableList(list);
        }
        return places;
    }

    /** The listed place nearest to the point, or null when none is within MAX_ADDRESS_DISTANCE. */
    public static Place nearest(double lat, double lon) {
        Place best = null;
        double bestDistance = MAX_ADDRESS_DISTANCE;
        for (Place p : all()) {
            double d = distance(lat, lon, p.lat, p.lon);
            if (d <= bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
