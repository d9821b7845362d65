/*
 * Runs the account cancellation screen. It fetches the product list twice: once to keep in
 * productList and once to fill up to two product cards. When the stored csj_switch value is 1, it
 * also sets up banner, half-screen and reward ads. The submit button stays disabled through a
 * 10-second countdown, after which each click goes through handleCancelClick, which uses the stage
 * field as a step counter that ad callbacks advance before re-entering it. The flow ends in
 * submitCancellation, which calls logout and, on success, clears activities and stored data before
 * reopening MainActivity.
 */
package cn.calnolor.countdown.view

import android.os.CountDownTimer
import android.view.View
import cn.calnolor.countdown.R
import cn.calnolor.countdown.app.MyApp
import cn.calnolor.countdown.base.BaseActivity
import cn.calnolor.countdown.bean.ProductBean
import cn.calnolor.countdown.net.RetrofitUtil
import cn.calnolor.countdown.tool.ActiivtyStack
import cn.calnolor.countdown.tool.GetPhoneTool
import cn.calnolor.countdown.tool.ProductTool
import cn.calnolor.countdown.tool.SPUtils
import cn.calnolor.countdown.tool.clickWithTrigger
import cn.calnolor.countdown.tool.loadRoundCornerImage2
import cn.calnolor.countdown.tool.csj.AdHalfScreenTool2
import cn.calnolor.countdown.tool.csj.BannerTool
import cn.calnolor.countdown.tool.csj.RewardTool
import com.umeng.analytics.AnalyticsConfig
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_cancellation.*
import org.jetbrains.anko.startActivity
import cn.calnolor.countdown.net.SessionObserver

class CancellationActivity : BaseActivity() {

    /**
     * Step of the cancel flow, 0 until the half-screen ad reports back. Its callback moves stage
     * to 4, and each qualifying reward callback adds one, so submission happens once stage reaches
     * 7.
     */
    private var stage = 0
    /**
     * Only used on the no-ad path: the first click, with this at 0, shows a toast, and later
     * clicks submit.
     */
    private var toastShown = 0
    /**
     * Filled only by loadProducts when the response msg is "ok". While it stays empty, any click
     * past stage 0 submits right away.
     */
    var productList: MutableList<ProductBean.DataBean> = mutableListOf()

    override fun initViews() {
        super.initViews()
        loadProducts()
        loadProductCards()

        // Ads are set up only when csj_switch reads 1; 1 is also the default, so a missing value
        // counts as on.
        if (SPUtils.getData("csj_switch", 1, "key") == 1) {
            BannerTool.setBanner(express_container33, this, 0, 0)
            AdHalfScreenTool2.startHalfScreen(this)
            RewardTool.setReward()
        }

        // The button starts disabled, and only the countdown's onFinish enables it.
        tv_sub.isEnabled = false
        startCountdown()

        tv_sub.clickWithTrigger() { handleCancelClick() }
    }

