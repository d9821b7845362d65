/*
 * Loads a banner express ad into a FrameLayout and keeps it there. setBanner works out the
 * requested size in dp from the stored screen width and asks for banners. The load callback keeps
 * the first returned ad in a static field. bindAdListener then attaches interaction, dislike and
 * download listeners and renders it. A successful render replaces the container's content with the
 * ad view, while a load error or a dislike selection empties the container.
 */
package cn.calnolor.countdown.tool.csj;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import cn.calnolor.countdown.app.MyApp;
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

public class BannerTool {

    /**
     * Holds the last loaded banner, shared by all calls; each load replaces it. bindAdListener
     * renders this field.
     */
    private static TTNativeExpressAd mTTAd;

    /**
     * 设置广告
     */
    public static void setBanner(final FrameLayout expressContainer, final Activity activity, int width, int height) {
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(MyApp.Companion.getInstance());
        TTAdManagerHolder.get().requestPermissionIfNecessary(MyApp.Companion.getInstance());
        // Emptied before loading so the old banner is gone even if the load fails. onError clears
        // the container again for the same reason.
        expressContainer.removeAllViews();
        // Screen width in pixels from preferences, 0 when none is stored. After conversion to dp,
        // 0 stays 0 and so takes the 600 dp fallback below.
        int device_width = SPUtils.Companion.getData("screen_width",0,"key");
        int dpi = px2dip(MyApp.Companion.getInstance(), device_width);
        // Width 0 means full screen width, falling back to 600 dp below 100 dp. Width 300 means
        // screen width less 30 dp, e.g. 360 becomes 330 (570 with the fallback). Other widths are
        // used as given, in dp.
        if (width==0){
            width = dpi;
            if (dpi < 100) {
                width = 600;
            }
        }else if (width==300){
            width = (dpi < 100 ? 600 : dpi)-30;
        }

        // A height of 0 is derived at a 3:1 ratio with integer division, e.g. width 330 gives 110
        // and width 570 gives 190.
        if (height==0)
            height = width / 3;

        String banner_codeid = SPUtils.Companion.getData("banner_codeid","","key_csj");
        // Two banners are requested, but the load callback uses only the first one in the list.
        mTTAdNative.loadBannerExpressAd(new AdSlot.Builder()
                .setCodeId(banner_codeid) //广告位id
                .setAdCount(2) //请求广告数量
                .setExpressViewAcceptedSize(width, height) //期望模板广告view的size,单位dp
                .build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                expressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list leaves the container empty, as cleared above, and no retry
                // is made.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);

                mTTAd.setSlideIntervalTime(30 * 1000);//广告轮播时间间隔
                bindAdListener(mTTAd, expressContainer, activity);
            }
        });
    }

    /**
     * 将px值转换为dip或dp值
     *
     * @param pxValue px值
     * @return dip或dp值
     */
    public static int px2dip(Context context, float pxValue) {
        // Divides by the display density and adds 0.5 before truncating, which rounds non-negative
        // results to the nearest dp. For example, 1080 px at density 2.75 gives 392.7, plus 0.5 is
        // 393.2, truncated to 393.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 绑定广告监听
     */
    private static void bindAdListener(TTNativeExpressAd ad, final FrameLayout expressContainer, Activity activity) {
        // The listener is attached before render so the render outcome reaches it.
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
                SPUtils.Companion.logE(msg + " code:" + code,"12345");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高 单位 dp
                SPUtils.Companion.logE("渲染成功","12345");
                // Emptied before adding so the container holds only one ad view at a time.
                expressContainer.removeAllViews();
                expressContainer.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, expressContainer, activity, false);
        // Renders the static field, which the load callback has just set to the same object as ad.
        // The result arrives through onRenderSuccess or onRenderFail.
        mTTAd.render();

        //下载监听设置
        if (ad.getInteractionType() != 4) {
            // An ad whose interaction type is not 4 gets no download listener. The listener below
            // only logs download states.
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                SPUtils.Companion.logE("点击开始下载","12345");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                SPUtils.Companion.logE("下载中，点击暂停","12345");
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
                SPUtils.Companion.logE("安装完成，点击图片打开","12345");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                SPUtils.Companion.logE("点击安装","12345");
            }
        });
    }

    /**
     * 设置广告的不喜欢
     */
    private static void bindDislike(TTNativeExpressAd ad, final FrameLayout expressContainer, Activity activity, boolean customStyle) {
        // With customStyle false, as bindAdListener passes it, the custom branch is skipped and
        // the SDK's default dislike callback below is set.
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            // The custom dialog is built only when the ad offers at least one filter word.
            // Otherwise this branch sets no dislike handling.
            if (dislikeInfo != null && dislikeInfo.getFilterWords() != null && !dislikeInfo.getFilterWords().isEmpty()) {
                final DislikeDialog dislikeDialog = new DislikeDialog(activity, dislikeInfo);
                dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                    @Override
                    public void onItemClick(FilterWord filterWord) {
                        //用户选择不喜欢原因后，移除广告展示
                        expressContainer.removeAllViews();
                    }
                });
                dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                    @Override
                    public void onClick(PersonalizationPrompt personalizationPrompt) {
                    }
                });
                ad.setDislikeDialog(dislikeDialog);
            }
            // Returns so the default callback below is not also set on the same ad.
            return;
        }
        //使用默认样式
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Picking any reason removes the banner, and no new ad is loaded here.
                expressContainer.removeAllViews();
            }
            @Override
            public void onCancel() {
            }
            @Override
            public void onShow() {
            }
        });
    }

}
