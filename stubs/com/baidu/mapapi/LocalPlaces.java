/* Part of the Baidu map/location/search stand-in (not a Baidu class): the small local place data that LocationClient, GeoCoder and PoiSearch answer from, without network. */
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class LocalPlaces {

    public static final class Place {
        public final String name;
        public final String address;
        public final String province;
        public final String city;
        public final String district;
        public final double latitude;
        public final double longitude;

        Place(String name, String address, String province, String city, String district,
              double latitude, double longitude) {
            this.name = name;
            this.address = address;
            this.province = province;
            this.city = city;
            this.district = district;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /** e.g. 福建省厦门市思明区思明南路422号; a municipality is named once (北京市东城区...). */
        public String fullAddress() {
            return (province.equals(city) ? city : province + city) + district + address;
        }
    }

    /** The first place of each city is its centre. */
    private static final Place[] PLACES = {
            new Place("厦门市人民政府", "湖滨北路61号", "福建省", "厦门市", "思明区", 24.4880, 118.0960),
            new Place("中山路步行街", "中山路", "福建省", "厦门市", "思明区", 24.4617, 118.0868),
            new Place("厦门站", "厦禾路900号", "福建省", "厦门市", "思明区", 24.4731, 118.1183),
            new Place("厦门大学", "思明南路422号", "福建省", "厦门市", "思明区", 24.4420, 118.1030),
            new Place("鼓浪屿", "鼓浪屿龙头路", "福建省", "厦门市", "思明区", 24.4500, 118.0730),
            new Place("万象城", "湖滨东路99号", "福建省", "厦门市", "思明区", 24.4870, 118.1320),
            new Place("软件园二期", "观日路", "福建省", "厦门市", "思明区", 24.4920, 118.1890),
            new Place("湖里万达广场", "仙岳路4666号", "福建省", "厦门市", "湖里区", 24.5040, 118.1860),
            new Place("厦门高崎国际机场", "翔云一路", "福建省", "厦门市", "湖里区", 24.5440, 118.1340),
            new Place("集美学村", "嘉庚路", "福建省", "厦门市", "集美区", 24.5870, 118.1110),
            new Place("厦门北站", "岩内路", "福建省", "厦门市", "集美区", 24.6400, 118.0800),
            new Place("海沧湾公园", "滨湖北路", "福建省", "厦门市", "海沧区", 24.4900, 118.0400),
            new Place("福州市人民政府", "乌山路96号", "福建省", "福州市", "鼓楼区", 26.0800, 119.3000),
            new Place("五一广场", "五一中路", "福建省", "福州市", "台江区", 26.0753, 119.3062),
            new Place("天安门", "东长安街", "北京市", "北京市", "东城区", 39.9151, 116.4039),
            new Place("王府井", "王府井大街", "北京市", "北京市", "东城区", 39.9140, 116.4170),
            new Place("人民广场", "人民大道", "上海市", "上海市", "黄浦区", 31.2336, 121.4752),
            new Place("陆家嘴", "世纪大道", "上海市", "上海市", "浦东新区", 31.2397, 121.4998),
            new Place("广州市人民政府", "府前路1号", "广东省", "广州市", "越秀区", 23.1291, 113.2644),
            new Place("深圳市民中心", "福中三路", "广东省", "深圳市", "福田区", 22.5431, 114.0579),
            new Place("西湖", "龙井路1号", "浙江省", "杭州市", "西湖区", 30.2460, 120.1500),
    };

    private LocalPlaces() {
    }

    /** 厦门 and 厦门市 name the same city. */
    private static boolean sameCity(String a, String b) {
        return a != null && b != null && strip(a).equals(strip(b));
    }

    private static String strip(String city) {
        String s = city.trim();
        return s.endsWith("市") ? s.substring(0, s.length() - 1) : s;
    }

    /** The centre of the named city, or null for a city not in the data. */
    public static Place city(String name) {
        for (Place place : PLACES) {
            if (sameCity(place.city, name)) {
                return place;
            }
        }
        return null;
    }

    /** Places of the city whose name or address contains the keyword, in data order. */
    public static List<Place> search(String city, String keyword) {
        List<Place> found = new ArrayList<>();
        for (Place place : PLACES) {
            if (sameCity(place.city, city)
                    && (place.name.contains(keyword) || place.address.contains(keyword))) {
                found.add(place);
            }
        }
        return found;
    }

    public static Place nearest(double latitude, double longitude) {
        Place best = null;
        for (Place place : PLACES) {
            if (best == null || distance(latitude, longitude, place) < distance(latitude, longitude, best)) {
                best = place;
            }
        }
        return best;
    }

    /** Places of the given city, nearest first. */
    public static List<Place> around(final double latitude, final double longitude, String city) {
        List<Place> found = new ArrayList<>();
        for (Place place : PLACES) {
            if (sameCity(place.city, city)) {
                found.add(place);
            }
        }
        Collections.sort(found, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(latitude, longitude, a), distance(latitude, longitude, b));
            }
        });
        return found;
    }

    /** Great-circle distance in metres. */
    public static double distance(double latitude, double longitude, Place place) {
        double la1 = Math.toRadians(latitude);
        double la2 = Math.toRadians(place.latitude);
        double dLa = la2 - la1;
        double dLn = Math.toRadians(place.longitude - longitude);
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2)
                + Math.cos(la1) * Math.cos(la2) * Math.sin(dLn / 2) * Math.sin(dLn / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
