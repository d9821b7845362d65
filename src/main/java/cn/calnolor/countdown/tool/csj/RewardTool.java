/*
 * Preloads one reward video ad and reports how its playback ended, both through a stored status
 * and an optional listener. setReward loads an ad with the code id kept in settings and, once it
 * arrives, keeps it and attaches listeners that map complete to 1, skip to 2 and error to 4.
 * startReward resets the status to 0, then shows the pending ad and immediately preloads the next
 * one. With nothing pending it preloads, stores 4 and tells the listener. setReward must therefore
 * have finished loading before startReward can show anything.
 */
package cn.calnolor.countdown.tool.csj;

import android.app.Activity;

import cn.calnolor.countdown.app.MyApp;
import cn.calnolor.countdown.tool.SPUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class RewardTool {
    private static RewardAdvancedInfo mRewardAdvancedInfo;
    private static boolean mIsLoaded = false;
    /**
     * The ad waiting to be shown; startReward sets it to null after one show, so each loaded ad
     * plays at most once.
     */
    private static TTRewardVideoAd mttRewardVideoAd;
    /**
     * Receives the same status codes that are stored under callback_status.
     */
    public static OnListener mListener;
    public interface OnListener{
        void onClick(int status);
    }
    /**
     * Replaces any earlier listener; every call site checks for null before calling it.
     */
    public static void setOnListener(OnListener listener){
        mListener = listener;
    }
    /**
     * Uses the application instance rather than an activity for both the permission request and
     * the loader, so it can run with no screen open.
     */
    public static void setReward(){
        TTAdManagerHolder.get().requestPermissionIfNecessary(MyApp.Companion.getInstance());
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(MyApp.Companion.getInstance());
        String codeid = SPUtils.Companion.getData("reward_codeid","","key_csj");
        AdSlot adSlot = new AdSlot.Builder()
                .setAdLoadType(TTAdLoadType.LOAD)
                .setCodeId(codeid)
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load error only logs. No status is stored and the listener is not called, so
                // the pending ad stays null after a show, and the next startReward reports 4.
                SPUtils.Companion.logE(message,"12345");
            }
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                SPUtils.Companion.logE("Callback --> onRewardVideoAdLoad","12345");
                mIsLoaded = false;
                // The new ad replaces any pending one, and the listeners below are attached to it
                // before it can be shown.
                mttRewardVideoAd = ad;
                mRewardAdvancedInfo = new RewardAdvancedInfo();

                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        SPUtils.Companion.logE("Callback --> rewardVideoAd show","12345");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        SPUtils.Companion.logE("rewardVideoAd bar click","12345");

                    }

                    @Override
                    public void onAdClose() {

                        SPUtils.Companion.logE("rewardVideoAd close","12345");

                    }

                    @Override
                    public void onVideoComplete() {
                        SPUtils.Companion.logE("rewardVideoAd complete","12345");
                        // The status is written before the listener fires, so a listener that
                        // reads callback_status sees the new value.
                        setSp(1);
                        if(mListener != null){
                            mListener.onClick(1);
                        }

                    }

                    @Override
                    public void onVideoError() {
                        SPUtils.Companion.logE("rewardVideoAd error","12345");
                        setSp(4);
                        if(mListener != null){
                            mListener.onClick(4);
                        }

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,int code, String msg) {
                    }

                    @Override
                    public void onSkippedVideo() {
                        SPUtils.Companion.logE("rewardVideoAd has 跳过","12345");
                        // Skipping stores 2, which is distinct from the 1 stored for a completed
                        // video.
                        setSp(2);
                        if(mListener != null){
                            mListener.onClick(2);
                        }
                    }
                });

                // Replays only log; they never change the stored status or call the listener.
                mttRewardVideoAd.setRewardPlayAgainInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        SPUtils.Companion.logE("rewardVideoAd  显示","12345");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        SPUtils.Companion.logE("rewardVideoAd  click","12345");
                    }

                    @Override
                    public void onAdClose() {
                        SPUtils.Companion.logE("rewardVideoAd  close","12345");
                    }

                    @Override
                    public void onVideoComplete() {
                        SPUtils.Companion.logE("rewardVideoAd  complete","12345");

                    }

                    @Override
                    public void onVideoError() {
                        SPUtils.Companion.logE("rewardVideoAd  error","12345");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                        SPUtils.Companion.logE("rewardVideoAd  error","12345");

                    }

                    @Override
                    public void onSkippedVideo() {
                        SPUtils.Companion.logE("rewardVideoAd  onSkippedVideo","12345");

                    }
                });
            }
            @Override
            public void onRewardVideoCached() {
                mIsLoaded = true;
                SPUtils.Companion.logE("Callback --> onRewardVideoCached","12345");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                mIsLoaded = true;
                SPUtils.Companion.logE("Callback --> onRewardVideoCached","12345");

            }
        });

    }

    /**
     * Stores the status in a settings file named after the app's package, the same key and file
     * that startReward resets.
     */
    private static void setSp(int i) {
        SPUtils.Companion.putData("callback_status",i, MyApp.Companion.getInstance().getPackageName());
    }

    public static void startReward(Activity activity){
        // Resetting to 0 first keeps a status from an earlier show from being read as this show's
        // result.
        SPUtils.Companion.putData("callback_status",0, MyApp.Companion.getInstance().getPackageName());
        if(mttRewardVideoAd != null){
            mttRewardVideoAd.showRewardVideoAd(activity,TTAdConstant.RitScenes.CUSTOMIZE_SCENES,"scenes_test");
            // Clearing the field before reloading means a second call made before the next load
            // finishes takes the else branch.
            mttRewardVideoAd = null;
            setReward();
        }else{
            // Example: on the first call before any load, this starts a load, stores 4 and reports
            // 4, so the caller gets no reward this time.
            SPUtils.Companion.logE("请先加载广告","12345");
            setReward();
            setSp(4);
            if(mListener != null){
                mListener.onClick(4);
            }
        }
    }
}
