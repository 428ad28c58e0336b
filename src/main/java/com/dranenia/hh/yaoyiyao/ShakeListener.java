/*
 * Lets callers receive shakes from ShakeListenerUtils. start registers it as an accelerometer
 * listener, stop unregisters it, and setOnShakeListener forwards its shake callbacks to the
 * caller's listener.
 */
package com.dranenia.hh.yaoyiyao;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.dranenia.hh.util.ShakeListenerUtils;

/**
 * 在 start() 与 stop() 之间监听加速度传感器，ShakeListenerUtils 每检测到一次摇动就通知一次
 */
public class ShakeListener {

    private Context mContext;
    private SensorManager sensorManager;
    private final ShakeListenerUtils detector;

    public ShakeListener(Context context) {
        mContext = context;
        detector = new ShakeListenerUtils(context);
    }

    public void start() {
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                // A device without an accelerometer gets no registration, and no error is raised.
                sensorManager.registerListener(detector, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void stop() {
        if (sensorManager != null) {
            // Before start, sensorManager is null, so this does nothing. Otherwise the detector is
            // removed from every sensor it was registered for.
            sensorManager.unregisterListener(detector);
        }
    }

    public void setOnShakeListener(final OnShakeListener listener) {
        // This can be called before or after start, because the detector stays the same object.
        detector.onShakeListener(new ShakeListenerUtils.MyShakeListener() {
            @Override
            public void onShake() {
                listener.onShake();
            }
        });
    }

    public interface OnShakeListener {
        void onShake();
    }
}
