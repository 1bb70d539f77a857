/*
 * Turns accelerometer X readings into horizontal scroll steps for a listener. The constructor
 * registers with the sensor service at once, so callers pair unregisterSensor and registerSensor
 * with their own lifecycle. A device without an accelerometer gets no events, and both calls do
 * nothing.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorDetector implements SensorEventListener {

	protected SensorManager sensorManager;

	protected Sensor sensor;

	protected int sensorUpdateRate = SensorManager.SENSOR_DELAY_NORMAL;
	
	private boolean enable = true;

	private WallPaperSensorEventListener listener;
	private int lastSensorX;

	public SensorDetector(Context ctx) {
		sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		registerSensor();
	}

	public void registerSensor() {
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, sensorUpdateRate);
		}
	}

	public void unregisterSensor() {
		if (sensor != null) {
			sensorManager.unregisterListener(this, sensor);
		}
	}

	public void setEnabled(boolean enable) {
		this.enable = enable;
	}

	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		switch (sensorEvent.sensor.getType()) {
			case Sensor.TYPE_ACCELEROMETER:
				if (enable) {
					// The X reading is rounded, and only a change is reported, with its sign
					// flipped: going from 2.4 (rounded 2) to 3.6 (rounded 4) sends
					// sensorScrollBy(-4).
					int deltaX = Math.round(sensorEvent.values[0]);
					if (lastSensorX != deltaX) {
						// Without a listener lastSensorX is not updated, so readings seen then are
						// not recorded.
						if (listener != null) {
							listener.sensorScrollBy(-deltaX);
							lastSensorX = deltaX;
						}
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int i) {
	}
	
	public void setSensorEventListener(WallPaperSensorEventListener listener){
		this.listener = listener;
	}
	
	public interface WallPaperSensorEventListener{
		
		public void sensorScrollBy(float x);
	}
}
