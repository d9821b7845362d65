/*
 * Loads and shows a full-screen video ad like AdFullScreenTool, but with no failure code and no
 * preload after a show. setFullScreen requests an ad from the code id saved under
 * "full_screen_codeid"; the load callback stores it in mttFullVideoAd, logs its type through
 * getAdType, and attaches interaction and download listeners. startFullScreen resets
 * "callback_status" to 0 and shows the held ad without requesting another. As a result, a call
 * that shows an ad is followed by a call that only loads, and the call after that shows again.
 * Only completion (1) and skip (2) are stored and sent to the listener; a failed load is just
 * logged.
 */
package cn.calnolor.countdown.tool.csj;

import android.app.Activity;
import android.util.Log;

import cn.calnolor.countdown.app.MyApp;
import cn.calnolor.countdown.tool.SPUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class AdFullScreenTool2 {
    private static TTAdNative mTTAdNative;
    private static AdSlot adSlot;
    /**
     * Set by the load callback and cleared right after startFullScreen shows it, so a null here
     * means the next start call loads instead of showing.
     */
    private static TTFullScreenVideoAd mttFullVideoAd;
    /**
     * Goes false when an ad arrives and true once its video is cached.
     */
    private static boolean mIsLoaded;
    private static boolean mHasShowDownloadActive = false;
    /**
     * Typed as AdFullScreenTool.OnListener, so one listener implementation serves both classes;
     * while null, results are only stored.
     */
    public static AdFullScreenTool.OnListener mListener;

    /**
     * 获取广告类型
     */
    private static String getAdType(int fullVideoAdType) {
        // Maps the SDK's video type to a log label: 0 to 3 get named labels and anything else
        // takes the default, so 2 gives "纯Playable，type=2" and 7 gives "未知类型+type=7".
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
     * Each call creates a fresh TTAdNative and slot in the static fields; the returned value is
     * mttFullVideoAd as it stands when the request is sent, not the ad this request delivers
     * later.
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
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load is only logged: the stored status keeps whatever was last written,
                // and the listener is not called.
                SPUtils.Companion.logE(code + message, "12345");
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // getAdType turns the SDK's type number into the readable label logged here.
                SPUtils.Companion.logE("FullVideoAd loaded  广告类型：" + getAdType(ad.getFullVideoAdType()), "12345");
                // The new ad replaces any held one and is what the next startFullScreen shows.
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

                // Download events are only logged, apart from mHasShowDownloadActive, which turns
                // true on the first active event and back to false when the download goes idle.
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
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                // Marks the ad's video as cached; the overload without an argument does nothing.
                mIsLoaded = true;
                SPUtils.Companion.logE("---------onFullScreenVideoCached", "12345");
            }
        });
        return mttFullVideoAd;
    }

    /**
     * Accepts AdFullScreenTool.OnListener, not the nested OnListener declared below, so only the
     * former kind can be registered here.
     */
    public static void setOnListener(AdFullScreenTool.OnListener listener) {
        mListener = listener;
    }

    /**
     * Writes the code under "callback_status" in the store named by the package name, the entry
     * startFullScreen resets to 0.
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
            // After the show, the ad and request objects are dropped and no new request is made,
            // so the next call finds no ad and only starts a load.
            mttFullVideoAd = null;
            mTTAdNative = null;
            adSlot = null;
        } else {
            // This branch shows nothing; the status stays 0, and the ad it loads is shown by the
            // following call.
            SPUtils.Companion.logE("请先加载广告", "12345");
            setFullScreen();
        }
    }

    /**
     * Has the same shape as AdFullScreenTool.OnListener but is a separate type, and setOnListener
     * in this class does not take it.
     */
    public interface OnListener {
        void onClick(int index);
    }
}
