/*
 * Static wrapper over the ad SDK: init hands the SDK a context, and get returns its ad manager,
 * from which SplashTool creates each loader.
 */
package cn.calnolor.countdown.tool.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the ad SDK once, from MyApp.onCreate, and hands its manager to the ad tools.
 */
public class TTAdManagerHolder {
    public static void init(Context context) {
        TTAdSdk.init(context);
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