    /**
     * Runs the request on the io scheduler and stores the result on the main thread. A msg other
     * than "ok", or any error, leaves productList as it was, since the error handler is empty.
     */
    private fun loadProducts() {
        val channelId = AnalyticsConfig.getChannel(MyApp.instance)
        val packageName = "cn.calnolor.countdown"
        val versionCode = MyApp.instance.getVersionCode(MyApp.instance)
        RetrofitUtil.getRetrofitService()
            .getProductList(packageName, channelId, versionCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.msg == "ok") {
                    productList = it.data
                }
            }, { })
    }

    /**
     * Sends the same request as loadProducts but renders from its own response. One item shows
     * only the first card, two or more fill both cards from the first two items, and a null or
     * empty list hides both. Nothing changes when msg is not "ok".
     */
    private fun loadProductCards() {
        val channelId = AnalyticsConfig.getChannel(MyApp.instance)
        val packageName = "cn.calnolor.countdown"
        val versionCode = MyApp.instance.getVersionCode(MyApp.instance)
        RetrofitUtil.getRetrofitService()
            .getProductList(packageName, channelId, versionCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.msg == "ok") {
                    val dataBeans = it.data

                    if (dataBeans != null && dataBeans.size > 0) {
                        if (dataBeans.size == 1) {
                            ll_product1a.visibility = View.VISIBLE
                            ll_product2a.visibility = View.GONE

                            val dataBean = dataBeans[0]
                            iv_icon1a.loadRoundCornerImage2(dataBean.img)
                            tv_name2a.text = dataBean.introduce
                            tv_name1a.text = dataBean.title

                            // The close icon only hides the card; the card's click listener stays
                            // set.
                            iv_c1b.clickWithTrigger() { ll_product1a.visibility = View.GONE }
                            ll_product1a.clickWithTrigger() {
                                // With no stored token, the phone pager is shown instead of the
                                // product. Otherwise a UV is posted for the product id before the
                                // screens open.
                                if (SPUtils.getData("token", "").isNullOrEmpty()) {
                                    GetPhoneTool().initPhonePager(this)
                                } else {
                                    ProductTool({}).postUV(dataBean.id)
                                    // ProductsActivity is started first so that WebActivity is on
                                    // top, and going back from it lands on the product list.
                                    startActivity<ProductsActivity>()
                                    startActivity<WebActivity>(
                                        WebActivity.getUrlKey() to dataBean.url,
                                        WebActivity.getTitleKey() to dataBean.title
                                    )
                                }
                            }
                        } else {
                            ll_product1a.visibility = View.VISIBLE
                            ll_product2a.visibility = View.VISIBLE

                            val dataBean = dataBeans[0]
                            iv_icon1a.loadRoundCornerImage2(dataBean.img)
                            tv_name2a.text = dataBean.introduce
                            tv_name1a.text = dataBean.title

                            iv_c1b.clickWithTrigger() { ll_product1a.visibility = View.GONE }
                            ll_product1a.clickWithTrigger() {
                                if (SPUtils.getData("token", "").isNullOrEmpty()) {
                                    GetPhoneTool().initPhonePager(this)
                                } else {
                                    ProductTool({}).postUV(dataBean.id)
                                    startActivity<ProductsActivity>()
                                    startActivity<WebActivity>(
                                        WebActivity.getUrlKey() to dataBean.url,
                                        WebActivity.getTitleKey() to dataBean.title
                                    )
                                }
                            }

                            // Items past index 1 are never shown.
                            val dataBean2 = dataBeans[1]
                            iv_icon2a.loadRoundCornerImage2(dataBean2.img)
                            tv_name4a.text = dataBean2.introduce
                            tv_name3a.text = dataBean2.title

                            iv_c2b.clickWithTrigger() { ll_product2a.visibility = View.GONE }
                            ll_product2a.clickWithTrigger() {
                                if (SPUtils.getData("token", "").isNullOrEmpty()) {
                                    GetPhoneTool().initPhonePager(this)
                                } else {
                                    ProductTool({}).postUV(dataBean2.id)
                                    startActivity<ProductsActivity>()
                                    startActivity<WebActivity>(
                                        WebActivity.getUrlKey() to dataBean2.url,
                                        WebActivity.getTitleKey() to dataBean2.title
                                    )
                                }
                            }
                        }
                    }else{
                        ll_product1a.visibility = View.GONE
                        ll_product2a.visibility = View.GONE
                    }
                }
            }, { })
    }

    private fun submitCancellation() {
        // Errors passed to SessionObserver's second lambda are only logged, and the user stays on
        // this screen.
        RetrofitUtil.getRetrofitService().logout().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(SessionObserver({
                // Activities are cleared before MainActivity is started, so the clear does not
                // remove the new screen.
                ActiivtyStack.getScreenManager().clearAllActivity()
                SPUtils.clearData()
                startActivity<MainActivity>(MainActivity.getLoginKey() to true)
            }) { msg -> SPUtils.logE(msg) })
    }

    /**
     * Re-entered from ad callbacks after stage changes, so each call reads stage afresh. Trace
     * with ads on: the first click at stage 0 opens the half-screen ad, and a type 1 or 4 callback
     * sets stage to 4 and re-enters. Each later reward callback of type 1 or 4 raises stage
     * 4→5→6→7. At 7 the stage < 7 test fails, and submitCancellation runs.
     */
    private fun handleCancelClick() {
        when (stage) {
            0 -> {
                if (SPUtils.getData("csj_switch", 1, "key") == 1) {
                    AdHalfScreenTool2.startHalfScreen(getActivity())
                    AdHalfScreenTool2.setOnListener(object : AdHalfScreenTool2.OnListener {
                        override fun onClick(type: Int) {
                            // The stage == 0 check keeps a repeated callback from setting stage
                            // back to 4 after the reward steps have advanced it.
                            if ((type == 1 || type == 4) && stage == 0) {
                                stage = 4
                                handleCancelClick()
                            }
                            // callback_status is reset to 0 on every callback, whatever its type.
                            SPUtils.putData("callback_status", 0)
                        }
                    })
                } else {
                    if (toastShown == 0) {
                        toastShown++
                        SPUtils.toastShort("再次点击注销用户")
                    } else {
                        submitCancellation()
                    }
                }
            }
            else -> {
                // Without products, the reward steps are skipped and cancellation goes through at
                // once.
                if (productList == null || productList.size == 0) {
                    submitCancellation()
                    return
                }
                if (SPUtils.getData("csj_switch", 1, "key") == 1 && stage < 7) {
                    // The reward listener is set just before startReward, so that this reward's
                    // result re-enters handleCancelClick. When this lambda runs is up to
                    // ProductTool and displayExit.
                    ProductTool {
                        RewardTool.setOnListener(object : RewardTool.OnListener {
                            override fun onClick(type: Int) {
                                if (type == 1 || type == 4) {
                                    stage++
                                    when(stage){
                                        1 ->{}
                                        2 ->{}
                                        3 ->{}
                                        4 ->{}
                                        5 ->{}
                                        6 ->{}
                                        7 ->{}
                                    }
                                    handleCancelClick()
                                }
                                SPUtils.putData("callback_status", 0)
                            }
                        })
                        RewardTool.startReward(getActivity())
                    }.displayExit(stage, this)
                } else {
                    // Reached once stage is 7, or when csj_switch no longer reads 1 after the
                    // half-screen step.
                    submitCancellation()
                }
            }
        }
    }

    /**
     * Kept so onDestroy can cancel it; otherwise ticks could keep writing to tv_sub after the
     * activity is gone.
     */
    private var countdownTimer: CountDownTimer? = null

    override fun onDestroy() {
        countdownTimer?.cancel()
        super.onDestroy()
    }

    private fun startCountdown() {
        // Ten seconds with a tick each second. The label shows whole seconds left by integer
        // division, e.g. 9400 ms left gives 9.
        countdownTimer = object : CountDownTimer(10 * 1000, 1000) {
            override fun onFinish() {
                // Enabling and selecting the button here is the only way handleCancelClick becomes
                // reachable.
                tv_sub.isEnabled = true
                tv_sub.isSelected = true
                tv_sub.text = "我同意以上条款，并申请注销"
            }

            override fun onTick(millisUntilFinished: Long) {
                tv_sub.isEnabled = false
                tv_sub.isSelected = false
                val second = millisUntilFinished / 1000
                tv_sub.text = "我同意以上条款，并申请注销(${second})"
            }
        }.start()
    }

    /**
     * This layout supplies the synthetic views used above, such as tv_sub, the product cards and
     * express_container33.
     */
    override fun getLayoutId() = R.layout.activity_cancellation
}
