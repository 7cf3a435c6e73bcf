/*
 * Stand-in for the Baidu map SDK's search (not served): place search by keyword in a city, asked of
 * the map service (http://api.map.example/place/search, which the app's proxy setting sends to the
 * stand-in server).
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/** Searches on a thread of its own and gives the result to the listener on the main thread. */
public class PoiSearch {
	private OnGetPoiSearchResultListener listener;
	private final Handler main = new Handler(Looper.getMainLooper());
	private boolean destroyed;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Starts the search; false when it can't start (no listener, or destroyed). */
	public boolean searchInCity(final PoiCitySearchOption option) {
		if (listener == null || destroyed) {
			return false;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final PoiResult result = search(option);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (!destroyed) {
							listener.onGetPoiResult(result);
						}
					}
				});
			}
		}).start();
		return true;
	}

	public void destroy() {
		destroyed = true;
	}

	private static PoiResult search(PoiCitySearchOption option) {
		PoiResult result = new PoiResult();
		try {
			URL url = new URL("http://api.map.example/place/search?query="
					+ URLEncoder.encode(option.keyword, "UTF-8") + "&region="
					+ URLEncoder.encode(option.city, "UTF-8"));
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			InputStream in = c.getInputStream();
			JSONObject r = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			in.close();
			if (r.getInt("status") != 0) {
				result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				return result;
			}
			JSONArray found = r.getJSONArray("results");
			for (int i = 0; i < found.length(); i++) {
				JSONObject o = found.getJSONObject(i);
				PoiInfo p = new PoiInfo();
				p.name = o.getString("name");
				p.address = o.getString("address");
				p.city = o.getString("city");
				JSONObject at = o.getJSONObject("location");
				p.location = new LatLng(at.getDouble("lat"), at.getDouble("lng"));
				result.pois.add(p);
			}
			JSONArray cities = r.optJSONArray("suggest_cities");
			for (int i = 0; cities != null && i < cities.length(); i++) {
				CityInfo city = new CityInfo();
				city.city = cities.getJSONObject(i).getString("name");
				city.num = cities.getJSONObject(i).getInt("num");
				result.cities.add(city);
			}
			if (result.pois.isEmpty()) {
				result.error = result.cities.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND
						: SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
			}
		} catch (Exception e) {
			result.error = SearchResult.ERRORNO.NETWORK_ERROR;
		}
		return result;
	}
}
