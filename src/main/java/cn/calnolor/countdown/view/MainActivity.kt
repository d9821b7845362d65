/*
 * Hosts the app's three tabs (main, money, me) by hiding and showing lazily created fragments
 * inside fl_main. initViews wires the tab buttons and can open the phone-login page, and on first
 * launch it opens PerActivity instead of showing a tab. onResume completes that first-launch flow
 * once "first" reads 1. Tabs other than 0 need a stored token, otherwise the login page opens. The
 * fl_main background follows the current tab and the stored phone.
 */
package cn.calnolor.countdown.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.fragment.BaseFragment
import cn.calnolor.countdown.R
import cn.calnolor.countdown.app.MyApp
import cn.calnolor.countdown.base.BaseActivity
import cn.calnolor.countdown.manager.UserModelManager
import cn.calnolor.countdown.manager.UserTool
import cn.calnolor.countdown.net.NetTool
import cn.calnolor.countdown.tool.ActiivtyStack
import cn.calnolor.countdown.tool.GetPhoneTool
import cn.calnolor.countdown.tool.SPUtils
import cn.calnolor.countdown.tool.loadMainBgImage
import org.jetbrains.anko.startActivity

class MainActivity   : BaseActivity()  {

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initViews() {
        MyApp.instance.isAgreedPrivacy = true
        UserTool.addNewUser("")
        // When the caller sets this extra, the phone-login page opens right away, and a session
        // end that restarted this screen may restart it again.
        if(intent.getBooleanExtra(loginKeyExtra,false)){
            MyApp.instance.setLogoutRestarted(false)
            GetPhoneTool().initPhonePager(this)
        }
        // The width in pixels is stored under "screen_width" in the "key" store for other screens
        // to read.
        saveScreenWidth()
        findViewById<TextView>(R.id.tv_main).setOnClickListener { switchTab(0) }
        findViewById<TextView>(R.id.tv_money).setOnClickListener { switchTab(1) }
        findViewById<TextView>(R.id.tv_me).setOnClickListener { switchTab(2) }

        // An empty main_flzx hides the money tab; otherwise its fragment is created up front.
        if (SPUtils.getData("main_flzx", "", "key").isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_money).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_money).visibility = View.VISIBLE
            moneyFragment = MoneyFragment()
        }

        // When "first" is 0, PerActivity opens and firstLaunchStep becomes 1, so a later onResume
        // shows tab 0.
        if (SPUtils.getData("first", 0, "key") == 0) {
            firstLaunchStep = 1
            startActivity<PerActivity>()
        } else {
            NetTool.postDailySign(this)
            switchTab(0)
        }
    }

    companion object {
        /**
         * Callers use getLoginKey to set this boolean extra on the intent that starts this screen.
         */
        private var loginKeyExtra = "key_to_login"
        fun getLoginKey(): String {
            return loginKeyExtra
        }
    }

    /**
     * Each fragment is created once and then reused, so switching tabs hides it rather than
     * destroying it.
     */
    var mainFragment: MainFragment? = null
    var moneyFragment: MoneyFragment? = null
    var meFragment: MeFragment? = null

    /**
     * currentFragment is the one on screen before a switch; selectedFragment is the target of the
     * latest switch.
     */
    var currentFragment: BaseFragment? = null
    var selectedFragment: BaseFragment? = null

    var tabIndex: Int = 0

    /**
     * Only tab 0 changes here: with no phone it uses bg_main_t, otherwise the displayBg stored for
     * that phone; the other tabs set a solid color in switchTab.
     */
    private fun refreshBackground(){
        val phone: String = SPUtils.getData("phone", "")
        if(tabIndex == 0){
            if (phone.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.ll_bg).setBackgroundResource(R.mipmap.bg_main_t)
            } else {
                findViewById<LinearLayout>(R.id.ll_bg).loadMainBgImage(
                    UserModelManager().query(phone).displayBg)
            }
        }
    }

    private fun saveScreenWidth() {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val screenWidth = displayMetrics.widthPixels
        SPUtils.putData("screen_width", screenWidth, "key")
    }

    /**
     * For example, switchTab(2) with an empty token opens the login page and returns, leaving
     * tabIndex and the shown fragment unchanged.
     */
    fun switchTab(index: Int) {
        val token = SPUtils.getData("token", "")
        if (index != 0 && token.isNullOrEmpty()) {
            GetPhoneTool().initPhonePager(this)
            return
        }
        tabIndex = index
        val transaction = supportFragmentManager.beginTransaction()
        if (index == 0) {
           refreshBackground()
            if (mainFragment == null) {
                mainFragment = MainFragment()
            }
            selectedFragment = mainFragment
        } else if (index == 1) {
            findViewById<LinearLayout>(R.id.ll_bg).setBackgroundResource(R.color.color_c6935F)

            if (moneyFragment == null) {
                moneyFragment = MoneyFragment()
            }
            selectedFragment = moneyFragment
        } else if (index == 2) {
            findViewById<LinearLayout>(R.id.ll_bg).setBackgroundResource(R.color.color_c6935F)
            if (meFragment == null) {
                meFragment = MeFragment()
            }
            selectedFragment = meFragment
        }
        // Hiding the previous fragment in the same transaction keeps only one tab visible.
        currentFragment?.let { transaction.hide(it) }
        // A fragment is added only the first time; later switches just show it, so the same
        // instance is never added twice.
        if (selectedFragment!!.isAdded) {
            transaction.show(selectedFragment!!)
            transaction.commit()
        } else {
            transaction.add(R.id.fl_main, selectedFragment!!)
            transaction.commit()
        }
        currentFragment = selectedFragment

        findViewById<TextView>(R.id.tv_main).isSelected = index == 0
        findViewById<TextView>(R.id.tv_money).isSelected = index == 1
        findViewById<TextView>(R.id.tv_me).isSelected = index == 2
    }

    /**
     * Nothing is written into outState, and super is not called.
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {

    }

    var lastBackTime: Long = 0

    /**
     * The first press shows a toast and records the time; a second press within 1000 ms closes
     * every activity. Presses at 0 and 800 ms exit, while presses at 0 and 1500 ms show the toast
     * again.
     */
    override fun onBackPressed() {
        if (System.currentTimeMillis() - lastBackTime > 1000) {
            Toast.makeText(this, "再次点击关闭应用", Toast.LENGTH_SHORT).show()
            lastBackTime = System.currentTimeMillis()
        } else {
            ActiivtyStack.getScreenManager().clearAllActivity()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While the money tab is selected, key events go to that fragment and false is returned
        // without the activity's default handling.
        if (selectedFragment != null && selectedFragment == moneyFragment) {
            selectedFragment!!.handleKeyEvent(keyCode, event)
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results are forwarded to the selected fragment after the activity's own
        // handling.
        selectedFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Drink-water handling starts only when main_hsdk is non-empty.
        if(SPUtils.getData("main_hsdk", "", "key").isNullOrEmpty()){
       }else{
            NetTool.startDrinkWater(this)
        }
        refreshBackground()
        NetTool.goLogin(this)
        // This second step runs once: firstLaunchStep moves to 2, so later resumes skip it.
        if (SPUtils.getData("first", 0, "key") == 1 && firstLaunchStep == 1) {
            firstLaunchStep = 2
            switchTab(0)
        }
    }

    /**
     * 0 means no first-launch flow, 1 means waiting for PerActivity, and 2 means the first tab has
     * been shown.
     */
    private var firstLaunchStep = 0
}
