// Not part of the Baidu SDK: the place table the Baidu map search stand-ins look up, read once
// from places.json on the class path (stubs/data), and the main-thread delivery of their results.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Places {
	private static List<PoiInfo> places;
	
	public static synchronized List<PoiInfo> all() {
		if (places == null) {
			try {
				InputStream in = Places.class.getResourceAsStream("/places.json");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				in.close();
				JSONArray array = new JSONArray(new String(out.toByteArray(), "UTF-8"));
				List<PoiInfo> list = new ArrayList<PoiInfo>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					PoiInfo p = new PoiInfo();
					p.name = o.getString("name");
					p.address = o.getString("address");
					p.city = o.getString("city");
					p.location = new LatLng(o.getDouble("latitude"), o.getDouble("longitude"));
					list.add(p);
				}
				places = list;
			} catch (Exception e) {
				throw new RuntimeException("places.json", e);
			}
		}
		return places;
	}
	
	/** True when city is null or empty, or names the place's city. */
	public static boolean inCity(PoiInfo p, String city) {
		return city == null || city.equals("") || city.equals(p.city);
	}
	
	/** True when the place is in the city and its name or address holds the text. */
	public static boolean matches(PoiInfo p, String city, String text) {
		return inCity(p, city) && (p.name.contains(text) || p.address.contains(text));
	}
	
	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
