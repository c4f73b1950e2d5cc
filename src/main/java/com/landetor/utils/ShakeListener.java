/*
 * Accelerometer listener that registers itself on construction and reports a shake when the summed
 * per-axis change between two consecutive readings exceeds 20. stop unregisters and forgets the
 * last reading, so the first event after a restart only sets a baseline.
 */
package com.landetor.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听:加速度变化超过阈值时通知
 */
public class ShakeListener implements SensorEventListener {
	private static final float SHAKE_THRESHOLD = 20f;
	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private float lastX, lastY, lastZ;
	private boolean hasLast = false;

	public interface OnShakeListener {
		void onShake();
	}

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	public void start() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			// A device without an accelerometer gets no events.
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
		hasLast = false;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// Example: last reading (0, 0, 9.8) and new reading (12, 5, 3) give 12 + 5 + 6.8 = 23.8,
		// which is above 20, so onShake fires.
		float delta = Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ);
		boolean shaken = hasLast && delta > SHAKE_THRESHOLD;
		lastX = x;
		lastY = y;
		lastZ = z;
		// The new reading becomes the baseline before the callback, so a listener that calls stop
		// still leaves hasLast false.
		hasLast = true;
		if (shaken && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
