package cn.calnolor.countdown.net

import android.app.Activity
import cn.calnolor.countdown.app.MyApp
import cn.calnolor.countdown.bean.Bean
import cn.calnolor.countdown.tool.ActiivtyStack
import cn.calnolor.countdown.tool.SPUtils
import cn.calnolor.countdown.view.MainActivity
import io.reactivex.rxjava3.observers.DisposableObserver
import org.jetbrains.anko.startActivity

class SessionObserver<T : Bean>(
    val onSuccess: (T) -> Unit,
    val onErr: (String) -> Unit
) : DisposableObserver<T>() {
    override fun onNext(t: T) {
        // Status 303 ends the session, so onSuccess is not called for that response.
        if (t.status == 303) {
            forceLogout()
        } else {
            onSuccess(t)
        }
    }

    // Clears stored data and, unless already flagged, reopens MainActivity and closes the rest of the stack.
    fun forceLogout() {
        SPUtils.clearData()
        ActiivtyStack.getScreenManager().topActivity?.let { activity: Activity ->
            MyApp.instance.apply {
                // The flag is set before navigating, so later 303 responses skip the restart until
                // the restarted MainActivity has taken its login extra.
                if (!isLogoutRestarted()) {
                    setLogoutRestarted(true)
                    activity.startActivity<MainActivity>(MainActivity.getLoginKey() to true)
                    ActiivtyStack.getScreenManager().clearAllActivity()
                }
            }
        }
    }

    override fun onError(e: Throwable?) {
        // An error without a message reaches onErr as its class name.
        onErr(e?.message ?: e.toString())
    }

    override fun onComplete() { /* 请求完成 */
    }
}
