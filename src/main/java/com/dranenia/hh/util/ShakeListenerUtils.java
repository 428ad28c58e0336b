/*
 * Turns accelerometer readings into throttled shake callbacks. onSensorChanged tests each reading
 * against the threshold and calls the registered MyShakeListener at most once per interval.
 */
package com.dranenia.hh.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 摇一摇：加速度超过阈值即为一次摇动，两次摇动至少间隔 SHAKE_INTERVAL。
 * 由页面向 SensorManager 注册与注销。
 */
public class ShakeListenerUtils implements SensorEventListener {

    /**
     * Accelerometer values are in m/s², and a device at rest reads about 9.8 on its downward axis,
     * which stays below 17.
     */
    private static final float SHAKE_THRESHOLD = 17;
    private static final long SHAKE_INTERVAL = 1000;
    private MyShakeListener listener;
    private long lastShakeTime;

    public ShakeListenerUtils(Context context) {
    }

    public void onShakeListener(MyShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events from other sensor types are ignored, but an event with no sensor attached is
        // still processed.
        if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0], y = event.values[1], z = event.values[2];
        long now = System.currentTimeMillis();
        if (Math.abs(x) > SHAKE_THRESHOLD || Math.abs(y) > SHAKE_THRESHOLD || Math.abs(z) > SHAKE_THRESHOLD) {
            // lastShakeTime starts at 0, so the first qualifying shake passes the interval check.
            // With no listener set, a shake is dropped and the timer is not reset.
            if (now - lastShakeTime > SHAKE_INTERVAL && listener != null) {
                lastShakeTime = now;
                listener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface MyShakeListener {
        void onShake();
    }
}
