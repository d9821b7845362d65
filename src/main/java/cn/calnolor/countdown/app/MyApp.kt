/*
 * Holds process-wide state reached through the static instance, which onCreate sets before
 * anything else runs. onCreate then opens the local database session, calls TTAdManagerHolder.init
 * and sets up the QuickLogin instance. Other code reads and writes the public flags directly.
 * onePassAvailable is filled in later by the asynchronous number prefetch.
 */
package cn.calnolor.countdown.app

import android.app.Application
import android.content.Context
import cn.calnolor.countdown.green.DaoMaster
import cn.calnolor.countdown.green.DaoSession
import cn.calnolor.countdown.tool.csj.TTAdManagerHolder
import com.netease.nis.quicklogin.QuickLogin
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener

class MyApp : Application() {
    companion object {
        /**
         * Set in onCreate. Because it is lateinit, reading it before then throws.
         */
        lateinit var instance: MyApp
    }

    var isAgreedPrivacy = false
    var appStatus = 0
    var onePassAvailable = false
    var onePassReady = false
    var quickLogin: Any? = null
    var loginState = 0
    var authPageClosed = true
    private var logoutRestarted = false
    private lateinit var daoSession: DaoSession

    fun isLogoutRestarted() = logoutRestarted

    fun setLogoutRestarted(restarted: Boolean) {
        logoutRestarted = restarted
    }

    fun getDaoSession() = daoSession

    fun getVersionCode(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()

    override fun onCreate() {
        super.onCreate()
        instance = this
        // The session over countdown.db is opened once here and shared by every getDaoSession
        // caller.
        daoSession = DaoMaster(DaoMaster.DevOpenHelper(this, "countdown.db").writableDb).newSession()
        TTAdManagerHolder.init(this)
        val login = QuickLogin.getInstance()
        login.init(this, "YOUR_BUSINESS_ID")
        quickLogin = login
        // The prefetch answers later. Until a callback runs, onePassAvailable stays false and
        // callers such as GetPhoneTool take the non-one-pass path.
        login.prefetchMobileNumber(object : QuickLoginPreMobileListener {
            override fun onGetMobileNumberSuccess(token: String?, mobileNumber: String?) {
                onePassAvailable = true
            }

            override fun onGetMobileNumberError(token: String?, msg: String?) {
                onePassAvailable = false
            }
        })
    }
}
