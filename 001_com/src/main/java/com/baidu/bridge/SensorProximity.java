/*
 * Watches the proximity sensor and the accelerometer through one listener and turns their readings
 * into CLOSED and AWAY reports. Proximity readings are throttled by mCycle, and a changed reading
 * that arrives too soon after the last one is treated as jitter. A near reading only counts once
 * the accelerometer has seen the phone move. Reports are posted to a Handler with a delay of
 * 3*mCycle, and a newer report replaces a pending one. Callers check isReady() before start() and
 * stop(); start() registers both sensors.
 */
package com.baidu.bridge;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.baidu.bridge.utils.LogUtil;

/**
 * 距离传感器管理类。如果手机没有距离传感器，isReady()方法返回false。
 * 调用SensorProximity类的其他方法前请先检查isReady()。
 */
public class SensorProximity {
    /*
     * 传感器监听
     */
    private final SensorEventListener mSensorListener;

    /**
     * 上下文
     */
    private final Context mContext;

    /**
     * 传感器管理
     */
    private final SensorManager mSensorManager;

    /**
     * 距离传感器
     */
    private final Sensor mSensor;

    /**
     * TAG
     */
    private static String TAG = "RexseeSensorProximity";

    /**
     * Sampling rate passed to registerListener for both sensors.
     */
    private int mRate = SensorManager.SENSOR_DELAY_NORMAL;                       //侦听频率设置
    /**
     * Milliseconds. Both throttles and the report delay derive from it. With 300, readings closer
     * than 300 ms are skipped and a report fires 900 ms after it is posted.
     */
    private int mCycle = 300;                                                   //监听距离传感器频率

    private int mEventCycle = 300;                                           //事件处理频率

    private float mAccuracy = 12;                                            //距离传感器感应精度

    private SensorProximityCallback callback;                                //回调

    private Sensor mAccelerometerSensor;                                  //加速度传感器

    private long lastUpdateProximity = -1;                                       //上次距离传感器更新时间
    private long lastUpdateAccelerate = -1;                                       //上次加速度传感器更新时间

    /**
     * Threshold on the sum of absolute x, y and z changes between two sampled accelerometer
     * readings.
     */
    public static final int ACCELEROMETER_DIEFF = 16;                                    //加速度值变化阀值

    /**
     * Set only when a CLOSED report is posted. AWAY is reported only while it is true.
     */
    private boolean lastClose = false;                            //上次状态

    //上次距离
    private double lastProximityRange;

    //是否运动
    private boolean move = false;

    private static String WHITESPACE = " ";

    /**
     * 手机传感器监听状态
     */
    public static final int CLOSED = 0, AWAY = 1;

    /**
     * Last sampled accelerometer x, y, z, compared against the next sample.
     */
    private float[] accelerateValues = new float[3];

    /**
     * Created in the constructor, so it is bound to the constructing thread's Looper, and reports
     * run on that thread.
     */
    private Handler handler;

