/*
 * A CountDownTimer that reports elapsed whole seconds rather than time left, ticking each second;
 * subclasses implement onTick(int).
 */
package com.brisatec.timer;

import android.os.CountDownTimer;

public abstract class CountUpTimer extends CountDownTimer {
    private static final long INTERVAL_MS = 1000;
    private final long duration;

    protected CountUpTimer(long durationMs) {
        super(durationMs, INTERVAL_MS);
        this.duration = durationMs;
    }

    @Override
    public void onTick(long msUntilFinished) {
        // Elapsed seconds are duration minus time left, truncated: with 5000 ms and 3000 ms left
        // this reports 2.
        onTick((int) ((duration - msUntilFinished) / (INTERVAL_MS)));
    }

    @Override
    public void onFinish() {
        // Finishing reports the full duration, so 5000 ms ends with 5.
        onTick((int) (duration / INTERVAL_MS));
    }

    public abstract void onTick(int second);
}
