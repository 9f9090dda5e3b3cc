// Stand-in for the Baidu location SDK (com.baidu.location): the device's position. After start(),
// one fix built from the system properties bj.location.lat, bj.location.lng and bj.location.city
// is posted on the main thread to each registered listener. Without bj.location.city the fix is a
// failed one: getCity() is null, and a missing latitude or longitude is 4.9E-324.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean started = false;
	
	private Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation location = new BDLocation(property("bj.location.lat"), property("bj.location.lng"), System.getProperty("bj.location.city"));
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};
	
	public LocationClient(Context context) {
	}
	
	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}
	
	public void setLocOption(LocationClientOption option) {
		// The option is stored but never read, so mode, coordinate type and address setting change
		// nothing here, unlike Baidu's client, which applies them to its requests.
		this.option = option;
	}
	
	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}
	
	/** A fix not yet delivered is dropped. */
	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}
	
	private static double property(String name) {
		String value = System.getProperty(name);
		if (value == null || value.trim().equals("")) {
			return Double.MIN_VALUE;
		}
		return Double.parseDouble(value.trim());
	}
}
