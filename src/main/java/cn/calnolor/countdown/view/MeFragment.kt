/*
 * Builds the user's profile page: a masked phone number, a reminder switch, reminder-time and
 * sort-order pickers, a wallet summary and up to two product cards. initViews binds everything
 * once, from SPUtils and from a user bean queried by phone. Each picker's confirm writes that same
 * bean back through UserModelManager, and a changed sort order also renumbers every event's
 * sortId. The phone read in initViews gates the network work: onResume fetches both the wallet and
 * the products, while showing the fragment again refetches only the wallet. Results are delivered
 * on the main thread and written straight into the fragment's views.
 */
package cn.calnolor.countdown.view

import org.jetbrains.anko.internals.AnkoInternals
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import common.base.ui.dialog.CommonDialog
import app.fragment.BaseFragment
import cn.calnolor.countdown.R
import cn.calnolor.countdown.app.MyApp
import cn.calnolor.countdown.bean.WalletBean
import cn.calnolor.countdown.manager.EventModelManager
import cn.calnolor.countdown.manager.UserModelManager
import cn.calnolor.countdown.net.RetrofitUtil
import cn.calnolor.countdown.self_view.WheelView
import cn.calnolor.countdown.tool.GetPhoneTool
import cn.calnolor.countdown.tool.ProductTool
import cn.calnolor.countdown.tool.SPUtils
import cn.calnolor.countdown.tool.clickWithTrigger
import cn.calnolor.countdown.tool.loadRoundCornerImage2
import cn.calnolor.countdown.tool.csj.BannerTool
import cn.calnolor.countdown.tool.csj.DrawTool
import cn.calnolor.countdown.tool.csj.FeedTool
import com.umeng.analytics.AnalyticsConfig
import cn.calnolor.countdown.net.SessionObserver

class MeFragment : BaseFragment() {
    /**
     * Phone number read from SPUtils in initViews. It is the key for the user and event queries,
     * and while it is empty onResume and onHiddenChanged make no requests.
     */
    private var phone = ""
    override fun getLayoutId() = R.layout.fragment_me

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        phone = SPUtils.getData("phone", "")

        // The feed and banner containers are filled only when the stored csj_switch value is
        // exactly 1. Any other value, including the default 0, leaves them empty.
        if (SPUtils.getData("csj_switch", 0, "key") == 1){
            FeedTool.setFeedRecycler(requireView().findViewById(R.id.ffl_me_1), baseActivity, 30, 0)
            BannerTool.setBanner(requireView().findViewById(R.id.fl_me_1), baseActivity, 300, 0)
        }

        val ll11 = requireView().findViewById<LinearLayout>(R.id.ll_11)
        // This row is hidden unconditionally every time the views are built.
        ll11.visibility = View.GONE

        //隐藏手机号中间四位（没有绑定手机号时原样显示）
        val maskedPhone = if (phone.length >= 7) phone.replaceRange(3, 7, "****").toString() else phone
        // For example, 13812345678 becomes 138****5678, because the characters at indexes 3
        // through 6 are replaced.
        requireView().findViewById<TextView>(R.id.tv_name).text = maskedPhone
        // This single bean is captured by the switch and by both picker handlers below. Each
        // update therefore writes back every field any of them changed earlier.
        val bean = UserModelManager().query(phone)
        requireView().findViewById<ImageView>(R.id.me_2).isSelected = bean.isWarn
        requireView().findViewById<TextView>(R.id.me_3).text = bean.warnType
        requireView().findViewById<TextView>(R.id.me_4).text = bean.sortType

