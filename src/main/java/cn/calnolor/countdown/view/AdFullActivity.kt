/*
 * Loads a full-screen video ad through the openadsdk library and shows it as soon as it arrives.
 * initData creates the ad loader and then starts the request with a slot code id read from
 * SPUtils. Outcomes are reported twice: as a code saved under callback_status, and through
 * AdFullScreenTool.mListener. The codes are 1 for a finished video, 2 for a skip and 4 for a load
 * error. The activity closes only when the ad is closed or the load fails.
 */
package cn.calnolor.countdown.view

import cn.calnolor.countdown.R
import cn.calnolor.countdown.app.MyApp
import cn.calnolor.countdown.base.BaseActivity
import cn.calnolor.countdown.tool.SPUtils
import cn.calnolor.countdown.tool.csj.AdFullScreenTool
import cn.calnolor.countdown.tool.csj.TTAdManagerHolder
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd

class AdFullActivity : BaseActivity() {
    /**
     * Null until onFullScreenVideoAdLoad stores the loaded ad.
     */
    var fullScreenVideoAd: TTFullScreenVideoAd? = null
    private var adNative: TTAdNative? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_ad_splash
    }

    override fun initData() {
        super.initData()
        // The loader is built on the application instance, and it must exist before
        // loadFullScreenVideoAd, which dereferences it with !!.
        adNative = TTAdManagerHolder.get().createAdNative(MyApp.instance)
        loadFullScreenVideoAd()
    }

    fun saveCallbackStatus(status: Int) {
        // Each outcome overwrites the previous code, so only the latest one is kept.
        SPUtils.putData("callback_status", status)
    }

    fun loadFullScreenVideoAd() {
        val codeid = SPUtils.getData("full_screen_codeid", "", "key_csj")
        // The slot pairs the stored code id with a 500 by 500 accepted express size.
        val adSlot = AdSlot.Builder()
            .setCodeId(codeid)
            .setAdLoadType(TTAdLoadType.LOAD)
            .setExpressViewAcceptedSize(500f, 500f)
            .build()
        SPUtils.logE("${codeid}---------2", "12345")
        adNative!!.loadFullScreenVideoAd(
            adSlot,
            object : TTAdNative.FullScreenVideoAdListener {
                override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
                    // The ad is kept, wired to listeners and shown at once; the screen closes
                    // with it.
                    fullScreenVideoAd = ad
                    fullScreenVideoAd!!.setFullScreenVideoAdInteractionListener(object :
                        TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

                        override fun onAdShow() {
                            SPUtils.logE("FullVideoAd 显示", "12345")
                        }

                        override fun onAdVideoBarClick() {
                            SPUtils.logE("FullVideoAd bar click", "12345")
                        }

                        override fun onAdClose() {
                            SPUtils.logE("FullVideoAd 关闭", "12345")
                            // Completion and skip do not finish the screen; it stays open until
                            // the user closes the ad.
                            finish()
                        }

                        override fun onVideoComplete() {
                            SPUtils.logE("FullVideoAd 完成", "12345")
                            // The outcome is saved before the listener runs, so the stored code is
                            // already current when the listener reads it.
                            saveCallbackStatus(1)
                            AdFullScreenTool.mListener?.onClick(1)
                        }

                        override fun onSkippedVideo() {
                            SPUtils.logE("FullVideoAd 跳过", "12345")
                            saveCallbackStatus(2)
                            AdFullScreenTool.mListener?.onClick(2)
                        }
                    })
                    // The ad is shown at once with this activity as host, a gift-bonus scene
                    // constant and no custom scene name.
                    fullScreenVideoAd!!.showFullScreenVideoAd(
                        this@AdFullActivity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null
                    )
                }

                // Both cached overloads are overridden; only this one logs, and neither one shows
                // the ad.
                override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd) {
                    SPUtils.logE("---------onFullScreenVideoCached", "12345")
                }

                override fun onError(code: Int, message: String) {
                    SPUtils.logE("$code$message", "12345")
                    saveCallbackStatus(4)
                    // A load failure reports 4 through the same listener. There is then no ad, so
                    // no further callbacks follow and the screen closes.
                    AdFullScreenTool.mListener?.onClick(4)
                    finish()
                }

                override fun onFullScreenVideoCached() {
                }
            }
        )
    }
}
