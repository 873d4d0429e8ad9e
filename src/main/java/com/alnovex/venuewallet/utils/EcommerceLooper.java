package com.alnovex.venuewallet.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the wallet's one repeating task (the payment code's timer) on the main thread; stop() ends
 * it, as the wallet does when its screens are left.
 */
public class EcommerceLooper {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Runnable task;

    /** Runs tick every intervalMs until it returns false or stop() is called. */
    public static void loop(final TickTask tick, final long intervalMs) {
        stop();
        task = new Runnable() {
            @Override
            public void run() {
                if (task == this && tick.onTick()) {
                    handler.postDelayed(this, intervalMs);
                }
            }
        };
        handler.postDelayed(task, intervalMs);
    }

    public static void stop() {
        if (task != null) {
            handler.removeCallbacks(task);
            task = null;
        }
    }

    public interface TickTask {
        /** @return whether to keep ticking */
        boolean onTick();
    }
}
