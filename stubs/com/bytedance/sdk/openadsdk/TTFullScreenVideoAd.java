// Stand-in for the Pangle ad SDK, which no registry serves: a full-screen video ad. Shown, it
// reports show, video complete and close in turn, a moment later on the main thread.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** 0: a plain video. */
    public int getFullVideoAdType() {
        return 0;
    }

    /** The ad downloads nothing, so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * The activity and scene are ignored and no screen opens, unlike the SDK, which plays the
     * video in a screen of its own.
     */
    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes ritScenes, String scenes) {
        TTAdSdk.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onAdClose();
        }, 0);
    }
}
