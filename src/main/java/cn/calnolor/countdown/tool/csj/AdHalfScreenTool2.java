/*
 * Loads a full-screen video ad through the ad SDK, shows it, and turns its outcome into a status
 * code. setHalfScreen requests a load. Its load callback stores the ad in a static field and
 * attaches listeners to it. startHalfScreen shows that stored ad and at once requests the next
 * one. Each outcome is written to the callback_status preference and then passed to the single
 * static listener: 0 at each show request, 1 on completion or unskipped close, 2 on skip, and 4 on
 * a reported load error. All state is static, so every caller shares one stored ad and one
 * listener.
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

public class AdHalfScreenTool2 {
    private static boolean mHasShowDownloadActive;
    private static boolean mIsLoaded;

    /**
     * Holds the ad from the latest load callback. Each load callback replaces it, so a later load
     * overwrites an ad that was not yet shown. startHalfScreen clears it after showing, so it
     * never shows the same ad twice.
     */
    private static TTFullScreenVideoAd mttFullVideoAd;
    /** Set while startHalfScreen preloads the next ad: that load's error is no result of the shown ad. */
    private static boolean mPreloading;
    /**
     * The only receiver of status codes. Setting it replaces any earlier listener for all callers.
     * When it is null, the preference is still written but nobody is told.
     */
    public static OnListener mListener;

    /**
     * Builds a log label from the SDK's ad type number. Any type outside 0 to 3 gets the default
     * label with the number appended.
     */
    private static String getAdType(int fullVideoAdType) {
        switch (fullVideoAdType) {
            case 0:
                return "普通全屏视频，type=" + fullVideoAdType;
            case 1:
                return "Playable全屏视频，type=" + fullVideoAdType;
            case 2:
                return "纯Playable，type=" + fullVideoAdType;
            case 3:
                return "直播流，type=" + fullVideoAdType;
            default:
                return "未知类型+type=" + fullVideoAdType;
        }
    }
    /**
     * Requests a load and returns the static field as it stands when this method returns. That is
     * the ad stored by an earlier load callback, or null after startHalfScreen cleared it, unless
     * the SDK delivers the load before returning.
     */
    public static TTFullScreenVideoAd setHalfScreen(){
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        TTAdManagerHolder.get().requestPermissionIfNecessary(MyApp.Companion.getInstance());
        TTAdNative mTTAdNative = ttAdManager.createAdNative(MyApp.Companion.getInstance());
        String half_screen_codeid = SPUtils.Companion.getData("half_screen_codeid2", "", "key_csj");
        // The flag is copied into a final local because startHalfScreen resets mPreloading right
        // after this method returns, while onError may run later. The copy keeps each load tagged
        // as it was when it was requested.
        final boolean preload = mPreloading;
        mTTAdNative.loadFullScreenVideoAd(new AdSlot.Builder()
                        .setAdLoadType(TTAdLoadType.LOAD)
                        .setCodeId(half_screen_codeid)
                        .build()
                , new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Code 4 marks a load error. It is written to preferences before the listener is
                // told, so a listener reading the preference sees the new value. A preload's error
                // is not reported: the shown ad reports its own result.
                if (preload)
                    return;
                setSp(4);//广告加载失败/异常
                if(mListener!=null)
                    mListener.onClick(4);
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                mIsLoaded = true;
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                SPUtils.Companion.logE("FullVideoAd loaded  广告类型：" + getAdType(ad.getFullVideoAdType()),"12345");
                mttFullVideoAd = ad;
                mIsLoaded = false;

                // A new listener is created for each loaded ad, so its skipped flag starts false
                // for each ad. A skip on one ad therefore never silences the close report of
                // another.
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    private boolean skipped;

                    @Override
                    public void onAdShow() {
                        SPUtils.Companion.logE("FullVideoAd 显示","12345");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        SPUtils.Companion.logE("FullVideoAd bar click","12345");
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        SPUtils.Companion.logE("FullVideoAd 完成","12345");
                        // Completion writes 1 before telling the listener, the same order as
                        // onError, so a listener that reads callback_status sees 1.
                        setSp(1);
                        if(mListener!=null)
                            mListener.onClick(1);
                    }

                    @Override
                    public void onAdClose() {
                        SPUtils.Companion.logE("FullVideoAd 关闭","12345");
                        // Close also reports 1, so a video watched to the end and then closed may
                        // report 1 twice. Listeners should tolerate repeats. After a skip, which
                        // reported 2, close reports nothing.
                        if (skipped)
                            return;
                        setSp(1);
                        if(mListener!=null)
                            mListener.onClick(1);
                    }

                    //视频跳过回调
                    @Override
                    public void onSkippedVideo() {
                        SPUtils.Companion.logE("FullVideoAd 跳过","12345");
                        // Set before reporting 2 so that the later onAdClose sees it and stays
                        // silent.
                        skipped = true;
                        setSp(2);
                        if(mListener!=null)
                            mListener.onClick(2);
                    }
                });
                // Download progress only toggles mHasShowDownloadActive and writes debug logs.
                // Nothing here changes the status code or calls the listener.
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }
                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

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
        });
        return mttFullVideoAd;
    }

    public static void setOnListener(OnListener listener){
        mListener = listener;
    }
    /**
     * onClick receives the status code: 1 completed or closed unskipped, 2 skipped, 4 load error.
     */
    public interface OnListener{
        void onClick(int i);
    }

    /**
     * Writes the status under key callback_status with the package name as the third argument,
     * matching the reset to 0 in startHalfScreen.
     */
    private static void setSp(int i) {
        SPUtils.Companion.putData("callback_status",i, MyApp.Companion.getInstance().getPackageName());
    }

    public static void startHalfScreen(Activity activity){
        // Resetting to 0 first lets a later read tell that no outcome has arrived yet for this
        // request, instead of seeing the previous ad's code.
        SPUtils.Companion.putData("callback_status",0, MyApp.Companion.getInstance().getPackageName());
        if (mttFullVideoAd != null) {
            //在获取到广告后展示
            mttFullVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            // Cleared right after showing so that a second call cannot show the same ad object
            // again. The preload below fills the field when its callback arrives.
            mttFullVideoAd = null;
            // The flag is raised only around this call, so a failed preload is not reported as 4
            // while the ad just shown reports its own result.
            mPreloading = true;
            setHalfScreen();
            mPreloading = false;
        } else {
            SPUtils.Companion.logE("请先加载广告","12345");
            // Nothing is shown on this path: the call only requests a load, and an error is
            // reported as 4. A later call shows the ad once its load callback has stored it.
            setHalfScreen();
        }
    }
}
