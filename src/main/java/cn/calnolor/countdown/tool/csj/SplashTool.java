/*
 * Loads one splash ad through the ad SDK into the half-size container and moves on to MainActivity
 * once it is over. The slot's code id comes from stored settings. After that the SDK's callbacks
 * choose the path: a load error and the ad's time running out both end in goMain, which starts
 * MainActivity and finishes the calling activity.
 */
package cn.calnolor.countdown.tool.csj;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.calnolor.countdown.tool.SPUtils;
import cn.calnolor.countdown.view.MainActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * 开屏广告: shown half size, above the app's logo (iv_start). When the ad ends or fails to load,
 * MainActivity opens and the start screen finishes.
 */
public class SplashTool {
    public static void loadSplashAd(final Activity activity, LinearLayout halfSizeLayout,
                                    final FrameLayout halfSizeContainer, FrameLayout container,
                                    ImageView ivStart) {
        // A new loader is made on each call, from the manager that TTAdManagerHolder hands out.
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        String splash_codeid = SPUtils.Companion.getData("splash_codeid", "", "key_csj");
        // The full-size container stays hidden; the half-size layout keeps the logo below the ad.
        container.setVisibility(View.GONE);
        halfSizeLayout.setVisibility(View.VISIBLE);
        mTTAdNative.loadSplashAd(new AdSlot.Builder()
                .setCodeId(splash_codeid)
                .build(), new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                SPUtils.Companion.logE(code + message, "12345");
                // A failed load still leaves the start screen, so a missing ad does not hold the
                // user there.
                goMain(activity);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // The listener is set before the view is shown, and of its callbacks only
                // time-over moves on.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdTimeOver() {
                        goMain(activity);
                    }
                });
                ad.showSplashView(halfSizeContainer);
            }
        });
    }

    private static void goMain(Activity activity) {
        // Finishing after the start takes the start screen off the back stack.
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
