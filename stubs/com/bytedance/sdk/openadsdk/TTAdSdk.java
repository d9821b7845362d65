// Stand-in for the Pangle ad SDK, which no registry serves: every load answers on the main thread a
// moment later with one placeholder ad; a test sets failLoads to make every load fail.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class TTAdSdk {
    /** Set by tests only: every load then reports onError(NO_AD, NO_AD_MSG). */
    public static boolean failLoads = false;
    static final int NO_AD = -1;
    static final String NO_AD_MSG = "no ad (TTAdSdk.failLoads)";
    private static TTAdManager adManager;

    public static void init(Context context) {
        adManager = new TTAdManager();
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }

    /** Answers are posted to the main thread, never given inside the call that asks. */
    static void post(Runnable answer, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, delayMillis);
    }

    /** The view every stand-in ad shows. */
    static TextView placeholder(Context context) {
        TextView view = new TextView(context);
        view.setText("广告");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFFFFE0B2);
        return view;
    }
}
