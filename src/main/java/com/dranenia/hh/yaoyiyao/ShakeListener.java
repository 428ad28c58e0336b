package com.dranenia.hh.yaoyiyao;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Watches the accelerometer between start() and stop() and reports a shake when the change of
 * acceleration, sampled at most every 70 ms, is fast enough.
 */
public class ShakeListener implements SensorEventListener {

    private static final int SPEED_THRESHOLD = 3000;
    private static final int UPDATE_INTERVAL_TIME = 70;

    private Context mContext;
    private SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastUpdateTime;

    public ShakeListener(Context context) {
        mContext = context;
    }

    public void start() {
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = SystemClock.uptimeMillis();
        long interval = now - lastUpdateTime;
        if (interval < UPDATE_INTERVAL_TIME) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        boolean first = lastUpdateTime == 0;
        float dx = x - lastX;
        float dy = y - lastY;
        float dz = z - lastZ;
        lastUpdateTime = now;
        lastX = x;
        lastY = y;
        lastZ = z;
        double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
        if (!first && speed >= SPEED_THRESHOLD && onShakeListener != null) {
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
