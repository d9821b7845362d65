/*
 * Builds the main countdown screen: a theme strip, the current user's events with live per-second
 * countdowns, server-driven entrance tiles, up to two product cards and a time-gated claim button.
 * Data comes from two sources, local stores queried by the phone saved in SPUtils and network
 * lists fetched on the IO scheduler and delivered on the main thread. The selected theme lives in
 * `themeName` and filters the event list, so `applyTheme` is the single entry point that refreshes
 * both the theme strip and the events on resume and on unhide. Countdown timers ride on their
 * TextViews' tags and are cancelled when the view is destroyed.
 */
package cn.calnolor.countdown.view

import org.jetbrains.anko.internals.AnkoInternals
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import android.annotation.SuppressLint
import android.os.Build
import android.os.CountDownTimer
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calnolor.countdown.R
import cn.calnolor.countdown.app.MyApp
import cn.calnolor.countdown.bean.MainFourBean
import cn.calnolor.countdown.bean.ProductBean
import cn.calnolor.countdown.manager.EventModelManager
import cn.calnolor.countdown.manager.UserModelManager
import cn.calnolor.countdown.model.EventModel
import cn.calnolor.countdown.net.NetTool
import cn.calnolor.countdown.net.RetrofitUtil
import cn.calnolor.countdown.tool.GetPhoneTool
import cn.calnolor.countdown.tool.ProductTool
import cn.calnolor.countdown.tool.RecyclerViewTool
import cn.calnolor.countdown.tool.SPUtils
import cn.calnolor.countdown.tool.TimeTool
import cn.calnolor.countdown.tool.clickWithTrigger
import cn.calnolor.countdown.tool.loadDefaultImage
import cn.calnolor.countdown.tool.loadRoundCornerImage2
import cn.calnolor.countdown.tool.setChangeListener
import cn.calnolor.countdown.tool.csj.AdFullScreenTool
import cn.calnolor.countdown.tool.csj.AdHalfScreenTool
import cn.calnolor.countdown.tool.csj.BannerTool
import cn.calnolor.countdown.tool.csj.RewardTool
import common.base.ui.dialog.CommonDialog
import app.fragment.BaseFragment
import app.fragment.adapter.base.EventAdapter
import com.umeng.analytics.AnalyticsConfig

class MainFragment : BaseFragment() {

