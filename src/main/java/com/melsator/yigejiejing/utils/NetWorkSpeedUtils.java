/*
 * Samples this app's received-byte counter on a daemon timer thread and turns each difference into
 * bytes per second for a Handler. startShowNetSpeed records a baseline and schedules sample every
 * period, sample compares each reading with the previous one and posts the result, and stopNet
 * cancels the timer. All three share the last reading and the timer under the object's lock.
 */
package com.melsator.yigejiejing.utils;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Measures the download speed once a second and sends it to the handler as
 * Message{what = 100, obj = Long bytes per second} until stopNet().
 */
public class NetWorkSpeedUtils {

    public static final int MSG_SPEED = 100;
    private static final long PERIOD = 1000;

    private final Handler handler;
    private final int uid;
    private Timer timer;
    private long lastBytes;
    private long lastTime;

    public NetWorkSpeedUtils(Context context, Handler handler) {
        this.handler = handler;
        this.uid = context.getApplicationInfo().uid;
    }

    public synchronized void startShowNetSpeed() {
        // Cancelling first means repeated starts never leave two timers running.
        stopNet();
        lastBytes = rxBytes();
        lastTime = System.nanoTime();
        timer = new Timer("net-speed", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                sample();
            }
        }, PERIOD, PERIOD);
    }

    public synchronized void stopNet() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private synchronized void sample() {
        // A tick already queued when stopNet ran finds the timer null and posts nothing.
        if (timer == null) {
            return;
        }
        long bytes = rxBytes();
        long time = System.nanoTime();
        long elapsedMs = (time - lastTime) / 1_000_000;
        if (elapsedMs <= 0) {
            elapsedMs = PERIOD;
        }
        // Example: 300000 new bytes over 1500 ms gives 300000 * 1000 / 1500 = 200000; a counter
        // that went down reports 0 rather than a negative speed.
        long speed = Math.max(0, bytes - lastBytes) * 1000 / elapsedMs;
        lastBytes = bytes;
        lastTime = time;
        handler.sendMessage(handler.obtainMessage(MSG_SPEED, Long.valueOf(speed)));
    }

    /**
     * Bytes received by this app, or by the whole device when per-app counts are unsupported.
     */
    private long rxBytes() {
        long bytes = TrafficStats.getUidRxBytes(uid);
        if (bytes == TrafficStats.UNSUPPORTED) {
            bytes = TrafficStats.getTotalRxBytes();
        }
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
    }
}
