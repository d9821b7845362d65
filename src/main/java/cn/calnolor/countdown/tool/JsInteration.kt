/*
 * Exposes three entry points to page JavaScript, each of which moves to the UI thread before
 * touching the ad tools.
 */
package cn.calnolor.countdown.tool

import android.app.Activity
import android.webkit.JavascriptInterface
import android.webkit.WebView

import cn.calnolor.countdown.tool.csj.AdFullScreenTool
import cn.calnolor.countdown.tool.csj.DrawTool
import cn.calnolor.countdown.tool.csj.RewardTool

/**
 * The "android" object of the H5 pages: starts the app's video ads. Each result is stored under
 * callback_status, which the screen hands to the page's getStatus when it resumes; a listener
 * another button left on a tool is dropped first, so it does not run for the page's video.
 */
class JsInteration(private val activity: Activity, webView: WebView) {
    @JavascriptInterface
    fun startReward() {
        // JavascriptInterface calls arrive on a background thread, hence runOnUiThread in every
        // entry point.
        activity.runOnUiThread { RewardTool.setOnListener(null); RewardTool.startReward(activity) }
    }

    @JavascriptInterface
    fun startFullScreen() {
        activity.runOnUiThread { AdFullScreenTool.setOnListener(null); AdFullScreenTool.startFullScreen(activity) }
    }

    @JavascriptInterface
    fun startDraw() {
        activity.runOnUiThread { DrawTool.startDraw(activity) }
    }
}