    /**
     * Only looks up the sensors and builds the listener; nothing is registered until start().
     * mSensor stays null on devices without a proximity sensor.
     */
    public SensorProximity(Context context, SensorProximityCallback callback, SensorAccelerateListener listener) {
        super();
        mContext = context;
        this.callback = callback;
        this.handler = new Handler();
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_PROXIMITY);
        mAccelerometerSensor = mSensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER);


        // One listener serves both sensors and branches on the event's sensor type.
        mSensorListener = new SensorEventListener() {
            public void onAccuracyChanged(android.hardware.Sensor sensor, int accuracy) {
            }

            public void onSensorChanged(SensorEvent event) {
                int type = event.sensor.getType();
                long curTime = System.currentTimeMillis();

                if (type == Sensor.TYPE_PROXIMITY) {
                    // -1 means no reading yet. After that, a reading is processed only if more
                    // than mCycle ms have passed since the last processed one.
                    if (lastUpdateProximity == -1 || (curTime - lastUpdateProximity) > mCycle) {
                        float range = event.values[0];
                        // For the first reading, curTime minus -1 is huge, so this check is
                        // skipped. Later, a reading that differs from the last one and comes under
                        // 3*mCycle after it is treated as jitter: any pending report is cancelled
                        // and the reading stored with no state change. With mCycle 300, a change
                        // 500 ms later is dropped; one 1000 ms later is evaluated.
                        if ((curTime - lastUpdateProximity) < 3 * mCycle) {
                            if (lastProximityRange != range) {
                                removeCallback();                                                               //时间太短，忽略此次变化
                                LogUtil.i(TAG, " value AWAY removeCallback");
                                lastUpdateProximity = curTime;
                                lastProximityRange = range;
                                return;
                            }
                        }

                        // A reading at or above the sensor's maximum range counts as far. Anything
                        // less counts as near.
                        if (range >= mSensor.getMaximumRange()) {                                                   //远离
                            // Resetting both flags afterwards means the next CLOSED needs fresh
                            // movement from the accelerometer.
                            if (lastClose) {            //离开状态处于接近，则回调远离。
                                sendCallbck(AWAY);
                                LogUtil.i(TAG, " value AWAY" + (range + WHITESPACE + String.valueOf(lastClose)));
                            }
                            lastClose = false;
                            move = false;
                        } else {                                                                                  //接近
                            LogUtil.i(TAG, " value " + (range + WHITESPACE + String.valueOf(lastClose) + WHITESPACE + String.valueOf(move)));
                            // A near reading while the phone has been still posts nothing.
                            if (move) {
                                lastClose = true;
                                sendCallbck(CLOSED);
                                LogUtil.i(TAG, " value--- " + (range + WHITESPACE + String.valueOf(lastClose) + WHITESPACE + String.valueOf(move)));
                            }
                        }
                        // Stored so the throttle and the jitter check both compare against this
                        // reading.
                        lastUpdateProximity = curTime;
                        lastProximityRange = range;

                    }
                }


                // Proximity events stop here. Only accelerometer events go on.
                if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
                    return;


                // lastUpdateAccelerate moves only on the first sample and when movement is
                // detected. Once more than mCycle has passed since then, every later event passes
                // this gate.
                if (lastUpdateAccelerate == -1 || (curTime - lastUpdateAccelerate) > mCycle) {
                    float x = event.values[0];
                    float y = event.values[1];
                    float z = event.values[2];
                    float oldX = 0f, oldY = 0f, oldZ = 0f;

                    float diff = 0f;
                    // The first sample only sets the baseline; diff stays 0, so no movement can be
                    // reported from it.
                    if (lastUpdateAccelerate == -1) {
                        accelerateValues[0] = x;
                        accelerateValues[1] = y;
                        accelerateValues[2] = z;
                        lastUpdateAccelerate = curTime;
                    } else {
                        oldX = accelerateValues[0];
                        oldY = accelerateValues[1];
                        oldZ = accelerateValues[2];

                        // Example: from (0, 0, 9.8) to (10, 5, 9.8), diff is 15, which is not
                        // above 16. To (10, 8, 9.8), diff is 18, which counts.
                        diff = Math.abs(oldX - x) + Math.abs(oldY - y) + Math.abs(oldZ - z);
                        accelerateValues[0] = x;
                        accelerateValues[1] = y;
                        accelerateValues[2] = z;
                    }


                    // Movement also needs more than 3*mCycle since the last detection or the
                    // baseline sample, which is 900 ms by default.
                    if (diff > ACCELEROMETER_DIEFF && (curTime - lastUpdateAccelerate) > 3 * mCycle) {
                        move = true;
                        // move stays true until a far reading clears it.
                        listener.onAccelerateChanged(true);

                        lastUpdateAccelerate = curTime;
                    }

                }

            }
        };
    }

    /**
     * Cancels any pending report before posting the new one, so within the 3*mCycle window only
     * the latest status reaches the callback.
     */
    private void sendCallbck(int status) {
        handler.removeCallbacks(callbackRunnable);
        callbackRunnable = new CallbackRunnable(status);
        handler.postDelayed(callbackRunnable, 3 * mCycle);
    }

    /**
     * Carries the status to the callback when the Handler runs it.
     */
    class CallbackRunnable implements Runnable {
        private int status;

        public CallbackRunnable(int status) {
            this.status = status;
        }

        public void run() {
            callback.onProximityChanged(status);
            LogUtil.i(TAG, " value AWAY CallbackRunnable" + status);
        }
    }

    /**
     * The most recently posted report. Both sendCallbck and removeCallback cancel through this
     * reference.
     */
    private CallbackRunnable callbackRunnable;

    private void removeCallback() {
        handler.removeCallbacks(callbackRunnable);
    }

    /**
     * 设置频率
     *
     * @param milliseconds
     */
    public void setCycle(int milliseconds) {
        mCycle = milliseconds;
    }

    /**
     * 获取频率
     *
     * @return
     */
    public int getCycle() {
        return mCycle;
    }

    /**
     * 设置处理事件频率
     *
     * @param milliseconds
     */
    public void setEventCycle(int milliseconds) {
        mEventCycle = milliseconds;
    }

    /**
     * 获取事件频率时间
     *
     * @return
     */
    public int getEventCycle() {
        return mEventCycle;
    }

    /**
     * 设置距离传感器感应精度
     *
     * @param value
     */
    public void setAccuracy(float value) {
        // Stored as an absolute value, so negative input gives the same result as positive.
        mAccuracy = Math.abs(value);
    }

    /**
     * 获取距离传感器感应精度
     *
     * @return
     */
    public float getAccuracy() {
        return mAccuracy;
    }

    /**
     * 获取此设备是否有距离传感器
     */
    public boolean isReady() {
        // Checks only the proximity sensor; the accelerometer is not part of this check.
        return mSensor != null;
    }

    /**
     * 开始监听传感器。
     * 开始前请检查isReady()的值;
     * 如果isReady()返回false，则不做任何处理。
     */
    public void start() {
        // Both sensors are registered at mRate with the same listener.
        if (isReady()) {
            mSensorManager.registerListener(mSensorListener, mSensor, mRate);
            mSensorManager.registerListener(mSensorListener, mAccelerometerSensor, mRate);

        }
    }

    /**
     * 停止监听传感器。
     * 如果isReady()返回false，则不做任何处理。
     */
    public void stop() {
        if (isReady()) {
            // Unregisters the listener from every sensor at once. A report already posted to the
            // Handler is not removed and can still arrive up to 3*mCycle later.
            mSensorManager.unregisterListener(mSensorListener);
        }
    }

    /**
     * 传感器监听回调函数
     *
     */
    public interface SensorProximityCallback {
        /**
         * status is CLOSED or AWAY.
         */
        public void onProximityChanged(int status);
    }

    public interface SensorAccelerateListener {
        /**
         * The listener shown here only ever passes true, when movement is detected.
         */
        public void onAccelerateChanged(boolean change);
    }
}
