/*
 * Shows a compass dial that turns with the device's orientation sensor. initView locks the screen
 * to portrait, hides the status bar and registers a listener that passes each sensor reading to
 * the dial. finishModule removes that same listener, and it depends on initView having run first,
 * because sensorManager and mSensorEventListener are set only there.
 */
package com.melsator.yigejiejing.ui.function.compass;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.ImageView;

import butterknife.BindView;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.base.BaseFragment;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

public class CompassFragment extends BaseFragment {

    @BindView(R.id.compass_view)
    ChaosCompassView compassView;
    @BindView(R.id.n_back)
    ImageView back;
    private SensorManager sensorManager;
    private SensorEventListener mSensorEventListener;
    private float bear;

    @Override
    protected int bindLayoutId() {
        return R.layout.fragment_compass;
    }

    @Override
    protected void initData() {
        // The back button finishes the whole host activity, not just this fragment.
        back.setOnClickListener(v -> getActivity().finish());
    }

    @Override
    protected void initView() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .init();
        sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        mSensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // For the orientation sensor, values[0] is the azimuth in degrees from 0 to 360,
                // where 0 is north; bear keeps the latest reading.
                bear = event.values[0];
                compassView.setVal(bear);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        // SENSOR_DELAY_GAME gives a fast update rate so the dial turns smoothly.
        sensorManager.registerListener(mSensorEventListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void finishModule() {
        // This pairs with the registration in initView; without it the sensor keeps delivering
        // events to a listener that still holds compassView.
        sensorManager.unregisterListener(mSensorEventListener);
    }
}
