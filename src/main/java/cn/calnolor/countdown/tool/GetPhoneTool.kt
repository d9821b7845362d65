/*
 * Chooses the login screen from a flag that MyApp sets asynchronously. A call made before the
 * prefetch answers always takes the LoginAllActivity branch.
 */
package cn.calnolor.countdown.tool

import android.app.Activity
import cn.calnolor.countdown.app.MyApp
import cn.calnolor.countdown.tool.wangyi.WangYiTool
import cn.calnolor.countdown.view.LoginAllActivity
import org.jetbrains.anko.startActivity

class GetPhoneTool {
    /** Opens the one-pass page when one-pass is available, otherwise the login choice page. */
    fun initPhonePager(activity: Activity) {
        if (MyApp.instance.onePassAvailable) {
            WangYiTool.openAuth(activity)
        } else {
            activity.startActivity<LoginAllActivity>()
        }
    }
}
