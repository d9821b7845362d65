// Stand-in for the Pangle ad SDK, which no registry serves: the ad loader. Each load answers on the
// main thread a moment later with one placeholder ad (onError while TTAdSdk.failLoads is set).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(TTSplashAd ad);
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        TTAdSdk.post(() -> {
            if (TTAdSdk.failLoads) {
                listener.onError(TTAdSdk.NO_AD, TTAdSdk.NO_AD_MSG);
                return;
            }
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
            listener.onFullScreenVideoAdLoad(ad);
            // Both callbacks come at once here; the SDK reports cached only after the video has
            // downloaded.
            listener.onFullScreenVideoCached(ad);
        }, 0);
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        TTAdSdk.post(() -> {
            if (TTAdSdk.failLoads) {
                listener.onError(TTAdSdk.NO_AD, TTAdSdk.NO_AD_MSG);
                return;
            }
            TTRewardVideoAd ad = new TTRewardVideoAd();
            listener.onRewardVideoAdLoad(ad);
            // Likewise loaded and cached at once, unlike the SDK, which waits for the download.
            listener.onRewardVideoCached(ad);
        }, 0);
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadNativeExpressAd(adSlot, listener);
    }

    /** Delivers one ad, whatever count the slot asks for. */
    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        TTAdSdk.post(() -> {
            if (TTAdSdk.failLoads) {
                listener.onError(TTAdSdk.NO_AD, TTAdSdk.NO_AD_MSG);
                return;
            }
            listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, adSlot)));
        }, 0);
    }

    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener) {
        TTAdSdk.post(() -> {
            if (TTAdSdk.failLoads) {
                listener.onError(TTAdSdk.NO_AD, TTAdSdk.NO_AD_MSG);
                return;
            }
            listener.onSplashAdLoad(new TTSplashAd());
        }, 0);
    }
}
