/*
 * Loads one template native ad into a plain FrameLayout at a fixed 640 by 400 dp request size.
 * setFeedRecycler creates a loader for the activity and asks for permissions, then loadListAd
 * requests the ad. On load it destroys the previous ad, keeps the new one in a static field, binds
 * listeners and calls render(). The rendered view replaces the frame's children only when
 * rendering succeeds. On a load error the frame is emptied. Download completion and installation
 * show short toasts. The ad, the render start time and the download flag are static and shared
 * across calls.
 */
package cn.calnolor.countdown.tool.csj;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import cn.calnolor.countdown.tool.SPUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class FeedTool2 {
    /**
     * The ad currently shown or rendering; the next successful load destroys it before replacing
     * it.
     */
    private static TTNativeExpressAd mTTAd;
    /**
     * Shared by all ads bound here; once true, the download-active log is skipped.
     */
    private static boolean mHasShowDownloadActive = false;
    /**
     * Recorded right before render() so that onRenderFail can report the elapsed milliseconds.
     */
    private static long startTime;
    /**
     * Creates the loader and asks for permissions before requesting; there is no size argument,
     * unlike FeedTool.
     */
    public static void setFeedRecycler(FrameLayout view, Activity activity){
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
        loadListAd(view,mTTAdNative,activity);
    }
    /**
     * Asks for exactly one ad at a fixed 640 by 400 dp, with no use of the screen width.
     */
    private static void loadListAd(FrameLayout view, TTAdNative mTTAdNative, Activity activity) {
        int adNum = 1;
        float expressViewWidth = 640;
        float expressViewHeight = 400;
        String codeid= SPUtils.Companion.getData("feed_codeid", "", "key_csj");
        mTTAdNative.loadNativeExpressAd(new AdSlot.Builder()
                .setCodeId(codeid)
                .setAdCount(adNum)
                .setExpressViewAcceptedSize(expressViewWidth,expressViewHeight) // 期望模板广告view的size,单位dp
                .build(), new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                SPUtils.Companion.logE("load error : " + code + ", " + message,"12345");
                // The frame is emptied on failure, so an ad that was shown earlier disappears too.
                view.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result returns before anything is destroyed, so the current ad
                // stays on screen.
                if (ads == null || ads.size() == 0){
                    return;
                }
                // Only the first ad is used, which matches adNum of 1. The earlier ad is released.
                if (mTTAd != null) {
                    mTTAd.destroy();
                }
                mTTAd = ads.get(0);
                // Listeners are attached before render() so that the render callbacks land on this
                // frame.
                bindAdListener(mTTAd,view,activity);
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });
    }
    /**
     * Puts the rendered view into the frame on success. It binds the default dislike pop-up and,
     * for interaction type 4 only, a download listener that logs and toasts progress.
     */
    private static void bindAdListener(TTNativeExpressAd ad,FrameLayout frameLayout,Activity activity) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                SPUtils.Companion.logE("广告被点击","12345");
            }

            @Override
            public void onAdShow(View view, int type) {
                SPUtils.Companion.logE("广告展示","12345");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Only the elapsed render time is logged; the frame keeps its previous content.
                SPUtils.Companion.logE("render fail:" + (System.currentTimeMillis() - startTime),"12345");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                SPUtils.Companion.logE("渲染成功","12345");
                // Removing first keeps exactly one ad view in the frame after a successful render.
                frameLayout.removeAllViews();
                frameLayout.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad,false,frameLayout,activity);
        // only download-type ads get a download listener
        if (ad.getInteractionType() != 4){
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                SPUtils.Companion.logE("点击开始下载","12345");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Because the flag is static and stays true once set, this log fires only for the
                // first active download seen by the class.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    SPUtils.Companion.logE("下载中，点击暂停","12345");

                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                SPUtils.Companion.logE("下载暂停，点击继续","12345");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                SPUtils.Companion.logE("下载失败，点击重新下载","12345");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                // Tells the user the app is installed and can be opened by tapping the image.
                SPUtils.Companion.toastShort( "安装完成，点击图片打开");
            }
            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                // Prompts the user to tap to install once the download has finished.
                SPUtils.Companion.toastShort("点击安装");
            }
        });
    }

    /**
     * Called only with customize false, so the default pop-up branch is the one that runs.
     */
    private static void bindDislike(TTNativeExpressAd ad, boolean customize,FrameLayout frameLayout,Activity activity) {
        if (customize){
            //使用自定义样式
            DislikeInfo dislikeInfo= ad.getDislikeInfo();
            // The custom dialog is skipped when there are no filter words to offer.
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()){
            return;
            }
            DislikeDialog dislikeDialog = new DislikeDialog(activity,dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //用户选择不喜欢原因后，移除广告展示
                    SPUtils.Companion.logE("点击 " + filterWord.getName(),"12345");
                    // Picking a reason in the custom dialog removes the ad the same way the
                    // default pop-up does.
                    frameLayout.removeAllViews();
                }
            });
            dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {
                    SPUtils.Companion.logE("点击了为什么看到此广告","12345");

                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                SPUtils.Companion.logE("点击 " + value,"12345");
                //用户选择不喜欢原因后，移除广告展示
                frameLayout.removeAllViews();
                if (enforce) {
                    SPUtils.Companion.logE("模版信息流 sdk强制移除View","12345");
                }
            }
            @Override
            public void onCancel() {
                SPUtils.Companion.logE("点击取消","12345");
            }
            @Override
            public void onShow() {

            }
        });
    }
}