    /**
     * Error consumer shared by both network subscriptions; it discards the throwable, so a failed
     * request leaves the entrance list and product cards exactly as they were.
     */
    object SilentErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }
    }

    /**
     * Backing list handed to the theme adapter at construction; later updates arrive through
     * `setData` with the user's stored theme list.
     */
    private var themeNames: MutableList<String>? = mutableListOf()
    private var events: MutableList<EventModel>? = mutableListOf()
    private var entranceItems: MutableList<MainFourBean.DataBean>? = mutableListOf()
    private var themeAdapter: EventAdapter<String>? = null
    private var eventAdapter: EventAdapter<EventModel>? = null
    private var entranceAdapter: EventAdapter<MainFourBean.DataBean>? = null
    /**
     * Currently selected theme; the empty string means none chosen yet, which makes `applyTheme`
     * fall back to the user's first theme.
     */
    private var themeName = ""
    /**
     * Phone number seen by the previous `applyTheme` call, used to detect a user switch and reset
     * the selection.
     */
    private var lastPhone = ""
    /**
     * Every TextView that has been given an event countdown, kept so `onDestroyView` can cancel
     * the timers stored in their tags.
     */
    private val countdownViews = mutableSetOf<TextView>()
    override fun getLayoutId(): Int = R.layout.fragment_main

    @SuppressLint("SetJavaScriptEnabled", "WrongConstant")
    override fun initViews() {
        bindThemeButton()
        loadProducts()
        // The `csj_switch` flag defaults to 1, so banner, reward and half-screen ads are set up
        // unless the stored value is something else.
        if (SPUtils.getData("csj_switch",1,"key")==1) {
            BannerTool.setBanner(view?.findViewById<FrameLayout>(R.id.express_container), baseActivity,300,0)
            RewardTool.setReward()
            AdHalfScreenTool.setHalfScreen()
        }

        view?.findViewById<WebView>(R.id.wv_dome)?.settings?.javaScriptEnabled = true

        view?.findViewById<WebView>(R.id.wv_dome)?.settings?.blockNetworkImage = false
        view?.findViewById<WebView>(R.id.wv_dome)?.settings?.javaScriptEnabled = true

        view?.findViewById<WebView>(R.id.wv_dome)?.setBackgroundColor(resources.getColor(R.color.transparent))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view?.findViewById<WebView>(R.id.wv_dome)?.getSettings()?.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        // The header web view shows a page bundled in the app's assets, not a remote page.
        view?.findViewById<WebView>(R.id.wv_dome)?.loadUrl("file:///android_asset/demo1/data.html")
        // Entrance tiles: each row decides from its `activity_name` whether to show a bundled
        // animated web page or a plain image, and every row click goes through the same login and
        // optional reward-ad gate before opening the tile's H5 page.
        entranceAdapter = EventAdapter(baseActivity, R.layout.item_fg_main_entrance, entranceItems!!) { view, i, item ->
            val currentapiVersion = Build.VERSION.SDK_INT
            val ivImage = view.findViewById<ImageView>(R.id.iv_image)
            val wvDome= view.findViewById<WebView>(R.id.wv_dome)
            // Names containing the first marker load the demo3 asset page and names containing the
            // second load demo4; the first match wins, so a name with both markers gets demo3.
            if (item.activity_name.contains("转盘")){
                wvDome.visibility=View.VISIBLE
                wvDome.settings.javaScriptEnabled=true
                wvDome.settings.blockNetworkImage=false
                wvDome.settings.javaScriptEnabled=true
                wvDome.setBackgroundColor(resources.getColor(R.color.transparent))
                if (currentapiVersion>=Build.VERSION_CODES.LOLLIPOP){
                    wvDome.settings.mixedContentMode=WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                }
                wvDome.loadUrl("file:///android_asset/demo3/data.html")
            }else if(item.activity_name.contains("刮刮")){
                wvDome.visibility=View.VISIBLE
                wvDome.settings.javaScriptEnabled=true
                wvDome.settings.blockNetworkImage=false
                wvDome.settings.javaScriptEnabled=true
                wvDome.setBackgroundColor(resources.getColor(R.color.transparent))
                if (currentapiVersion>=Build.VERSION_CODES.LOLLIPOP){
                    wvDome.settings.mixedContentMode=WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                }
                wvDome.loadUrl("file:///android_asset/demo4/data.html")
            } else {
                // Rows are recycled, so the web view must be hidden explicitly here or a row that
                // previously showed an animated page would keep it over the image.
                wvDome.visibility = View.GONE
                ivImage.loadDefaultImage(item.img_src)
            }
            view.clickWithTrigger {
                var token = SPUtils.getData("token", "")
                // Without a saved token the user is sent to phone login and nothing else happens
                // on this click.
                if (token.isNullOrEmpty()) {
                    GetPhoneTool().initPhonePager(baseActivity)
                    return@clickWithTrigger
                }
                if (SPUtils.getData("csj_switch",1,"key")==1) {
                    // The listener is registered before the ad starts so the callback is in place
                    // when the reward finishes; only result code 1 opens the page and records the
                    // visit.
                    RewardTool.setOnListener { code ->
                        if (code == 1) {
                            var phone: String = SPUtils.getData("phone", "")
                            var token: String = SPUtils.getData("token", "")

                            AnkoInternals.internalStartActivity(
                                baseActivity, WebActivity::class.java,
                                arrayOf(WebActivity.getUrlKey() to "${item.h5_url}" + "?phone=" + phone + "&token=" + token)
                            )
                            NetTool.postUv(item.id)
                        }
                    }
                    RewardTool.startReward(baseActivity)
                }else{
                    var phone: String = SPUtils.getData("phone", "")
                    var token: String = SPUtils.getData("token", "")

                    AnkoInternals.internalStartActivity(
                        baseActivity, WebActivity::class.java,
                        arrayOf(WebActivity.getUrlKey() to "${item.h5_url}" + "?phone=" + phone + "&token=" + token)
                    )
                    NetTool.postUv(item.id)
                }
            }
        }
        RecyclerViewTool.setAdapterRv2(entranceAdapter, baseActivity, view?.findViewById<RecyclerView>(R.id.rv_d))
        // Runs after the adapter and RecyclerView are wired so the asynchronous result has an
        // adapter to fill.
        loadEntranceData()

        // Theme strip rows show the theme name and make the indicator visible only for the row
        // equal to `themeName`; a click hands the name to `applyTheme`, which rebinds the whole
        // strip.
        themeAdapter = EventAdapter(baseActivity, R.layout.item_fg_main_fl, themeNames!!) { view, i, item ->
            var tv = view.findViewById<TextView>(R.id.tv)
            var dis = view.findViewById<ImageView>(R.id.iv_display)
            tv.text = item
            // Uses INVISIBLE rather than GONE so every row keeps the same width whether or not it
            // is selected.
            if (item == themeName)
                dis.visibility = View.VISIBLE
            else
                dis.visibility = View.INVISIBLE
            view.clickWithTrigger {
                applyTheme(item)
            }
        }
        RecyclerViewTool.setAdapterRv2(themeAdapter, baseActivity, view?.findViewById<RecyclerView>(R.id.rv_text))

        // Event rows fill name, unit and display time, then start a countdown on
        // `tv_data_time_color`'s view via `startEventCountdown`, which also cancels whatever timer
        // the recycled row carried.
        eventAdapter = EventAdapter(baseActivity, R.layout.item_fg_main_data, events!!) { view, i, item ->
            val evenTextView = view.findViewById<TextView>(R.id.tv_data_time)
            val maohaoTextView = view.findViewById<TextView>(R.id.tv_maohao)
            val tvDataColor = view.findViewById<TextView>(R.id.tv_data_color)
            val tvTextColor = view.findViewById<TextView>(R.id.tv_text_color)
            evenTextView.text = item.eventName
            tvTextColor.text = item.typeUnit
            maohaoTextView.text = item.eventTimeDisplay

            startEventCountdown(item,tvDataColor)
        }

        RecyclerViewTool.setAdapterRv(eventAdapter, baseActivity, view?.findViewById<RecyclerView>(R.id.rv_data))
        view?.findViewById<ImageView>(R.id.iv_add)?.clickWithTrigger {
            var token: String = SPUtils.getData("token", "")

            // Without a token a full-screen ad plays first and AddEventActivity opens from its
            // completion listener; with a token the activity opens directly.
            if (token.isNullOrEmpty()) {
                AdFullScreenTool.startFullScreen(baseActivity)
                AdFullScreenTool.setOnListener() {
                    AnkoInternals.internalStartActivity(
                        baseActivity, AddEventActivity::class.java, arrayOf()
                    )
                }

            } else {
                AnkoInternals.internalStartActivity(
                    baseActivity, AddEventActivity::class.java, arrayOf()
                )
            }
        }
    }

    /**
     * Resolves which theme is selected and then reloads the strip and events. A changed phone
     * always resets to the user's first theme and ignores `theme`; with the same phone, an empty
     * `themeName` still falls back to the first theme, otherwise `theme` wins. Example: first call
     * with phone A and `lastPhone` empty picks A's first theme; tapping theme "Work" next selects
     * "Work"; switching to phone B resets to B's first theme. Expects the user's theme list to
     * hold at least one entry.
     */
    fun applyTheme(theme:String) {
        var phone = SPUtils.getData("phone", "")
        val userModel = UserModelManager().query(phone)
        if (lastPhone != phone) {
            themeName = userModel.themeList.get(0)
        } else {
            // 手机号与上次相同：使用传入的主题，themeName 为空时取第一个主题
            if (themeName == "")
                themeName = userModel.themeList.get(0)
            else {
                themeName = theme
            }
        }
        lastPhone = phone

        // Rebinding the adapter is what moves the selection indicator, since row binding compares
        // each name with `themeName` set above.
        themeAdapter!!.setData(userModel.themeList)
        loadEvents()

    }
    /**
     * Replaces the event list with the current phone's events filtered by `themeName`; must run
     * after `themeName` is settled, which is why `applyTheme` calls it last.
     */
    fun loadEvents() {
        val phone = SPUtils.getData("phone", "")
        val eventModels =
            EventModelManager().queryAll_theme(phone, themeName )
        eventAdapter!!.setData(eventModels)
    }
    /**
     * Fetches entrance tiles for this channel and version code; only a response whose `msg` is
     * "ok" updates the adapter, any other reply is ignored.
     */
    fun loadEntranceData() {
        var csj_type = AnalyticsConfig.getChannel(MyApp.instance)
        RetrofitUtil.getRetrofitService().getMainIcons("com.example.countdown", csj_type, "2", MyApp.instance.getVersionCode(MyApp.instance))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<MainFourBean> {
                override fun accept(t: MainFourBean) {
                    when (t.msg) {
                        "ok" -> {
                            entranceItems = t.data
                            entranceAdapter!!.setData(t.data)
                        }
                        else -> {
                        }
                    }
                }
            }, SilentErrorHandler)

    }
    /**
     * Fragments switched by show and hide do not get `onResume`, so returning to this one
     * re-applies the theme here to pick up events added meanwhile.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden){
            applyTheme(themeName)
        }
    }
    override fun onResume() {
        super.onResume()
        // Passing the current `themeName` keeps the selection unless the logged-in phone changed
        // since the last call.
        applyTheme(themeName)
        updateClaimButton()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The rows' countdowns stop with their view; a new view's rows start their own.
        countdownViews.forEach { (it.tag as? CountDownTimer)?.cancel() }
        countdownViews.clear()
    }
    /**
     * Fills the two product slots from the server list: an empty or null list hides both, one item
     * shows only slot 1, and two or more fill slot 1 from the first item and slot 2 from the
     * second, ignoring the rest. Each slot's close icon hides just that slot.
     */
    fun loadProducts() {
        var csj_type = AnalyticsConfig.getChannel(MyApp.instance)

        RetrofitUtil.getRetrofitService().getProductList("com.example.countdown", csj_type, MyApp.instance.getVersionCode(MyApp.instance))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<ProductBean> {
                override fun accept(t: ProductBean) {
                    when (t.msg) {
                        "ok" -> {
                            val list = t.data
                            if(list!=null&& list.size>0){
                                if(list.size==1){
                                    view?.findViewById<RelativeLayout>(R.id.ll_product1)?.visibility=View.VISIBLE
                                    view?.findViewById<RelativeLayout>(R.id.ll_product2)?.visibility=View.GONE
                                    val bean = list[0]
                                    view!!.findViewById<ImageView>(R.id.iv_icon1).loadRoundCornerImage2(bean.img)
                                    view?.findViewById<TextView>(R.id.tv_name2)?.text=bean.introduce
                                    view?.findViewById<TextView>(R.id.tv_name1)?.text=bean.title
                                    view?.findViewById<ImageView>(R.id.iv_c1)?.clickWithTrigger {
                                        view?.findViewById<RelativeLayout>(R.id.ll_product1)?.visibility=View.GONE
                                    }
                                    // Clicking a product requires a token; with one, the visit is
                                    // posted for the product id and ProductsActivity then
                                    // WebActivity are started with the product's url and title.
                                    view?.findViewById<RelativeLayout>(R.id.ll_product1)?.clickWithTrigger {
                                        var token = SPUtils.getData("token", "")
                                        if (token.isNullOrEmpty()) {
                                            GetPhoneTool().initPhonePager(baseActivity)
                                            return@clickWithTrigger
                                        }
                                        ProductTool {

                                        }.postUV(bean.id)
                                        AnkoInternals.internalStartActivity(baseActivity,ProductsActivity::class.java, arrayOf())
                                        AnkoInternals.internalStartActivity(baseActivity,WebActivity::class.java,
                                            arrayOf(WebActivity.getUrlKey() to bean.url,
                                            WebActivity.getTitleKey() to bean.title)
                                        )

                                    }
                                }else{
                                    view?.findViewById<RelativeLayout>(R.id.ll_product1)?.visibility=View.VISIBLE
                                    view?.findViewById<RelativeLayout>(R.id.ll_product2)?.visibility=View.VISIBLE

                                    val bean2 = list[0]
                                    view!!.findViewById<ImageView>(R.id.iv_icon1).loadRoundCornerImage2(bean2.img)
                                    view?.findViewById<TextView>(R.id.tv_name2)?.text=bean2.introduce
                                    view?.findViewById<TextView>(R.id.tv_name1)?.text=bean2.title
                                    view?.findViewById<ImageView>(R.id.iv_c1)?.clickWithTrigger {
                                        view?.findViewById<RelativeLayout>(R.id.ll_product1)?.visibility=View.GONE
                                    }
                                    view?.findViewById<RelativeLayout>(R.id.ll_product1)?.clickWithTrigger {
                                        var token = SPUtils.getData("token", "")
                                        if (token.isNullOrEmpty()) {
                                            GetPhoneTool().initPhonePager(baseActivity)
                                            return@clickWithTrigger
                                        }
                                        ProductTool {

                                        }.postUV(bean2.id)
                                        AnkoInternals.internalStartActivity(baseActivity,ProductsActivity::class.java, arrayOf())
                                        AnkoInternals.internalStartActivity(baseActivity,WebActivity::class.java,
                                            arrayOf(WebActivity.getUrlKey() to bean2.url,
                                            WebActivity.getTitleKey() to bean2.title) )

                                    }
                                    val bean3 = list[1]
                                    view!!.findViewById<ImageView>(R.id.iv_icon2).loadRoundCornerImage2(bean3.img)
                                    view?.findViewById<TextView>(R.id.tv_name4)?.text=bean3.introduce
                                    view?.findViewById<TextView>(R.id.tv_name3)?.text=bean3.title
                                    view?.findViewById<ImageView>(R.id.iv_c2)?.clickWithTrigger {
                                        view?.findViewById<RelativeLayout>(R.id.ll_product2)?.visibility=View.GONE
                                    }
                                    view?.findViewById<RelativeLayout>(R.id.ll_product2)?.clickWithTrigger {
                                        var token = SPUtils.getData("token", "")
                                        if (token.isNullOrEmpty()) {
                                            GetPhoneTool().initPhonePager(baseActivity)
                                            return@clickWithTrigger
                                        }
                                        ProductTool {

                                        }.postUV(bean3.id)
                                        AnkoInternals.internalStartActivity(baseActivity,ProductsActivity::class.java, arrayOf())
                                        AnkoInternals.internalStartActivity(baseActivity,WebActivity::class.java,
                                            arrayOf(WebActivity.getUrlKey() to bean3.url,
                                            WebActivity.getTitleKey() to bean3.title) )

                                    }
                                }

                            }
                            else{
                                view?.findViewById<RelativeLayout>(R.id.ll_product1)?.visibility=View.GONE
                                view?.findViewById<RelativeLayout>(R.id.ll_product2)?.visibility=View.GONE
                            }
                        }
                        else -> {
                        }
                    }
                }
            }, SilentErrorHandler)

    }

    /**
     * Shows the claim entry only when a `main_zdlq` URL is configured. Between 07:00 and 22:59 it
     * shows the claim text in the first half of each hour and, once past half past, counts down to
     * the next full hour if the label still shows the claim text. Outside those hours the label is
     * left as it was.
     */
    fun updateClaimButton() {
        val main_zdlq: String? = SPUtils.getData("main_zdlq","","key")

        if (main_zdlq.isNullOrEmpty()) {
            // Returning here also skips attaching the click handler, so the hidden button does
            // nothing.
            view?.findViewById<RelativeLayout>(R.id.rl_dome)?.visibility = View.GONE

            return
        }

        view?.findViewById<RelativeLayout>(R.id.rl_dome)?.visibility = View.VISIBLE
        // Seconds since the epoch as a string, the input format `timestampToTime2` takes for
        // extracting hour, minute and second.
        val millis = (System.currentTimeMillis() / 1000).toString()
        var hour = TimeTool().timestampToTime2(millis, "HH")!!.toInt()
        var min = TimeTool().timestampToTime2(millis, "mm")!!.toInt()

        if (7<=hour&&22>=hour) {
            if (min<30){
                view?.findViewById<TextView>(R.id.tv_dome)?.text = "立即领取"

            }else if (view?.findViewById<TextView>(R.id.tv_dome)!!.text.trim().toString()=="立即领取") {
                // Time left to the next full hour: at 14:40:20, `retMin` is 59-40 = 19 and
                // `retMis` is 60-20 = 40, giving (19*60+40)*1000 = 1,180,000 ms, which ends at
                // 15:00:00.
                var retMin = 59-min
                var retMis = 60- TimeTool().timestampToTime2(millis, "ss")!!.toInt()
                val i = (retMin*60+retMis)*1000.toLong()
                object : CountDownTimer(i, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        // Splits the remaining milliseconds into whole minutes and leftover
                        // seconds, e.g. 1,180,000 ms shows as "19:40".
                        var min = millisUntilFinished/1000/60
                        var mis = (millisUntilFinished/1000)%60
                        view?.findViewById<TextView>(R.id.tv_dome)?.text = "$min:$mis"
                    }

                    override fun onFinish() {
                        view?.findViewById<TextView>(R.id.tv_dome)?.text = "立即领取"

                        // 倒计时结束时的操作
                    }
                }.start()
            }

        }
        view?.findViewById<TextView>(R.id.tv_dome)?.clickWithTrigger {
            var token: String = SPUtils.getData("token", "")

            // No token sends the user to phone login instead of opening the claim page.
            if (token.isNullOrEmpty()) {
                GetPhoneTool().initPhonePager(baseActivity)
            } else {
                if (SPUtils.getData("csj_switch",1,"key")==1) {
                    AdFullScreenTool.startFullScreen(baseActivity)
                    // The claim page opens only from the full-screen ad's completion listener,
                    // with phone and token appended to the configured URL, and `callback_status`
                    // is reset to 0 at that point.
                    AdFullScreenTool.setOnListener() {

                        var phone: String = SPUtils.getData("phone", "")
                        var token: String = SPUtils.getData("token", "")

                        val url: String =SPUtils.getData("main_zdlq","","key")+"?phone="+ phone+"&token="+ token
                        AnkoInternals.internalStartActivity(
                            baseActivity, WebActivity::class.java,
                            arrayOf(WebActivity.getUrlKey() to url)
                        )
                        SPUtils.putData("callback_status",0)

                    }
                }else{
                    var phone: String = SPUtils.getData("phone", "")
                    var token: String = SPUtils.getData("token", "")

                    val url: String =SPUtils.getData("main_zdlq","","key")+"?phone="+ phone+"&token="+ token
                    AnkoInternals.internalStartActivity(
                        baseActivity, WebActivity::class.java,
                        arrayOf(WebActivity.getUrlKey() to url)
                    )
                }
            }
        }
    }

    @SuppressLint("NewApi")
    fun bindThemeButton() {

        view?.findViewById<ImageView>(R.id.iv_add_fl)?.clickWithTrigger {
            CommonDialog(baseActivity, R.layout.dialog_fg_main, { dialog ->
                var nameOut: String = ""

                var cancel = dialog.findViewById<TextView>(R.id.fg_main_dialog_cancel)
                var confirm = dialog.findViewById<TextView>(R.id.fg_main_dialog_confirm)
                var nameIn = dialog.findViewById<EditText>(R.id.ac_inspurt_yy_et_cpy_name)
                cancel.clickWithTrigger { dialog.dismiss() }
                confirm.clickWithTrigger {
                    // An empty name keeps the dialog open; a name already in the list is not added
                    // twice, but the list is still saved and rebound.
                    if (nameOut.isNotEmpty()) {
                        val phone = SPUtils.getData("phone", "")
                        val userModel = UserModelManager().query(phone)
                        val themeList = userModel.themeList
                        if (!themeList.contains(nameOut)) themeList.add(nameOut)
                        userModel.themeList = themeList
                        // The updated theme list is written back to the user store so later
                        // `applyTheme` calls read it; the selection itself does not move to the
                        // new theme.
                        UserModelManager().update(userModel)

                        themeAdapter!!.setData(themeList)
                        dialog.dismiss()
                    }
                }
                // The change listener keeps `nameOut` in step with the text field, so confirm
                // reads the latest input without querying the EditText.
                nameIn.setChangeListener {  nameOut = it}
            }).show()
        }
    }

    /**
     * Drives one event row's countdown label, refreshing its text from TimeTool every second. The
     * timer is kept in the TextView's tag so both a rebinding row and `onDestroyView` can find and
     * cancel it, and the view is recorded in `countdownViews` for that purpose.
     */
    fun startEventCountdown(item: EventModel,tv: TextView) {
        // A recycled row stops the countdown of the event it showed before.
        (tv.tag as? CountDownTimer)?.cancel()
        countdownViews.add(tv)
        // Resets the default colour on every bind, since a recycled row may still be red from a
        // previous event's callback.
        tv.setTextColor(baseActivity.resources.getColor(R.color.color_c6935F))
        // 60,000,000 × 10,000 ms is about 6×10^11 ms, roughly nineteen years, so the timer in
        // practice ticks once a second until it is cancelled.
        tv.tag = object : CountDownTimer(60000000L * 10000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tv.text = TimeTool()
                    .getTimestampTime((item.eventTime - 1) , item.typeUnit, item.warnType) {
                        tv.setTextColor(baseActivity.resources.getColor(R.color.red))
                    }
            }

            override fun onFinish() {}
        }.start()
    }
}