        requireView().findViewById<TextView>(R.id.me_1).clickWithTrigger {
            AnkoInternals.internalStartActivity(baseActivity, WallpaperActivity::class.java, arrayOf())
        }
        requireView().findViewById<ImageView>(R.id.me_2).clickWithTrigger {
            // Flipping the selected state is the switch itself. The new state is then copied into
            // the bean and saved, so the icon and the stored isWarn stay equal.
            requireView().findViewById<ImageView>(R.id.me_2).isSelected = !requireView().findViewById<ImageView>(R.id.me_2).isSelected
            bean.isWarn = requireView().findViewById<ImageView>(R.id.me_2).isSelected
            UserModelManager().update(bean)
        }
        requireView().findViewById<TextView>(R.id.me_3).clickWithTrigger {
            // CommonDialog inflates pop_dialog and hands the dialog to this block, which binds its
            // views before show is called.
            CommonDialog(baseActivity, R.layout.pop_dialog) { dialog ->
                val tv_cancel = dialog.findViewById<TextView>(R.id.dg_tv_1)
                val tv_confirm = dialog.findViewById<TextView>(R.id.dg_tv_2)
                val wv_data = dialog.findViewById<WheelView>(R.id.id_wheel_view)

                val mData = ArrayList<String>()
                mData.add("事件发生时")
                mData.add("1天前")
                mData.add("3天前")
                mData.add("5天前")
                mData.add("10天前")
                for (item in mData) {
                    wv_data.addItem(item)
                }
                // The wheel always opens on its first entry, not on the currently saved reminder
                // type.
                wv_data.centerItem = 0

                tv_confirm.clickWithTrigger {
                    // The wheel's label is stored and shown, e.g. "3天前".
                    bean.warnType = wv_data.centerItem.toString()
                    UserModelManager().update(bean)
                    // The row text comes from the same centerItem string that was just saved, so
                    // the display and the stored value match.
                    requireView().findViewById<TextView>(R.id.me_3).text = wv_data.centerItem.toString()
                    dialog.dismiss()
                }

                tv_cancel.clickWithTrigger {
                    dialog.dismiss()
                }
            }.show()
        }

        requireView().findViewById<TextView>(R.id.me_4).clickWithTrigger {
            CommonDialog(baseActivity, R.layout.pop_dialog) { dialog ->
                val tv_cancel = dialog.findViewById<TextView>(R.id.dg_tv_1)
                val tv_confirm = dialog.findViewById<TextView>(R.id.dg_tv_2)
                val wv_data = dialog.findViewById<WheelView>(R.id.id_wheel_view)

                val mData = ArrayList<String>()
                mData.add("按照添加顺序排序")
                mData.add("按照目标日期排序")
                for (item in mData) {
                    wv_data.addItem(item)
                }
                // As with the reminder picker, the wheel starts on its first entry whatever sort
                // type is saved.
                wv_data.centerItem = 0

                tv_confirm.clickWithTrigger {
                    // This is the wheel's label, e.g. "按照目标日期排序", and it is what gets
                    // compared, stored and shown below.
                    val st = wv_data.centerItem.toString()
                    // Events are renumbered only when the choice differs from the saved one, so
                    // confirming the same option again causes no event writes. The bean is saved
                    // either way.
                    if (bean.sortType != st) {
                        sortEvents(st)
                    }
                    bean.sortType = st
                    UserModelManager().update(bean)
                    requireView().findViewById<TextView>(R.id.me_4).text = st
                    dialog.dismiss()
                }
                tv_cancel.clickWithTrigger {
                    dialog.dismiss()
                }
            }.show()
        }
        requireView().findViewById<TextView>(R.id.me_5).clickWithTrigger {
            // The stored customer_service value is loaded as a URL into the page's embedded
            // WebView. A missing or empty value makes the tap do nothing.
            val data = SPUtils.getData("customer_service", "", "key")
            if (!data.isNullOrEmpty()) {
                requireView().findViewById<WebView>(R.id.webView).loadUrl(data)
            }
        }
        requireView().findViewById<TextView>(R.id.me_6).clickWithTrigger {
            AnkoInternals.internalStartActivity(baseActivity, SettingActivity::class.java, arrayOf())
        }

        requireView().findViewById<ImageView>(R.id.iv_dr).clickWithTrigger {
            DrawTool.startDraw(baseActivity)
        }

