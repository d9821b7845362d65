/*
 * Builds the settings screen and wires its rows. When the stored csj_switch value is 1 it loads
 * feed, banner, interstitial and reward ads. It also sends two identical product-list requests:
 * fetchProducts keeps the list in products, and fetchProductSection fills up to two recommendation
 * cards. Logout runs exitFlow, which re-enters itself from ad callbacks and steps through adStage
 * or exitPressCount before clearing data. Both exitFlow and handleCancellation branch on whether
 * products is empty, so their behaviour depends on whether fetchProducts has already succeeded.
 */
package cn.calnolor.countdown.view

import org.jetbrains.anko.internals.AnkoInternals
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.calnolor.countdown.R
import cn.calnolor.countdown.app.MyApp
import cn.calnolor.countdown.base.BaseActivity
import cn.calnolor.countdown.bean.ProductBean
import cn.calnolor.countdown.net.RetrofitUtil
import cn.calnolor.countdown.self_view.FeedFrameLayout
import cn.calnolor.countdown.tool.ActiivtyStack
import cn.calnolor.countdown.tool.GetPhoneTool
import cn.calnolor.countdown.tool.ProductTool
import cn.calnolor.countdown.tool.SPUtils
import cn.calnolor.countdown.tool.clickWithTrigger
import cn.calnolor.countdown.tool.loadRoundCornerImage2
import cn.calnolor.countdown.tool.csj.AdHalfScreenTool2
import cn.calnolor.countdown.tool.csj.BannerTool
import cn.calnolor.countdown.tool.csj.FeedTool
import cn.calnolor.countdown.tool.csj.RewardTool

import com.umeng.analytics.AnalyticsConfig



class SettingActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activitiy_setting
    }

    /**
     * Starts empty and is replaced only by an "ok" response in fetchProducts. An empty list makes
     * the logout flow skip the reward rounds and makes cancellation go straight to
     * CancellationActivity.
     */
    internal var products: List<ProductBean.DataBean> = ArrayList()

    /**
     * 初始化
     */
    override fun initViews() {
        super.initViews()
        // Ads load only when this stored value equals 1. Any other value skips all four ad setups,
        // but the product requests and row handlers are still set up.
        val switchs = SPUtils.getData("csj_switch", 1, "key")

        if (switchs == 1) {
            val feedFrameLayout = findViewById<FeedFrameLayout>(R.id.ffl_1)
            FeedTool.setFeedRecycler(feedFrameLayout, this)//加载feed
            //加载banner
            val banner = findViewById<FrameLayout>(R.id.express_container33)
            BannerTool.setBanner(banner, this, 0, 0)
            //加载插屏
            AdHalfScreenTool2.startHalfScreen(this)

            //加载激励
            RewardTool.setReward()
        }
        // Both requests run in parallel on the io scheduler, and their results arrive on the main
        // thread in no fixed order.
        fetchProducts()
        fetchProductSection()
        //隐私
        findViewById<TextView>(R.id.tv_setting_1).clickWithTrigger {
            // The page address comes from the stored privacy_agreement value and is passed under
            // WebActivity.getUrlKey().
            AnkoInternals.internalStartActivity(this, WebActivity::class.java, arrayOf(WebActivity.getUrlKey() to SPUtils.getData("privacy_agreement", "", "key")))
        }
        //使用
        findViewById<TextView>(R.id.tv_setting_2).clickWithTrigger {
            AnkoInternals.internalStartActivity(this, WebActivity::class.java, arrayOf(WebActivity.getUrlKey() to SPUtils.getData("user_agreement", "", "key")))
        }

        //隐私
        findViewById<TextView>(R.id.tv_setting_3).clickWithTrigger {
            AnkoInternals.internalStartActivity(this, PrivacyActivity::class.java, arrayOf<Pair<String, Any?>>())
        }
        //退出登录
        findViewById<TextView>(R.id.tv_setting_4).clickWithTrigger {
           exitFlow()
        }
        //注销账号
        findViewById<TextView>(R.id.tv_setting_5).clickWithTrigger {
           handleCancellation()
        }
    }
    /**
     * Logout progress with ads on. It is 0 before the interstitial result, jumps to 2 after it,
     * and then gains 1 per completed reward. For example, 0 → 2 → 3 → 4, and at 4 the user is
     * logged out, so there are at most two reward rounds.
     */
    private var adStage = 0
    /**
     * Used only when ads are off. The first tap shows a toast and the second logs out. It is never
     * reset while this activity lives.
     */
    private var exitPressCount = 0

    private fun exitFlow() {
        if (adStage == 0) {
            val switchs = SPUtils.getData("csj_switch", 1, "key")
            if (switchs == 1) {
                // Each tap while adStage is still 0 starts the interstitial again and replaces its
                // listener.
                AdHalfScreenTool2.startHalfScreen(activity)
                //插屏
                AdHalfScreenTool2.setOnListener(object : AdHalfScreenTool2.OnListener {
                    override fun onClick(type: Int) {
                        // Only callback types 1 and 4 advance the flow. The adStage == 0 check
                        // stops a repeated callback from jumping to 2 twice.
                        if (type == 1 || type == 4) {
                            if (adStage == 0) {
                                adStage = 2
                                exitFlow()
                            }
                        }
                        // callback_status is reset to 0 for every callback type, advancing or not.
                        SPUtils.putData("callback_status", 0)
                    }
                })
            } else {
                if (exitPressCount == 0) {
                    exitPressCount++
                    SPUtils.toastShort("再次点击退出登录")
                }else{
                    // Logging out means clearing stored data, clearing the activity stack, and
                    // then starting MainActivity with the login key set to true. The same three
                    // steps appear in every exit branch.
                    SPUtils.clearData()
                    ActiivtyStack.getScreenManager().clearAllActivity()
                    AnkoInternals.internalStartActivity(this, MainActivity::class.java, arrayOf(MainActivity.getLoginKey() to true))
                }
            }
        } else {
            // Once past the interstitial with no products loaded, logout happens at once, whatever
            // the ad switch says.
            if (products.size == 0) {
                SPUtils.clearData()
                ActiivtyStack.getScreenManager().clearAllActivity()
                AnkoInternals.internalStartActivity(this, MainActivity::class.java, arrayOf(MainActivity.getLoginKey() to true))
                return
            }
            val switchs = SPUtils.getData("csj_switch", 1, "key")
            // adStage < 4 caps the reward rounds. With ads switched off at this point, the else
            // branch logs out directly.
            if (switchs == 1 && adStage < 4) {
                // The block handed to ProductTool registers the reward listener and starts the
                // reward ad. displayExit receives the current adStage.
                ProductTool {

                    RewardTool.setOnListener(object : RewardTool.OnListener {
                        override fun onClick(type: Int) {
                            if (type == 1 || type == 4) {
                                // Each completed reward (type 1 or 4) raises adStage by 1 and
                                // re-enters exitFlow. Going from 3 to 4 reaches the logout branch.
                                adStage++
                                exitFlow()
                            }
                            SPUtils.putData("callback_status", 0)
                        }
                    })
                    RewardTool.startReward(activity)
                }.displayExit(adStage, this)
            } else {
                SPUtils.clearData()
                ActiivtyStack.getScreenManager().clearAllActivity()
                AnkoInternals.internalStartActivity(this, MainActivity::class.java, arrayOf(MainActivity.getLoginKey() to true))
            }
        }
    }

    /**
     * 0 until the cancellation row is first tapped. After that, every tap opens
     * CancellationActivity.
     */
    private var cancelPrompted = 0

    /**
     * On the first tap with products loaded, this only calls displayProduct with an empty block
     * and stays on this screen. With an empty list, or on any later tap, it opens
     * CancellationActivity and finishes this activity.
     */
    private fun handleCancellation() {
        if (cancelPrompted == 0) {
            cancelPrompted = 1
            if (products.size > 0) {
                ProductTool {

                }.displayProduct(this)
            }else{
                AnkoInternals.internalStartActivity(this, CancellationActivity::class.java, arrayOf<Pair<String, Any?>>())
                finish()
            }
        } else {
            AnkoInternals.internalStartActivity(this, CancellationActivity::class.java, arrayOf<Pair<String, Any?>>())
            finish()
        }
    }

    /**
     * 产品列表
     */
    internal fun fetchProducts() {

        // The channel comes from the Umeng analytics config and is sent with the package name and
        // the app's version code.
        val channel = AnalyticsConfig.getChannel(MyApp.instance)
        RetrofitUtil.getRetrofitService().getProductList("cn.calnolor.countdown", channel, MyApp.instance.getVersionCode(MyApp.instance))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<ProductBean> { productBean ->
                if (productBean.getMsg() == "ok") {
                    // Only an "ok" message replaces the list. Other messages leave the previous
                    // value in place.
                    products = productBean.getData()
                    if (products.size > 0) {
                        // displayProduct runs after every successful non-empty fetch, which
                        // happens once per initViews.
                        ProductTool {}.displayProduct(this@SettingActivity)
                    }
                }
            }, ErrorConsumerFetchProducts)
    }

    /**
     * 推荐列表
     */
    internal fun fetchProductSection() {
        val channel = AnalyticsConfig.getChannel(MyApp.instance)
        RetrofitUtil.getRetrofitService().getProductList("cn.calnolor.countdown", channel, MyApp.instance.getVersionCode(MyApp.instance))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<ProductBean> { productBean ->
                if (productBean.getMsg() == "ok") {
                    // This local list shadows the products field, so this method never changes the
                    // field.
                    val products = productBean.getData()
                    if (products != null && products.size > 0) {
                        // Exactly one item shows card 1 and hides card 2. Two or more items fill
                        // both cards from indices 0 and 1, and later items are ignored.
                        if (products.size == 1) {
                            findViewById<RelativeLayout>(R.id.ll_product1a).setVisibility(View.VISIBLE)
                            findViewById<RelativeLayout>(R.id.ll_product2a).setVisibility(View.GONE)
                            val data = products[0]
                            findViewById<ImageView>(R.id.iv_icon1a).loadRoundCornerImage2(data.getImg())
                            findViewById<TextView>(R.id.tv_name2a).setText(data.getIntroduce())
                            findViewById<TextView>(R.id.tv_name1a).setText(data.getTitle())
                            // The close icon hides only the first card view. It does not change
                            // the list or any stored value.
                            findViewById<ImageView>(R.id.iv_c1b).clickWithTrigger {
                                findViewById<RelativeLayout>(R.id.ll_product1a).visibility = View.GONE
                            }
                            findViewById<RelativeLayout>(R.id.ll_product1a).clickWithTrigger {
                                // With a missing or empty stored token, the phone login page opens
                                // instead of the product.
                                if (SPUtils.getData("token", "").isNullOrEmpty()) {
                                    GetPhoneTool().initPhonePager(this)
                                } else {
                                    //点击量
                                     ProductTool {}.postUV(data.getId())

                                    // ProductsActivity is started before WebActivity, so the
                                    // product page is on top and going back from it shows the
                                    // product list.
                                    AnkoInternals.internalStartActivity(this, ProductsActivity::class.java, arrayOf<Pair<String, Any?>>())
                                    AnkoInternals.internalStartActivity(this, WebActivity::class.java, arrayOf(
                                        WebActivity.getUrlKey() to data.url,
                                        WebActivity.getTitleKey() to data.title
                                     ))
                                }
                            }
                        } else {
                            // This branch means size is at least 2, so products[1] below is in
                            // range.
                            findViewById<RelativeLayout>(R.id.ll_product1a).setVisibility(View.VISIBLE)
                            findViewById<RelativeLayout>(R.id.ll_product2a).setVisibility(View.VISIBLE)
                            val data = products[0]
                            findViewById<ImageView>(R.id.iv_icon1a).loadRoundCornerImage2(data.getImg())
                            findViewById<TextView>(R.id.tv_name2a).setText(data.getIntroduce())
                            findViewById<TextView>(R.id.tv_name1a).setText(data.getTitle())
                            findViewById<ImageView>(R.id.iv_c1b).clickWithTrigger {
                                findViewById<RelativeLayout>(R.id.ll_product1a).visibility = View.GONE
                            }
                            findViewById<RelativeLayout>(R.id.ll_product1a).clickWithTrigger {
                                if (SPUtils.getData("token", "").isNullOrEmpty()) {
                                    GetPhoneTool().initPhonePager(this)
                                } else {
                                    //点击量
                                    ProductTool {}.postUV(data.getId())
                                    // As in the one-item case, ProductsActivity is started first
                                    // so WebActivity sits above it.
                                    AnkoInternals.internalStartActivity(this, ProductsActivity::class.java, arrayOf<Pair<String, Any?>>())
                                    AnkoInternals.internalStartActivity(this, WebActivity::class.java, arrayOf(
                                        WebActivity.getUrlKey() to data.url,
                                        WebActivity.getTitleKey() to data.title
                                     ))
                                }
                            }
                            // The second card repeats the first card's wiring, but with its own
                            // views and data2.
                            val data2 = products[1]
                            findViewById<ImageView>(R.id.iv_icon2a).loadRoundCornerImage2(data2.getImg())
                            findViewById<TextView>(R.id.tv_name4a).setText(data2.getIntroduce())
                            findViewById<TextView>(R.id.tv_name3a).setText(data2.getTitle())
                            // Closing the second card leaves the first card untouched.
                            findViewById<ImageView>(R.id.iv_c2b).clickWithTrigger {
                                findViewById<RelativeLayout>(R.id.ll_product2a).visibility = View.GONE
                            }
                            findViewById<RelativeLayout>(R.id.ll_product2a).clickWithTrigger {
                                // The token check runs on every click, so signing in later makes
                                // the next click open the product.
                                if (SPUtils.getData("token", "").isNullOrEmpty()) {
                                    GetPhoneTool().initPhonePager(this)
                                } else {
                                    //点击量
                                    ProductTool {}.postUV(data2.getId())
                                    AnkoInternals.internalStartActivity(this, ProductsActivity::class.java, arrayOf<Pair<String, Any?>>())
                                    AnkoInternals.internalStartActivity(this, WebActivity::class.java, arrayOf(
                                        WebActivity.getUrlKey() to data2.url,
                                        WebActivity.getTitleKey() to data2.title
                                     ))
                                }
                            }
                        }
                    } else {
                        // A null or empty list hides both cards. A non-"ok" message or a failed
                        // request leaves them as the layout defines.
                        findViewById<RelativeLayout>(R.id.ll_product1a).setVisibility(View.GONE)
                        findViewById<RelativeLayout>(R.id.ll_product2a).setVisibility(View.GONE)
                    }
                }
            }, ErrorConsumerFetchProducts)
    }


    /**
     * Shared by both requests. It ignores every error, so products stays as it was and no retry is
     * made.
     */
    private object ErrorConsumerFetchProducts : Consumer<Throwable> {

        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            //请求失败时忽略
        }
    }

}
