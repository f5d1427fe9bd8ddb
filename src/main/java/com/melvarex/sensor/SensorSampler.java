/*
 * Records readings from one hardware sensor type over a fixed time window and hands them to the
 * collector base class. createManager stores the SensorManager, initSensor uses it to look up the
 * default sensor for the type, and registerSensor starts listening with that sensor on the shared
 * worker handler, so these must run in that order. onSensorChanged copies each reading into
 * samples and, once the window has elapsed since registration, saves a snapshot, reports, notifies
 * success, unregisters and finishes.
 */
package com.melvarex.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.melvarex.x.collect.AbstractCollector;
import com.melvarex.x.collect.WorkerManager;
import com.melvarex.x.collect.CollectSession;
import com.melvarex.x.log.SWLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SensorSampler extends AbstractCollector<float[], SensorManager, Object> implements SensorEventListener {

	private final int sensorType;
	private final Context context;
	/**
	 * A copy-on-write list lets the snapshot in onSensorChanged iterate it while readings are
	 * added or the list is cleared.
	 */
	final List<float[]> samples = new CopyOnWriteArrayList<>();
	/**
	 * Length of the sampling window in milliseconds, measured from registration.
	 */
	private int intervalMs = 1 * 1000;
	private int sensorDelay = SensorManager.SENSOR_DELAY_FASTEST;

	private SensorManager sensorManager;
	private Sensor sensor;
	private long startTime = 0;

	public SensorSampler(Context context, String cacheDir, int sensorType) {
		this(context, cacheDir, sensorType, SensorManager.SENSOR_DELAY_FASTEST);
	}

	/**
	 * Delays outside SENSOR_DELAY_FASTEST (0) to SENSOR_DELAY_NORMAL (3) are ignored and FASTEST
	 * is kept; for example 5 leaves the default.
	 */
	public SensorSampler(Context context, String cacheDir, int sensorType, int sensorDelay) {
		super(cacheDir, WorkerManager.getInstance().getHandler());
		this.context = context;
		this.sensorType = sensorType;
		if (!(sensorDelay >= SensorManager.SENSOR_DELAY_FASTEST && sensorDelay <= SensorManager.SENSOR_DELAY_NORMAL)){
			return;
		}
		this.sensorDelay = sensorDelay;
	}
	/**
	 * @param intervalMs 采集时长(毫秒)，默认 1000，小于 100 时忽略
	 * @param sensorDelay 传感器采样速度，取值 0~3，其他值忽略
	 */
	public SensorSampler(Context context, String cacheDir, int sensorType, int sensorDelay, int intervalMs) {
		super(cacheDir, WorkerManager.getInstance().getHandler());
		this.context = context;
		this.sensorType = sensorType;
		// Windows shorter than 100 ms are ignored, so 50 keeps the 1000 ms default.
		if (intervalMs >= 100) {
			this.intervalMs = intervalMs;
		}
		if (!(sensorDelay >= SensorManager.SENSOR_DELAY_FASTEST && sensorDelay <= SensorManager.SENSOR_DELAY_NORMAL)){
			return;
		}
		this.sensorDelay = sensorDelay;
	}

    /**
     * Android may reuse SensorEvent objects and their value arrays, so each reading is copied into
     * its own array; dest must be at least as long as values.
     */
    private float[] copyValues(float[] dest, float[] values) {
		System.arraycopy(values, 0, dest, 0, values.length);
		return dest;
	}

	@Override
	protected SensorManager createManager(CollectSession manager) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		return sensorManager;
	}

	@Override
	protected void clearSamples() {
		if (samples != null) {
			samples.clear();
		}

	}

	/**
	 * No minimum is enforced here, unlike the constructor; onSensorChanged reads the value on
	 * every event, so a change applies to the window in progress.
	 */
	public void setIntervalMs(int intervalMs) {
		this.intervalMs = intervalMs;
	}

	@Override
    protected void registerSensor(CollectSession manager, SensorManager sensorManager){
		// From API 19 a maximum report latency of 0 asks for events without batching; events
		// arrive on the worker handler's thread.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			sensorManager.registerListener(this, sensor, sensorDelay,0, WorkerManager.getInstance().getHandler());
		} else {
			sensorManager.registerListener(this, sensor, sensorDelay, WorkerManager.getInstance().getHandler());
		}
		// Resetting the start time and samples here makes each window start at registration and
		// drops readings from an earlier run.
		startTime = System.currentTimeMillis();
		samples.clear();
	}

	@Override
	public boolean initSensor() {
		try {
			// Returns false when the device has no sensor of this type, reporting the error first;
			// an exception during lookup is logged and also returns false.
			sensor = sensorManager.getDefaultSensor(sensorType);
			if(sensor == null){
				reportError("此手机不存在" + getSensorName() + "传感器");
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			SWLog.tag("e").w(e, "init sensor " + getSensorName() + "fail");
			return false;
		}
	}

	@Override
	public String[] requiredPermissions() {
		// Declares no runtime permissions, whatever the sensor type.
		return new String[0];
	}

	@Override
    protected void unregisterSensor(){
		sensorManager.unregisterListener(this);
	}

	/**
	 * No range check, unlike the constructors; the value is used only when registerSensor next
	 * runs.
	 */
	public void setSensorDelay(int sensorDelay) {
		this.sensorDelay = sensorDelay;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Events without values are skipped but can still end the window when time is up.
		if (event.values != null && event.values.length > 0) {
			float[] value = new float[event.values.length];
			samples.add(copyValues(value, event.values));
		}
		// 采集时长到达后上报数据并停止监听
		if (System.currentTimeMillis() - startTime >= intervalMs) {
			// The check runs after storing, so the last reading is included: with a 1000 ms window
			// starting at T, an event at T+1003 is kept and then the copied list is saved, apart
			// from any later clears of samples.
			saveSamples(new ArrayList<>(samples));
			reportSensor(sensor);
			notifyResult(CollectResult.SUCCESS, CollectResult.DATA);
			sensorManager.unregisterListener(this, event.sensor);
			finish();
		}
	}
}
