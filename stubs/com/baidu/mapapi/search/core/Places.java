/*
 * Stand-in for the Baidu search SDK's place data (not served by any registry): the place list of
 * the stand-in searches, read once from places.json beside this file. Each city has its province
 * and centre; each place its name, street address, city, district and point. PoiSearch and
 * GeoCoder answer from it.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Places {

    public static class Place {
        public final String name, address, province, city, district;
        public final LatLng location;

        Place(String name, String address, String province, String city, String district, LatLng location) {
            this.name = name;
            this.address = address;
            this.province = province;
            this.city = city;
            this.district = district;
            this.location = location;
        }

        /** province, city (once where they are one) and district */
        public String area() {
            return (province.equals(city) ? "" : province) + city + district;
        }

        /** the area and the street */
        public String fullAddress() {
            return area() + address;
        }

        public PoiInfo info() {
            PoiInfo info = new PoiInfo();
            info.name = name;
            info.address = address;
            info.location = location;
            return info;
        }
    }

    /** the cities, as places without a name, district or street */
    public static final List<Place> CITIES = new ArrayList<>();
    public static final List<Place> PLACES = new ArrayList<>();

    static {
        try (InputStream in = Places.class.getResourceAsStream("places.json")) {
            JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONArray cities = data.getJSONArray("cities");
            for (int i = 0; i < cities.length(); i++) {
                JSONObject c = cities.getJSONObject(i);
                CITIES.add(new Place("", "", c.getString("province"), c.getString("city"), "",
                        new LatLng(c.getDouble("lat"), c.getDouble("lng"))));
            }
            JSONArray places = data.getJSONArray("places");
            for (int i = 0; i < places.length(); i++) {
                JSONObject p = places.getJSONObject(i);
                Place city = city(p.getString("city"));
                PLACES.add(new Place(p.getString("name"), p.getString("address"), city.province, city.city,
                        p.getString("district"), new LatLng(p.getDouble("lat"), p.getDouble("lng"))));
            }
        } catch (Exception e) {
            throw new IllegalStateException("places.json", e);
        }
    }

    /** The city of a name, with or without its 市 ("厦门" or "厦门市"), or null. */
    public static Place city(String name) {
        for (Place c : CITIES) {
            if (name != null && !name.isEmpty() && bare(c.city).equals(bare(name))) {
                return c;
            }
        }
        return null;
    }

    private static String bare(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    /** Distance in metres between two points. */
    public static double metres(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude) * Math.cos(Math.toRadians((a.latitude + b.latitude) / 2));
        return 6371000 * Math.sqrt(dLat * dLat + dLng * dLng);
    }
}
