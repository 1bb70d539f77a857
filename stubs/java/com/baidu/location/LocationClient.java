package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the Baidu location SDK's client (no positioning service here): once started, each
 * requestLocation() reports, on the main thread, the location that assets/setting.properties sets in
 * locLatitude, locLongitude, locCity and locAddress; with no locAddress set it reports a location
 * without address, as the SDK does when it can't locate.
 */
public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	public synchronized void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** @return 0 when the request is made, 1 when the client is not started (as the SDK answers) */
	public int requestLocation() {
		if (!started)
			return 1;
		final BDLocation location = readLocation();
		handler.post(new Runnable() {
			public void run() {
				List<BDLocationListener> now;
				synchronized (LocationClient.this) {
					now = new ArrayList<BDLocationListener>(listeners);
				}
				for (BDLocationListener l : now)
					l.onReceiveLocation(location);
			}
		});
		return 0;
	}

	private static BDLocation readLocation() {
		Properties p = new Properties();
		try {
			InputStream in = LocationClient.class.getResourceAsStream("/assets/setting.properties");
			try {
				p.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return new BDLocation();
		}
		return new BDLocation(Double.parseDouble(p.getProperty("locLatitude", "0")),
				Double.parseDouble(p.getProperty("locLongitude", "0")), p.getProperty("locCity"),
				p.getProperty("locAddress"));
	}
}
