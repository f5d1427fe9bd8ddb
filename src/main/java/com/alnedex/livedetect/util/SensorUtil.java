package com.alnedex.livedetect.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Follows the accelerometer: tiltAngle is the phone's forward tilt in degrees (0 until a reading
 * arrives), upright when it is near 90 and flat when near 0 or 180.
 */
public class SensorUtil implements SensorEventListener {
    public int tiltAngle;
    private final SensorManager sensorManager;

    public SensorUtil(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float y = event.values[1];
        float z = event.values[2];
        tiltAngle = (int) Math.toDegrees(Math.atan2(y, z));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public boolean isVertical() {
        return tiltAngle >= 50 && tiltAngle <= 130;
    }

    /**
     * With no reading yet (tiltAngle 0) the phone counts as flat, so detection still runs.
     */
    public boolean isFlat() {
        return Math.abs(tiltAngle) <= 20 || Math.abs(tiltAngle) >= 160;
    }

    public void release() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }
}
