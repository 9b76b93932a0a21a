// Stand-in for Baidu location com.baidu.location.LocationClient: a device that reports the province
// and city of the system properties "location.province" (default "广东省") and "location.city"
// (default "广州市"). start() and requestLocation() each ask for one fix; while a fix is pending
// further requests join it. The fix reaches every registered listener on the main thread (posted),
// unless stop() is called first.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;
	private boolean pending;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			pending = false;
			BDLocation location = new BDLocation(System.getProperty("location.province", "广东省"),
					System.getProperty("location.city", "广州市"));
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				if (!started) {
					return;
				}
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		// The option is kept but never read: a scan span of 1000 ms or more gives no repeated
		// fixes here, as it does in the Baidu client.
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
		pending = false;
		handler.removeCallbacks(report);
	}

	public void requestLocation() {
		if (started && !pending) {
			pending = true;
			handler.post(report);
		}
	}
}
