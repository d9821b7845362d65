/*
 * Runs the splash entry screen. It first fetches H5 links and stores them, then after 200 ms
 * clears isAgreedPrivacy and calls goNext. With the stored csj_switch at 1, goNext asks the server
 * for the ad switch and stores the answer. It then either starts the splash and full-screen ads or
 * opens MainActivity and finishes. With the flag off, it waits 1200 ms and opens MainActivity.
 * goNext also runs when a permission result with request code 2 comes back.
 */
package cn.calnolor.countdown.view

import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import android.content.Intent
import android.os.Handler

import cn.calnolor.countdown.R
import cn.calnolor.countdown.app.MyApp
import cn.calnolor.countdown.base.BaseActivity
import cn.calnolor.countdown.net.RetrofitUtil
import cn.calnolor.countdown.tool.SPUtils
import cn.calnolor.countdown.tool.csj.AdFullScreenTool
import cn.calnolor.countdown.tool.csj.SplashTool

import com.umeng.analytics.AnalyticsConfig

import kotlinx.android.synthetic.main.activity_start.*

import cn.calnolor.countdown.net.SessionObserver

class StartActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_start

    override fun initViews() {
        super.initViews()
        // The H5 links the screens read from the "key" file, each under its activity_name.
        RetrofitUtil.getRetrofitService().getH5Urls(packageName).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SessionObserver({
                // A null data list stores nothing.
                it.data?.forEach { item -> SPUtils.putData(item.activity_name, item.h5_url, "key") }
            }, { SPUtils.logE(it) }))

        // The no-argument Handler posts to the looper of the current thread, here the main thread.
        Handler().postDelayed({
            MyApp.instance.isAgreedPrivacy = false

            goNext()
        }, 200L)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Other request codes are ignored.
            2 -> goNext()
        }
    }

    private fun goNext() {

        // On first launch nothing is stored, so the default 1 triggers the server query. If the
        // server answers status 0, that 0 is stored, and the next launch skips the query and takes
        // the 1200 ms path.
        if (SPUtils.getData("csj_switch", 1, "key") == 1) {
            //穿山甲－－开屏
            val channel = AnalyticsConfig.getChannel(this)
            val apiService = RetrofitUtil.getRetrofitService()
            apiService.getAdSwitch(packageName, MyApp.instance.getVersionCode(this), channel).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SessionObserver({
                    if (it.msg == "ok") {
                        val status = it.data.status
                        SPUtils.putData("csj_switch", status, "key")
                        // With status 1 this activity does not finish here; SplashTool is given
                        // the splash views and image.
                        if (status == 1) {
                            //启动开屏广告
                            SplashTool.loadSplashAd(
                                this,
                                splash_half_size_layout,
                                splash_container_half_size,
                                splash_container,
                                iv_start
                            )

                            AdFullScreenTool.setFullScreen()
                        } else {
                            startActivity(Intent(getActivity(), MainActivity::class.java))
                            finish()
                        }
                    } else {
                        // A reply whose msg is not "ok" skips the ads and goes straight to
                        // MainActivity.
                        startActivity(Intent(getActivity(), MainActivity::class.java))
                        finish()
                    }
                }, {
                    // A failed request is logged and also falls through to MainActivity, so
                    // startup does not stall on network errors.
                    SPUtils.logE(it)
                    startActivity(Intent(getActivity(), MainActivity::class.java))
                    finish()
                }))

        } else {
            Handler().postDelayed({
                startActivity(Intent(getActivity(), MainActivity::class.java))
                finish()
            }, 1200L)
        }
    }

}
