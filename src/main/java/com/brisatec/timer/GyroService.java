package com.brisatec.timer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

/**
 * Auto timer: while bound, listens to the accelerometer and tells the registered callback when the
 * phone is turned face down (start) and face up again (stop), once per turn.
 */
public class GyroService extends Service implements SensorEventListener {

    public interface ICallback {
        void startTimer();

        void stopTimer();
    }

    public class MyBinder extends Binder {
        public GyroService getService() {
            return GyroService.this;
        }
    }

    /**
     * Gravity is about 9.8 m/s² on z when the screen faces up and -9.8 when it faces down.
     */
    static final float FACE_DOWN_Z = -7f;

    private final IBinder mBinder = new MyBinder();
    private ICallback mCallback;
    private SensorManager sensorManager;
    private boolean isFaceDown = false;

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("sinwhod", "GyroService onBind");
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i("sinwhod", "GyroService onUnbind");
        sensorManager.unregisterListener(this);
        return super.onUnbind(intent);
    }

    public void registerCallback(ICallback callback) {
        mCallback = callback;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float z = event.values[2];
        if (!isFaceDown && z < FACE_DOWN_Z) {
            isFaceDown = true;
            if (mCallback != null) mCallback.startTimer();
        } else if (isFaceDown && z > 0) {
            isFaceDown = false;
            if (mCallback != null) mCallback.stopTimer();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
