/*
 * Loads one template native ad from the ad SDK into a FeedFrameLayout and shows it once it has
 * rendered. Either setFeedRecycler creates an ad loader for the activity and asks for permissions,
 * then loadListAd works out a dp size from the caller's width and height or from a stored screen
 * width and requests a single ad. On load the ad is kept in a static field, the wrapper's linear
 * layout is shown, click, render, dislike and download listeners are bound, and render() starts;
 * the frame gets the ad view only in onRenderSuccess. On a load error the frame is emptied and the
 * linear layout hidden. The last ad, the render start time and the download flag are static and
 * shared by every call.
 */
package cn.calnolor.countdown.tool.csj;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import cn.calnolor.countdown.app.MyApp;
import cn.calnolor.countdown.self_view.FeedFrameLayout;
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

public class FeedTool {
    /**
     * The most recently loaded ad; each successful load overwrites it, and it is the ad whose
     * render() is then called.
     */
    private static TTNativeExpressAd mTTAd;
    /**
     * Shared by every ad this class binds: once set, later download-active callbacks skip their
     * log.
     */
    private static boolean mHasShowDownloadActive = false;
    /**
     * Set just before render() so that onRenderFail can log how many milliseconds the render took.
     */
    private static long startTime;
    /**
     * Divides by the display density and adds 0.5 before the int cast, which rounds to the nearest
     * dp: 1081 px at density 2.0 gives 540.5 + 0.5 = 541.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
//   adwidth=0 to auto
    public static void setFeedRecycler(FeedFrameLayout view, Activity activity){
        // Passes 0 for both sizes, so loadListAd takes the full stored screen width in dp and
        // keeps the 400 dp default height.
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
        loadListAd(view,mTTAdNative,activity,0,0);
    }
    /**
     * A width above 200 is used directly as the dp width, a width below 200 is taken off the
     * screen width, and a height of 0 keeps 400 dp.
     */
    public static void setFeedRecycler(FeedFrameLayout view, Activity activity,int width,int height){
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
        loadListAd(view,mTTAdNative,activity,width,height);
    }

    /**
     * Works out the accepted view size in dp, requests one ad, and leaves showing to the listener
     * that runs when the SDK answers.
     */
    private static void loadListAd(FeedFrameLayout view, TTAdNative mTTAdNative, Activity activity,int width,int height) {
        int adNum = 1;
        String codeid= SPUtils.Companion.getData("feed_codeid", "", "key_csj");
        // Read as a pixel count, because it is passed through px2dip below.
        float adWidth = SPUtils.Companion.getData("screen_width", 0, "key");
        float expressViewWidth;
        float expressViewHeight = 400f;
        // Examples with a stored 1080 px screen at density 3.0: width 0 gives 360 dp, width 50
        // gives 310 dp, exactly 200 gives a fixed 640 dp, and 300 gives 300 dp.
        if(width <= 200){
            if(width < 200){
                expressViewWidth = px2dip(MyApp.Companion.getInstance(),(int) adWidth)  - width;
            }else{
                expressViewWidth = 640;
            }
        }else{
        expressViewWidth = width;
        }
        // A height of 0 keeps the 400 dp default. Any other value replaces it, with no range
        // check.
        if(height != 0) {
            expressViewHeight = height;
        }
        mTTAdNative.loadNativeExpressAd(new AdSlot.Builder()
                .setCodeId(codeid)
                .setAdCount(adNum)
                .setExpressViewAcceptedSize(expressViewWidth,expressViewHeight) // 期望模板广告view的size,单位dp
                .build(), new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                // The frame is cleared and the linear layout hidden, so the failed slot takes no
                // space on screen.
                SPUtils.Companion.logE("load error : " + code + ", " + message,"12345");
                view.getFrameLayout().removeAllViews();
                view.setLinearLayoutVisibility(View.GONE);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null result returns early and leaves the view as it was.
                if (ads == null || ads.size() == 0){
                    return;
                }
                mTTAd = ads.get(0);
                // The linear layout is shown before rendering starts, while the ad view itself is
                // only added later in onRenderSuccess.
                view.setLinearLayoutVisibility(View.VISIBLE);
                // Listeners are bound before render() is called, so they are already in place when
                // the render callbacks arrive.
                bindAdListener(mTTAd,view.getFrameLayout(),activity);
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });
    }
    /**
     * Attaches the interaction listener that puts the rendered view into the frame. It then binds
     * the default dislike callback and, only for interaction type 4, a download listener that logs
     * progress.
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
                // A render failure only logs the elapsed time since startTime. The frame keeps
                // whatever it held.
                SPUtils.Companion.logE("render fail:" + (System.currentTimeMillis() - startTime),"12345");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                SPUtils.Companion.logE("渲染成功","12345");
                // Clearing first keeps at most one ad view in the frame when a new ad replaces an
                // old one.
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
                // The check and set make this log appear at most once for the life of the class,
                // not once per ad.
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

            // The install and finish callbacks do nothing here; FeedTool2 shows toasts for them.
            @Override
            public void onInstalled(String fileName, String appName) {
            }
            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }
        });
    }

    /**
     * Both callers in this file pass false, so the SDK's default dislike pop-up is used and the
     * custom dialog branch does not run.
     */
    private static void bindDislike(TTNativeExpressAd ad, boolean customize,FrameLayout frameLayout,Activity activity) {
        if (customize){
            //使用自定义样式
            DislikeInfo dislikeInfo= ad.getDislikeInfo();
            // Without filter words there is nothing to list in the custom dialog, so no dialog is
            // set.
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()){
            return;
            }
            DislikeDialog dislikeDialog = new DislikeDialog(activity,dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //用户选择不喜欢原因后，移除广告展示
                    SPUtils.Companion.logE("点击 " + filterWord.getName(),"12345");
                    frameLayout.removeAllViews();
                }
            });
            dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {
                    SPUtils.Companion.logE("点击了为什么看到此广告","12345");

                }
            });
            // The return keeps the custom dialog from also getting the default callback set below.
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
                // enforce only adds a log line, because the frame has already been cleared above.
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
