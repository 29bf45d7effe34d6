/*
 * Stub: replaces the bridge to the phone's weather app, which cannot be had here.
 * It listens on the Context for a weather-change broadcast carrying an int weather
 * type, remembers the last type and reports it to the callbacks.
 */
package com.oppo.realweather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class RealWeatherController {

    public static final String ACTION_WEATHER_CHANGED = "com.oppo.realweather.action.WEATHER_CHANGED";
    public static final String EXTRA_WEATHER_TYPE = "weatherType";

    private static final int NO_WEATHER_TYPE = -1;

    public interface RealWeatherCallbacks {
        void bindWeatherTypeChanged(int weatherType);

        void bindRealWeatherOnResume(int weatherType);
    }

    private final Context mContext;
    private RealWeatherCallbacks mCallbacks;
    private int mWeatherType = NO_WEATHER_TYPE;
    private boolean mRegistered;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mWeatherType = intent.getIntExtra(EXTRA_WEATHER_TYPE, NO_WEATHER_TYPE);
            UpdateWeatherView();
        }
    };

    public RealWeatherController(Context context) {
        mContext = context;
    }

    public void initialize(RealWeatherCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void registerObserverAndReceiver() {
        if (!mRegistered) {
            mContext.registerReceiver(mReceiver, new IntentFilter(ACTION_WEATHER_CHANGED),
                    Context.RECEIVER_EXPORTED);
            mRegistered = true;
        }
    }

    public void unregisterObserverAndReceiver() {
        if (mRegistered) {
            mContext.unregisterReceiver(mReceiver);
            mRegistered = false;
        }
    }

    /** Reports the last known weather type, if any, to the callbacks. */
    public void UpdateWeatherView() {
        if (mCallbacks != null && mWeatherType != NO_WEATHER_TYPE) {
            mCallbacks.bindWeatherTypeChanged(mWeatherType);
        }
    }
}
