/*
 * Loads and shows a half-screen video ad through the SDK's full-screen video API, using the code
 * id saved under "half_screen_codeid". setHalfScreen calls requestPermissionIfNecessary and
 * requests an ad with a locally built native object and slot. The load callback keeps the ad in
 * mttFullVideoAd with interaction and download listeners attached. startHalfScreen resets
 * "callback_status" to 0 and either shows the held ad and requests the next one as a preload, or
 * only requests one when none is held. Results are stored and passed to the listener as 1 for
 * completion, 2 for a skip and 4 for a failed load that was not a preload.
 */
package cn.calnolor.countdown.tool.csj;

import android.app.Activity;
import android.util.Log;

import cn.calnolor.countdown.app.MyApp;
import cn.calnolor.countdown.tool.SPUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/**
 * 半屏视频
 */
public class AdHalfScreenTool {
    /**
     * The only request-related object kept across calls; the native object and slot are local to
     * setHalfScreen, so startHalfScreen needs to clear just this one after a show.
     */
    private static TTFullScreenVideoAd mttFullVideoAd;
    /**
     * Goes false when an ad arrives and true once its video is cached.
     */
    private static boolean mIsLoaded;
    /**
     * True from the first active download event until the download goes idle.
     */
    private static boolean mHasShowDownloadActive = false;
    /** Set while startHalfScreen preloads the next ad: that load's error is no result of the shown ad. */
    private static boolean mPreloading;
    /**
     * Single shared receiver of the result codes; while null, results are only stored.
     */
    public static OnListener mListener;

    /**
     * 获取广告类型
     */
    private static String getAdType(int fullVideoAdType) {
        // Maps the SDK's video type to a log label: 0 to 3 get named labels and anything else
        // takes the default, so 3 gives "直播流，type=3" and -1 gives "未知类型+type=-1".
        String content = null;
        switch (fullVideoAdType) {
            case 0:
                content = "普通全屏视频，type=" + fullVideoAdType;
                break;
            case 1:
                content = "Playable全屏视频，type=" + fullVideoAdType;
                break;
            case 2:
                content = "纯Playable，type=" + fullVideoAdType;
                break;
            case 3:
                content = "直播流，type=" + fullVideoAdType;
                break;
            default:
                content = "未知类型+type=" + fullVideoAdType;
                break;
        }
        return content;
    }

    /**
     * Returns mttFullVideoAd as it stands when the request is sent; the ad from this request
     * arrives later in onFullScreenVideoAdLoad, so the return value never holds it.
     */
    public static TTFullScreenVideoAd setHalfScreen() {
        TTAdManager ttAdManager = TTAdManagerHolder.get();

        // Runs on every request, before the native object is created.
        TTAdManagerHolder.get().requestPermissionIfNecessary(MyApp.Companion.getInstance());

        //创建TTAdNative对象
        TTAdNative mTTAdNative = ttAdManager.createAdNative(MyApp.Companion.getInstance());

        // The code id is read from the "key_csj" store, with an empty string as the default when
        // none is saved.
        String half_screen_codeid = SPUtils.Companion.getData("half_screen_codeid", "", "key_csj");

        // Unlike the full-screen tools, this slot sets only the load type and code id, with no
        // express view size.
        AdSlot adSlot = new AdSlot.Builder()
                .setAdLoadType(TTAdLoadType.LOAD)
                .setCodeId(half_screen_codeid)  //广告位id
                .build();

        // 请求广告
        final boolean preload = mPreloading;
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Error is reported as 4 to both storage and the listener, so a caller waiting on
                // the status is not left at 0. A preload's error is not: the shown ad reports its own.
                if (preload) {
                    return;
                }
                setSp(4);
                if (mListener != null) {
                    mListener.onClick(4);
                }
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // getAdType turns the SDK's type number into the readable label logged here.
                SPUtils.Companion.logE("FullVideoAd loaded  广告类型：" + getAdType(ad.getFullVideoAdType()), "12345");
                // The new ad replaces any held one and is what the next startHalfScreen shows; the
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

                // Download events are only logged, apart from updating mHasShowDownloadActive.
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        // Only the first active event after idle changes the flag; later progress
                        // events leave it as is.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                // Only marks the cache; unlike the full-screen tools, nothing is logged here, and
                // the overload without an argument is empty.
                mIsLoaded = true;
            }
        });
        return mttFullVideoAd;
    }

    public static void setOnListener(OnListener listener) {
        mListener = listener;
    }

    /**
     * Writes the code under "callback_status" in the store named by the package name, the entry
     * startHalfScreen resets to 0.
     */
    private static void setSp(int index) {
        SPUtils.Companion.putData("callback_status", index, MyApp.Companion.getInstance().getPackageName());
    }

    public static void startHalfScreen(Activity activity) {
        // Resetting first means a stored 0 reads as no result yet for this call.
        SPUtils.Companion.putData("callback_status", 0, MyApp.Companion.getInstance().getPackageName());
        //展示广告，并传入广告展示的场景
        if (mttFullVideoAd != null) {
            mttFullVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            // Dropping the shown ad keeps it from being shown again. The following request is
            // flagged as a preload, so its failure leaves the on-screen ad's result alone, and the
            // flag is cleared once setHalfScreen has captured it.
            mttFullVideoAd = null;

            mPreloading = true;
            setHalfScreen();
            mPreloading = false;
        } else {
            // Nothing is shown here: a failure of this load stores and reports 4, and a success
            // leaves an ad for the next call to show.
            SPUtils.Companion.logE("请先加载广告", "12345");
            setHalfScreen();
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
