/*
 * Loads a banner express ad into a FrameLayout at full screen width with a 4:1 shape. setBanner
 * works out the size, requests banners, keeps the first in a static field and hands it to
 * bindAdListener. bindAdListener attaches listeners and renders the ad. A successful render puts
 * the ad view into the container, and a load error empties it. Unlike BannerTool, it takes no
 * Activity, sets no dislike handling, and does not let callers choose the size.
 */
package cn.calnolor.countdown.tool.csj;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import cn.calnolor.countdown.app.MyApp;
import cn.calnolor.countdown.tool.SPUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class BannerTool2 {

    /**
     * Holds the last loaded banner; a later load replaces it.
     */
    private static TTNativeExpressAd mTTAd;

    /**
     * 设置广告
     */
    public static void setBanner(final FrameLayout expressContainer, int width, int height) {
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(MyApp.Companion.getInstance());
        TTAdManagerHolder.get().requestPermissionIfNecessary(MyApp.Companion.getInstance());
        // Cleared before loading so that a failed load leaves the container empty.
        expressContainer.removeAllViews();
        int device_width = SPUtils.Companion.getData("screen_width",0,"key");
        int dpi = px2dip(MyApp.Companion.getInstance(), device_width);

        // A width under 100 dp falls back to 600 dp. This includes 0, which is what results when
        // no screen width is stored.
        if (dpi < 100) {
            dpi = 600;
        }
        // Height is a quarter of the width with integer division, e.g. 360 dp gives 90 and the 600
        // dp fallback gives 150.
        int height2 = dpi / 4;

        String banner_codeid = SPUtils.Companion.getData("banner_codeid","","key_csj");
        mTTAdNative.loadBannerExpressAd(new AdSlot.Builder()
                .setCodeId(banner_codeid) //广告位id
                .setAdCount(2) //请求广告数量
                .setExpressViewAcceptedSize(dpi, height2) //期望模板广告view的size,单位dp
                .build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                expressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list returns without retrying and leaves the container empty.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Two ads were requested, but only the first is used.
                mTTAd = ads.get(0);

                mTTAd.setSlideIntervalTime(30 * 1000);//广告轮播时间间隔
                bindAdListener(mTTAd, expressContainer);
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
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds px divided by density to the nearest dp for non-negative input, e.g. 720 px at
        // density 2.0 gives 360.5, truncated to 360.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 绑定广告监听
     */
    private static void bindAdListener(TTNativeExpressAd ad, final FrameLayout expressContainer) {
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
                // Replaces whatever the container holds with the rendered view.
                expressContainer.removeAllViews();
                expressContainer.addView(view);
            }
        });
        // Rendering starts only after the interaction listener is set, so onRenderSuccess can
        // place the view.
        mTTAd.render();

        //下载监听设置
        if (ad.getInteractionType() != 4) {
            // A download logging listener is attached only for interaction type 4.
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
}
