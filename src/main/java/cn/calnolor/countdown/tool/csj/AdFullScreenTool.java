/*
 * Loads and shows a full-screen video ad from the ad SDK and reports how it ended as a number,
 * both stored under "callback_status" through SPUtils and passed to the registered OnListener.
 * setFullScreen builds an ad slot from the code id saved under "full_screen_codeid" and sends an
 * asynchronous request, and the load callback puts the delivered ad into the static
 * mttFullVideoAd. startFullScreen resets the status to 0, then shows the held ad and at once
 * requests the next one as a preload. With no ad held, it only requests one, so a later call can
 * show it. All state is static, so every caller shares one pending ad and one listener.
 */
package cn.calnolor.countdown.tool.csj;

import android.app.Activity;

import cn.calnolor.countdown.app.MyApp;
import cn.calnolor.countdown.tool.SPUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class AdFullScreenTool {
    /**
     * Rebuilt on each setFullScreen call and dropped by startFullScreen after a show.
     */
    private static TTAdNative mTTAdNative;
    private static AdSlot adSlot;
    private static TTFullScreenVideoAd mttFullVideoAd;
    /**
     * Goes false when an ad arrives and true once its video is cached.
     */
    private static boolean mIsLoaded;
    private static boolean mHasShowDownloadActive = false;
    /** Set while startFullScreen preloads the next ad: that load's error is no result of the shown ad. */
    private static boolean mPreloading;
    /**
     * Single shared receiver of the result codes; while null, results are only stored.
     */
    public static OnListener mListener;

    /**
     * Returns mttFullVideoAd as it stands when the request is sent; the ad from this request
     * arrives later in onFullScreenVideoAdLoad, so the return value never holds it.
     */
    public static TTFullScreenVideoAd setFullScreen() {

        mTTAdNative = TTAdManagerHolder.get().createAdNative(MyApp.Companion.getInstance());
        // The code id is read from the "key_csj" store, with an empty string as the default when
        // none is saved.
        String full_screen_codeid = SPUtils.Companion.getData("full_screen_codeid", "", "key_csj");
        adSlot = new AdSlot.Builder()
                .setCodeId(full_screen_codeid)  //广告位id
                .setAdLoadType(TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(500, 500)
                .build();

        SPUtils.Companion.logE(full_screen_codeid + "---------2", "12345");

        // 请求广告
        final boolean preload = mPreloading;
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                SPUtils.Companion.logE(code + message, "12345");
                // A failed load is reported as 4, both in the stored status and to the listener,
                // unless it is a preload: the shown ad reports its own result.
                if (preload) {
                    return;
                }
                setSp(4);
                if (mListener != null) {
                    mListener.onClick(4);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                SPUtils.Companion.logE("FullVideoAd loaded  广告类型：", "12345");
                // The new ad replaces the held one and is what the next startFullScreen shows; the
                // listener attached below reports the results of this ad's own showing.
                mttFullVideoAd = ad;
                mIsLoaded = false;
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        SPUtils.Companion.logE("FullVideoAd 显示", "12345");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        SPUtils.Companion.logE("FullVideoAd bar click", "12345");
                    }

                    @Override
                    public void onAdClose() {
                        SPUtils.Companion.logE("FullVideoAd 关闭", "12345");
                    }

                    @Override
                    public void onVideoComplete() {
                        SPUtils.Companion.logE("FullVideoAd 完成", "12345");
                        // Stores 1 before notifying, so a listener that reads the stored status
                        // already sees the new value.
                        setSp(1);
                        if (mListener != null) {
                            mListener.onClick(1);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        SPUtils.Companion.logE("FullVideoAd 跳过", "12345");
                        // A skip stores and reports 2 in the same order.
                        setSp(2);
                        if (mListener != null) {
                            mListener.onClick(2);
                        }

                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                mIsLoaded = true;
                SPUtils.Companion.logE("---------onFullScreenVideoCached", "12345");
            }
        });
        return mttFullVideoAd;
    }

    public static void setOnListener(OnListener listener) {
        mListener = listener;
    }

    /**
     * Writes the code under "callback_status" in the store named by the package name, the same
     * entry startFullScreen resets to 0.
     */
    private static void setSp(int index) {
        SPUtils.Companion.putData("callback_status", index, MyApp.Companion.getInstance().getPackageName());
    }

    public static void startFullScreen(Activity activity) {
        // Resetting first means a stored 0 reads as no result yet for this call.
        SPUtils.Companion.putData("callback_status", 0, MyApp.Companion.getInstance().getPackageName());
        //展示广告，并传入广告展示的场景
        if (mttFullVideoAd != null) {
            mttFullVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            // Clearing the shown ad before reloading keeps it from being shown a second time; the
            // flag around setFullScreen marks the new request as a preload, so its failure cannot
            // overwrite the result of the ad on screen.
            mttFullVideoAd = null;
            mTTAdNative = null;
            adSlot = null;
            mPreloading = true;
            setFullScreen();
            mPreloading = false;
        } else {
            SPUtils.Companion.logE("请先加载广告", "12345");
            // Nothing is shown here: the status stays 0 unless this load fails, which stores and
            // reports 4, and the call after it shows the loaded ad.
            setFullScreen();
        }
    }

    /**
     * Receives 1 for a completed video, 2 for a skip and 4 for a failed request that was not a
     * preload.
     */
    public interface OnListener {
        void onClick(int index);
    }
}
