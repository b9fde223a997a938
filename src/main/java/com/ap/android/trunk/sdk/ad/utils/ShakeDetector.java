/*
 * Detects shakes from the accelerometer or the gyroscope. startListening registers this object at
 * game rate, and onSensorChanged samples at most every 100 ms, counts samples whose force reaches
 * the threshold and tracks the peak force. The listener is called once the count reaches
 * requiredShakes, after which the triggered flag makes later events do nothing. stopListening
 * unregisters and drops the listener.
 */
package com.ap.android.trunk.sdk.ad.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.ap.android.trunk.sdk.StringDecoder;

public final class ShakeDetector implements SensorEventListener {

    /**
     * Any value other than MODE_GYROSCOPE or MODE_ACCELEROMETER makes startListening register
     * nothing.
     */
    public int sensorType;
    public final Context context;
    public SensorManager sensorManager = null;
    public ShakeListener listener;
    private int shakeCount;
    private long lastShakeTime;
    private final int requiredShakes;
    private final double threshold;
    private boolean triggered;
    private double peakForce;
    public static final int MODE_GYROSCOPE = 2;
    public static final int MODE_ACCELEROMETER = 3;

    public ShakeDetector(Context context, int sensorType, double threshold, int requiredShakes) {
        this.context = context;
        this.threshold = threshold;
        this.requiredShakes = requiredShakes;
        this.sensorType = sensorType;
    }

    /**
     * Returns true only if the system service, a sensor of the chosen type and the registration
     * all succeed.
     */
    private boolean startListening() {
        this.sensorManager = (SensorManager)this.context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Sensor sensor = null;
        if (this.sensorManager != null) {
            if (this.sensorType == MODE_ACCELEROMETER) {
                sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            } else if (this.sensorType == MODE_GYROSCOPE) {
                sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            }
        }

        return sensor != null && this.sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    private void stopListening() {
        if (this.sensorManager != null) {
            this.sensorManager.unregisterListener(this);
            this.sensorManager = null;
        }

        this.listener = null;
    }

    private void setListener(ShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        if (!this.triggered) {
            long now = System.currentTimeMillis();
            // lastShakeTime starts at 0, so the first event always passes this gate.
            if (now - this.lastShakeTime >= 100L) {
                this.lastShakeTime = now;
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                // Z counts at half weight. A still, flat phone reads about (0, 0, 9.8) on the
                // accelerometer, giving 4.9, or 0.5 after the division below; gyroscope values are
                // used unscaled.
                float halfZ = 0.5F * z;
                double force = Math.sqrt(Math.pow(x, 2.0D) + Math.pow(y, 2.0D) + Math.pow(halfZ, 2.0D));
                // 加速度传感器的数值换算为重力加速度的倍数
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    force /= 9.8D;
                }

                if (force >= this.threshold) {
                    ++this.shakeCount;
                }

                if (force > this.peakForce) {
                    this.peakForce = force;
                }

                // The count is cumulative. With no listener set, firing waits until one is set and
                // another sample passes the gate.
                if (this.listener != null && !this.triggered && this.shakeCount >= this.requiredShakes) {
                    this.triggered = true;
                    this.listener.onShake();
                }

            }
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface ShakeListener {
        void onShake();
    }
}