        val webSettings = requireView().findViewById<WebView>(R.id.webView).settings
        //js生效
        webSettings.setJavaScriptEnabled(true)
        requireView().findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            // Links that do not start with "http" are handed to the system as ACTION_VIEW intents,
            // and returning true keeps the WebView from loading them. The "http" prefix covers
            // both http and https, and those links fall through to the default handling.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return if (!url.startsWith("http")) {
                    val uri = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // No installed app handles the scheme: the link is dropped.
                    }
                    // True is returned even when no app could open the link, so the WebView never
                    // tries the URL itself.
                    true
                } else {
                    super.shouldOverrideUrlLoading(view, url)
                }
            }
        }

        requireView().findViewById<TextView>(R.id.tv_go_tx).clickWithTrigger {
            AnkoInternals.internalStartActivity(baseActivity, WalletActivity::class.java, arrayOf())
        }
    }

    /**
     * Requests the product list for this package, the analytics channel and the app version code.
     * The request runs on the IO scheduler, and the result is applied to the cards on the main
     * thread.
     */
    private fun loadProducts() {
        val channel = AnalyticsConfig.getChannel(MyApp.instance)
        val retrofitService = RetrofitUtil.getRetrofitService()
        val productCompose = retrofitService.getProductList("cn.calnolor.countdown", channel, MyApp.instance.getVersionCode(MyApp.instance))
        productCompose.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            // Any msg other than "ok" leaves both product cards as they were. The error callback
            // passed to subscribe is empty, so a failed request changes nothing either.
            if (it.msg == "ok") {
                val data = it.data
                if (data != null && data.size > 0) {
                    // One item fills only the first card and hides the second. Two or more items
                    // fill both cards from data[0] and data[1], and any further items are not
                    // shown.
                    if (data.size == 1) {
                        requireView().findViewById<RelativeLayout>(R.id.ll_product1).visibility = View.VISIBLE
                        requireView().findViewById<RelativeLayout>(R.id.ll_product2).visibility = View.GONE
                        val dataBean = data[0]
                        requireView().findViewById<ImageView>(R.id.iv_icon1).loadRoundCornerImage2(dataBean.img)
                        requireView().findViewById<TextView>(R.id.tv_name2).text = dataBean.introduce
                        requireView().findViewById<TextView>(R.id.tv_name1).text = dataBean.title
                        // The close icon hides this card only until the next load, which sets it
                        // visible again.
                        requireView().findViewById<ImageView>(R.id.iv_c11).clickWithTrigger {
                            requireView().findViewById<RelativeLayout>(R.id.ll_product1).visibility = View.GONE
                        }
                        requireView().findViewById<RelativeLayout>(R.id.ll_product1).clickWithTrigger {
                            // Without a stored token, the tap opens GetPhoneTool's phone pager
                            // instead of the product. With a token, the view is reported through
                            // postUV, then ProductsActivity is started before WebActivity. The
                            // page for this item therefore sits on top of the product list.
                            if (SPUtils.getData("token", "").isNullOrEmpty()) {
                                GetPhoneTool().initPhonePager(baseActivity)
                            } else {
                                ProductTool {}.postUV(dataBean.id)
                                AnkoInternals.internalStartActivity(baseActivity, ProductsActivity::class.java, arrayOf())
                                AnkoInternals.internalStartActivity(baseActivity, WebActivity::class.java, arrayOf(
                                        WebActivity.getUrlKey() to dataBean.url,
                                        WebActivity.getTitleKey() to dataBean.title
                                ))
                            }
                        }
                    }else{
                        requireView().findViewById<RelativeLayout>(R.id.ll_product1).visibility = View.VISIBLE
                        requireView().findViewById<RelativeLayout>(R.id.ll_product2).visibility = View.VISIBLE
                        val dataBean = data[0]
                        requireView().findViewById<ImageView>(R.id.iv_icon1).loadRoundCornerImage2(dataBean.img)
                        requireView().findViewById<TextView>(R.id.tv_name2).text = dataBean.introduce
                        requireView().findViewById<TextView>(R.id.tv_name1).text = dataBean.title
                        requireView().findViewById<ImageView>(R.id.iv_c11).clickWithTrigger {
                            requireView().findViewById<RelativeLayout>(R.id.ll_product1).visibility = View.GONE
                        }
                        requireView().findViewById<RelativeLayout>(R.id.ll_product1).clickWithTrigger {
                            if (SPUtils.getData("token", "").isNullOrEmpty()) {
                                GetPhoneTool().initPhonePager(baseActivity)
                            } else {
                                ProductTool {}.postUV(dataBean.id)
                                AnkoInternals.internalStartActivity(baseActivity, ProductsActivity::class.java, arrayOf())
                                AnkoInternals.internalStartActivity(baseActivity, WebActivity::class.java, arrayOf(
                                        WebActivity.getUrlKey() to dataBean.url,
                                        WebActivity.getTitleKey() to dataBean.title
                                ))
                            }
                        }

                        // The second card repeats the first card's binding with data[1], using its
                        // own icon, texts, close icon and click target.
                        val dataBean1 = data[1]
                        requireView().findViewById<ImageView>(R.id.iv_icon2).loadRoundCornerImage2(dataBean1.img)
                        requireView().findViewById<TextView>(R.id.tv_name4).text = dataBean1.introduce
                        requireView().findViewById<TextView>(R.id.tv_name3).text = dataBean1.title
                        requireView().findViewById<ImageView>(R.id.iv_c21).clickWithTrigger {
                            requireView().findViewById<RelativeLayout>(R.id.ll_product2).visibility = View.GONE
                        }
                        requireView().findViewById<RelativeLayout>(R.id.ll_product2).clickWithTrigger {
                            if (SPUtils.getData("token", "").isNullOrEmpty()) {
                                GetPhoneTool().initPhonePager(baseActivity)
                            } else {
                                ProductTool {}.postUV(dataBean1.id)
                                AnkoInternals.internalStartActivity(baseActivity, ProductsActivity::class.java, arrayOf())
                                AnkoInternals.internalStartActivity(baseActivity, WebActivity::class.java, arrayOf(
                                        WebActivity.getUrlKey() to dataBean1.url,
                                        WebActivity.getTitleKey() to dataBean1.title
                                ))
                            }
                        }
                    }
                } else {
                    // A null or empty list hides both cards.
                    requireView().findViewById<RelativeLayout>(R.id.ll_product1).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.ll_product2).visibility = View.GONE
                }
            }
        }, {})
    }

    /**
     * Fetches the wallet and writes balance, cashBalance and tgold into the three money fields as
     * text. A response whose msg is not "ok" shows that msg as a long toast instead.
     */
    private fun getMoney() {
        val retrofitService = RetrofitUtil.getRetrofitService()
        val walletCompose = retrofitService.getWallet()
        walletCompose.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(SessionObserver<WalletBean>({
            if (it.msg == "ok") {
                requireView().findViewById<TextView>(R.id.tv_m1).text = java.lang.String.valueOf(it.data.balance)
                requireView().findViewById<TextView>(R.id.tv_m2).text = java.lang.String.valueOf(it.data.cashBalance)
                requireView().findViewById<TextView>(R.id.tv_m3).text = java.lang.String.valueOf(it.data.tgold)
            } else {
                SPUtils.toastLong(it.msg)
            }
        }) {
            // This second lambda receives the value SessionObserver passes on error, and shows it
            // as a long toast.
            SPUtils.toastLong(it)
        })
    }

    /**
     * Rewrites sortId for every event of the current phone, in the order the chosen query returns
     * them. The exact text 按照添加顺序排序 selects queryAll_CreateTime, and any other string selects
     * queryAll_EventTime.
     */
    private fun sortEvents(sortType: String) {
        val eventModels = if ("按照添加顺序排序" == sortType) {
            EventModelManager().queryAll_CreateTime(phone)
        } else {
            EventModelManager().queryAll_EventTime(phone)
        }
        eventModels?.run {
            if (isNotEmpty()) {
                var i = 1
                for (event in this) {
                    // For example, three events returned in that order get sortId 1, 2 and 3, each
                    // saved with its own update call. A null or empty result changes nothing.
                    event.sortId = i++
                    EventModelManager().update(event)
                }
            }
        }
    }

    /**
     * Called from onDestroyView after the base class has torn down the view.
     */
    fun clearViewCache() {
        //视图未做缓存，无需清理
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the fragment becomes visible again with a stored phone, only the wallet is
        // refreshed. The product cards are reloaded only in onResume.
        if (phone.isNotEmpty() && !hidden) {
            getMoney()
        }
    }

    override fun onResume() {
        super.onResume()
        // The wallet and the product cards are both refetched on every resume, but only when a
        // phone is stored.
        if (phone.isNotEmpty()) {
            getMoney()
            loadProducts()
        }
    }
}
