/*
 * Registers itself with the system sensor service and filters each azimuth reading against the
 * previous one before calling the single listener.
 */
package com.dordenia.travelbj.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports the compass heading (0-360, clockwise) from the orientation sensor between start() and
 * stop(); changes under one degree are not reported.
 */
public class MyOrientationListener implements SensorEventListener {

	public interface OnOrientationChangedListener {
		void onOrientationChanged(float x);
	}

	private final SensorManager sensorManager;
	private OnOrientationChangedListener listener;
	/**
	 * Starts at 0, so a first reading within one degree of 0 is not reported.
	 */
	private float lastX;

	public MyOrientationListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnOrientationListener(OnOrientationChangedListener listener) {
		this.listener = listener;
	}

	@SuppressWarnings("deprecation")
	public void start() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// On a device without the sensor nothing is registered and no callback ever comes.
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		if (Math.abs(x - lastX) > 1.0f && listener != null) {
			listener.onOrientationChanged(x);
		}
		// Updated on every reading, reported or not, so slow drift is never reported: readings 10,
		// 10.8, 11.6 report only 10.
		lastX = x;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
