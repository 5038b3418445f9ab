/* Stand-in for the Baidu map SDK (not served by any registry): a place drawn by the map itself; the plain map view draws none. */
package com.baidu.mapapi.map;

public class MapPoi {
}
