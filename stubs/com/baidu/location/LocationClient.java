/*
 * Stand-in for the Baidu location SDK (not served): the device's position comes from the JVM
 * property "location" ("lat,lng", in Baidu's bd09ll coordinates); the address, when asked for, from
 * the map service's reverse geocoding (http://api.map.example/geocoder, which the app's proxy setting
 * sends to the stand-in server).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Each start() works out one fix on a thread of its own and gives it to the registered listeners
 * on the main thread. Without a "location" property the fix is TypeCriteriaException.
 */
public class LocationClient {
	public static final String PROPERTY = "location";
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private final Handler main = new Handler(Looper.getMainLooper());

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		final LocationClientOption asked = option;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BDLocation fix = locate(asked);
				main.post(new Runnable() {
					@Override
					public void run() {
						for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
							l.onReceiveLocation(fix);
						}
					}
				});
			}
		}).start();
	}

	private static BDLocation locate(LocationClientOption option) {
		BDLocation fix = new BDLocation();
		String at = System.getProperty(PROPERTY);
		if (at == null || !at.matches("\\s*-?[\\d.]+\\s*,\\s*-?[\\d.]+\\s*")) {
			return fix;
		}
		double lat = Double.parseDouble(at.split(",")[0].trim());
		double lng = Double.parseDouble(at.split(",")[1].trim());
		fix.locType = BDLocation.TypeNetWorkLocation;
		if ("bd09ll".equals(option.coorType)) {
			fix.latitude = lat;
			fix.longitude = lng;
		} else {
			// bd09ll to gcj02: Baidu's coordinates are gcj02 moved by a known offset
			double x = lng - 0.0065;
			double y = lat - 0.006;
			double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000 / 180);
			double t = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000 / 180);
			fix.longitude = z * Math.cos(t);
			fix.latitude = z * Math.sin(t);
		}
		if (option.needAddress) {
			try {
				URL url = new URL("http://api.map.example/geocoder?location="
						+ URLEncoder.encode(lat + "," + lng, "UTF-8"));
				HttpURLConnection c = (HttpURLConnection) url.openConnection();
				InputStream in = c.getInputStream();
				JSONObject r = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
				in.close();
				if (r.getInt("status") == 0) {
					fix.addrStr = r.getJSONObject("result").getString("formatted_address");
					fix.city = r.getJSONObject("result").getString("city");
				}
			} catch (Exception e) {
				// the fix comes without its address, as when the map service is out of reach
			}
		}
		return fix;
	}
}
