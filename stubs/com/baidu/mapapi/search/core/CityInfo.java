/*
 * Stand-in for the Baidu map SDK's search (not served): a city where a keyword finds places.
 */
package com.baidu.mapapi.search.core;

public class CityInfo {
	public String city;
	public int num;
}
