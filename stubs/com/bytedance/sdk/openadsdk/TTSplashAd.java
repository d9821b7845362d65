// Stand-in for the Pangle ad SDK, which no registry serves: a splash ad. It shows a placeholder in
// the container it is given and reports its end a second later, on the main thread.
package com.bytedance.sdk.openadsdk;

import android.view.ViewGroup;

public class TTSplashAd {
    private AdInteractionListener listener;

    /**
     * Pangle's listener also has onAdClicked, onAdShow and onAdSkip.
     */
    public interface AdInteractionListener {
        void onAdTimeOver();
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showSplashView(ViewGroup container) {
        container.addView(TTAdSdk.placeholder(container.getContext()));
        TTAdSdk.post(() -> listener.onAdTimeOver(), 1000);
    }
}
