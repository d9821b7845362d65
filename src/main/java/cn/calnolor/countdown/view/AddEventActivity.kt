/*
 * Lets the user fill in a countdown event (name, date, display unit, theme, repeat cycle and
 * background image) and store it as either a finished event or a kept draft. The fields below hold
 * the form state. Picker dialogs, the name listener and background taps write into these fields,
 * and saveEvent reads them all at once. initViews first loads the user's theme and background
 * lists, then restores any existing draft through loadEvent, so the draft's values replace the
 * defaults. A picked gallery image comes back through onActivityResult and joins the background
 * list. Separately, getData fills up to two recommended-product cards from a network request.
 */
package cn.calnolor.countdown.view

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.calnolor.countdown.R
import cn.calnolor.countdown.app.MyApp
import cn.calnolor.countdown.base.BaseActivity
import cn.calnolor.countdown.bean.ProductBean
import cn.calnolor.countdown.manager.EventModelManager
import cn.calnolor.countdown.manager.UserModelManager
import cn.calnolor.countdown.model.EventModel
import cn.calnolor.countdown.net.RetrofitUtil
import cn.calnolor.countdown.self_view.WheelView
import cn.calnolor.countdown.tool.GetPhoneTool
import cn.calnolor.countdown.tool.ImgGetTool
import cn.calnolor.countdown.tool.ProductTool
import cn.calnolor.countdown.tool.RecyclerViewTool
import cn.calnolor.countdown.tool.SPUtils
import cn.calnolor.countdown.tool.clickWithTrigger
import cn.calnolor.countdown.tool.imageToFile
import cn.calnolor.countdown.tool.loadMainBgImage
import cn.calnolor.countdown.tool.loadRoundCornerImage2
import cn.calnolor.countdown.tool.setChangeListener
import cn.calnolor.countdown.tool.csj.AdHalfScreenTool
import cn.calnolor.countdown.tool.csj.BannerTool
import cn.calnolor.countdown.tool.time.TimeWheelView

import com.umeng.analytics.AnalyticsConfig

import app.fragment.adapter.base.EventAdapter
import common.base.ui.dialog.CommonDialog

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_add.*

import org.jetbrains.anko.startActivity

import java.io.BufferedInputStream
import java.io.InputStream

/**
 * 修改 添加倒数日
 */

class AddEventActivity : BaseActivity() {
    /**
     * Kept in sync with the text field by the change listener set in initViews, so saveEvent never
     * reads the view directly.
     */
    private var eventName = ""
    /**
     * Human-readable date chosen in the time picker; saveEvent uses an empty value to detect that
     * no date was picked.
     */
    private var eventTimeDisplay: String = ""
    /**
     * Value taken from the picker's longTime on confirm; it stays 0 until a date is chosen or a
     * draft is loaded.
     */
    private var eventTime: Long = 0
    private var isRepeat = false
    /**
     * Default theme until the theme picker or a loaded draft replaces it.
     */
    private var theme = "全部"
    /**
     * Default display unit; the unit picker offers this value plus the single units 天, 时, 分 and 秒.
     */
    private var typeUnit = "天时分秒"
    /**
     * Replaced in initViews by the user's own theme list, which feeds the theme wheel.
     */
    private var themeList  = mutableListOf<String>()
    private var phone = ""
    /**
     * Set by the button that triggers saving: true for the add button, false for the keep-as-draft
     * button. It decides validation and which user background field is written.
     */
    private var isComplete : Boolean = false
    /**
     * The user's background paths, taken from the user record in initViews; images picked from the
     * gallery are appended here and written back on save.
     */
    private var bgList  = mutableListOf<String>()
    /**
     * Path of the selected background; the adapter marks the tile whose path equals this value.
     */
    private var bgImage = ""
    private var adapter: EventAdapter<String>? = null
    /**
     * Initial backing list handed to the adapter; the shown tiles come from bgList through later
     * setData calls.
     */
    var bgItems: MutableList<String>? = mutableListOf()
    /**
     * Default cycle; updateRepeatType reflects it on the three cycle tabs in initViews.
     */
    private var repeatType = "每月"

    // 加载图片
    fun loadBitmap(mUri: Uri?): Bitmap?
    {
        // Stays null if opening or decoding fails, so callers must handle a null result.
        var mBitmap: Bitmap? = null
        var inputStream: InputStream? = null
        try {
            // Any exception, including a null uri hitting the !! here, is caught below and
            // printed; the stream is always closed in finally.
            inputStream = contentResolver.openInputStream(mUri!!)
            val bufferedInputStream = BufferedInputStream(inputStream)
            // 压缩至原来的1/2
            val options = BitmapFactory.Options()
            options.inSampleSize = 2
            mBitmap = BitmapFactory.decodeStream(bufferedInputStream, null, options)
            bufferedInputStream.reset()
            mBitmap = BitmapFactory.decodeStream(inputStream)
            inputStream!!.reset()
        }catch (e:Exception){
            e.printStackTrace()
        } finally {
            inputStream?.close()
        }

        return mBitmap
    }
    // 加载数据
    private fun loadEvent(){
        // Only not-completed events are queried, so this restores the first saved draft; with no
        // draft the form keeps its defaults.
        val list = EventModelManager().queryAll_iscomplete(phone, false)
        if (list != null && list.size != 0) {
            val item = list[0]
            eventName = item.eventName
            ed_event.setText(eventName)
            eventTimeDisplay = item.eventTimeDisplay
            eventTime = item.eventTime
            tv_add_1.setText(eventTimeDisplay)
            typeUnit = item.typeUnit
            tv_add_2.setText(typeUnit)
            theme = item.theme
            tv_add_3.setText(theme)
            isRepeat = item.isRepeat
            iv_add_4.isSelected = isRepeat
            repeatType = item.repeatType
            // Exactly one of the three cycle tabs ends up selected when repeatType matches one of
            // them; with any other value none is selected.
            tv_zq_1.isSelected = repeatType == "每年"
            tv_zq_2.isSelected = repeatType == "每月"
            tv_zq_3.isSelected = repeatType == "每周"
            val user = UserModelManager().query(phone)
            // A draft's background is stored on the user record as noDisplayBg (see saveEvent),
            // not on the event, so it is restored from there.
            bgImage =  user.noDisplayBg
        }

    }
    /**
     * Single place that keeps repeatType and the selected state of the three cycle tabs
     * consistent; called by the tab clicks and once at the end of initViews.
     */
    private fun updateRepeatType(mType:String) {
        repeatType = mType
        tv_zq_1.isSelected = repeatType == "每年"
        tv_zq_2.isSelected = repeatType == "每月"
        tv_zq_3.isSelected = repeatType == "每周"
    }

    /**
     * Renumbers sortId for all of the user's events from 1 upward, in creation-time order for
     * "按照添加顺序排序" and in event-time order for any other value. For example, three events come back
     * ordered and receive sortId 1, 2 and 3, and each one is written back.
     */
    private fun sortEvents(mSortType:String) {
         val list = mutableListOf<EventModel>()
        if (mSortType == "按照添加顺序排序"){
            val list2 = EventModelManager().queryAll_CreateTime(phone)
            if (list2 != null && list2.size != 0) {
                list.addAll(list2)
            }
        }else{
            val list2 = EventModelManager().queryAll_EventTime(phone)
            if (list2 != null && list2.size != 0) {
                list.addAll(list2)
            }
        }

        if (list == null || list.size == 0){
            return
        }else{
            // Counting starts at 1, not 0, and each item is saved right after its id is set.
            var mPosition = 1
            for (item in list){
                item.sortId = mPosition
                mPosition += 1
                EventModelManager().update(item)
            }
        }
    }


    override fun getLayoutId(): Int = R.layout.activity_add

    // 初始化主题
    private fun initThemePicker() {
        // Each tap builds a new dialog, so the wheel is filled from themeList as it is at that
        // moment.
        tv_add_3.clickWithTrigger {
            CommonDialog(this, R.layout.picker_view) { dialog ->
                val tvCancel: TextView = dialog.findViewById(R.id.tv_cancel)
                val tvFinish: TextView = dialog.findViewById(R.id.tv_finish)
                val wvTime: WheelView = dialog.findViewById(R.id.wheelView)
                for (item in themeList){
                    wvTime.addItem(item)
                }
                wvTime.setCenterItem(1)
                tvFinish.clickWithTrigger {
                    // The confirmed choice is stored only on finish; cancel leaves theme and the
                    // label unchanged.
                    theme = wvTime.getCenterItem().toString()
                    tv_add_3.setText(theme)
                    dialog.dismiss()
                }
                tvCancel.clickWithTrigger {
                    dialog.dismiss()
                }
            }.show()
        }
    }
    // 初始化时间
    private fun initTimePicker() {
        tv_add_1.clickWithTrigger {
            CommonDialog(this, R.layout.picker_view4) { dialog ->
                val llDate01: LinearLayout = dialog.findViewById(R.id.ll_date01)
                val tvYangli: TextView = dialog.findViewById(R.id.tv_yangli)
                val tvNongli: TextView = dialog.findViewById(R.id.tv_nongli)
                val tvFinish: TextView = dialog.findViewById(R.id.tv_finish)
                val timePickerView: TimeWheelView = dialog.findViewById(R.id.timePickerView)
                // The picker starts at the current time, passed as whole seconds in string form.
                timePickerView.setCurrentTime((System.currentTimeMillis() / 1000).toString())


                tvFinish.clickWithTrigger {
                    // Both the display string and the numeric time are copied only when finish is
                    // tapped; closing the dialog any other way leaves the previous values.
                    eventTimeDisplay = timePickerView.displayCenterTime
                    eventTime = timePickerView.longTime
                    tv_add_1.setText(eventTimeDisplay)
                    dialog.dismiss()
                }

                // Every dialog opens in solar mode; the two labels are always kept opposite to
                // each other.
                tvYangli.isSelected = true
                tvNongli.isSelected = !tvYangli.isSelected

                // 切换阳历/农历
                llDate01.clickWithTrigger {
                    // Flipping solar and deriving lunar as its opposite keeps exactly one label
                    // selected, and the picker is switched to match the lunar label.
                    tvYangli.isSelected = !tvYangli.isSelected
                    tvNongli.isSelected = !tvYangli.isSelected
                    timePickerView.setIsLunarCalendar(tvNongli.isSelected)
                }

            }.show()
        }
    }
    // 初始化单位
    private fun initUnitPicker() {
        tv_add_2.clickWithTrigger {
            CommonDialog(this, R.layout.picker_view) { dialog ->
                val tvCancel: TextView = dialog.findViewById(R.id.tv_cancel)
                val tvFinish: TextView = dialog.findViewById(R.id.tv_finish)
                val wvTime: WheelView = dialog.findViewById(R.id.wheelView)

                // Fixed unit choices, rebuilt for each dialog.
                val list = mutableListOf<String>()
                list.add("天时分秒")
                list.add("天")
                list.add("时")
                list.add("分")
                list.add("秒")
                for (item in list){
                    wvTime.addItem(item)
                }
                wvTime.setCenterItem(1)
                tvFinish.clickWithTrigger {
                    typeUnit = wvTime.getCenterItem().toString()
                    tv_add_2.setText(typeUnit)
                    dialog.dismiss()
                }
                tvCancel.clickWithTrigger {
                    dialog.dismiss()
                }
            }.show()
        }
    }

    /**
     * Writes the form to storage and closes the screen. Both checks only apply to the add button,
     * so a draft can be kept with an empty name or no date.
     */
    private fun saveEvent(){
        if (eventName.isEmpty() && isComplete){
            SPUtils.toastShort("请输入事件名称")
            return
        }
        if (eventTimeDisplay.isEmpty() && isComplete){
            SPUtils.toastShort("请选择日期")
            return
        }
        // The background choice is saved on the user record before the event: displayBg for a
        // finished event, noDisplayBg for a draft.
        val user = UserModelManager().query(phone)
        user.bgList = bgList
        if (isComplete){
            user.displayBg = bgImage
        }else{
            user.noDisplayBg = bgImage
        }
        UserModelManager().update(user)

        // Reuses the first existing draft when there is one, so keeping a draft again or
        // completing it overwrites that record instead of creating another.
        var item = EventModel()
        val list = EventModelManager().queryAll_iscomplete(phone, false)
        if (list != null && list.size > 0) {
            item = list[0]
        }

        // Completing the reused draft sets this flag to true, so loadEvent will no longer find it
        // as a draft on the next visit.
        item.isComplete = isComplete
        // Stored in seconds, and refreshed on every save, including updates of an existing draft.
        item.createTime = System.currentTimeMillis() / 1000
        item.eventName = eventName
        item.eventTime = eventTime
        item.eventTimeDisplay = eventTimeDisplay
        item.phone = phone
        item.isRepeat = isRepeat
        item.repeatType = repeatType
        item.typeUnit = typeUnit
        item.theme = theme
        // The reminder type is copied from the user's current setting rather than set on this
        // screen.
        item.warnType = user.warnType
        if (list != null && list.size != 0) {
            EventModelManager().update(item)
        }else{
            EventModelManager().insert(item)
        }
        // Resequencing after the write makes the new or updated event take part in the numbering
        // in the user's chosen order.
        val mSortType = user.sortType
        sortEvents(mSortType)
        finish()
    }

    override fun initViews() {
        super.initViews()
        // The banner and half-screen ad are shown only when the stored switch equals 1, which is
        // also its default.
        val csjSwitch = SPUtils.getData("csj_switch", 1,"key")
        if (csjSwitch == 1){
            BannerTool.setBanner(express_container, this, 330, 80)
            AdHalfScreenTool.startHalfScreen(this)
        }

        // Starts the product request early; its result updates the product cards whenever it
        // arrives on the main thread.
        getData()
        phone = SPUtils.getData("phone", "")
        val user = UserModelManager().query(phone)
        themeList = user.themeList
        bgList = user.bgList
        // Expects the user to have at least one background; the first one is preselected until a
        // draft's background replaces it in loadEvent.
        bgImage = bgList[0]

        ed_event.setChangeListener {
            eventName = it
        }

        // Toggles the repeat flag and shows the cycle row only while repeat is on.
        iv_add_4.clickWithTrigger {
            iv_add_4.isSelected = !iv_add_4.isSelected
            if (iv_add_4.isSelected) {
                rl_zq.visibility = View.VISIBLE
            } else {
                rl_zq.visibility = View.GONE
            }
            isRepeat = iv_add_4.isSelected
        }

        tv_zq_1.clickWithTrigger {
            updateRepeatType("每年")
        }
        tv_zq_2.clickWithTrigger {
            updateRepeatType("每月")
        }
        tv_zq_3.clickWithTrigger {
            updateRepeatType("每周")
        }

        // Each row shows one background path and shows its check mark only when the path equals
        // bgImage.
        adapter = EventAdapter(
            this,
            R.layout.item_pop_img, bgItems!!){ itemView ,position: Int, item: String ->
            val ivBg: ImageView = itemView.findViewById(R.id.iv_bg)
            val ivSel: ImageView = itemView.findViewById(R.id.iv_sel)
            ivBg.loadMainBgImage(item)
            if (item == bgImage){
                ivSel.visibility = View.VISIBLE
            }else{
                ivSel.visibility = View.GONE
            }

            itemView.clickWithTrigger {
                bgImage = item
                // Handing bgList to setData again makes rows bind once more, so the check mark
                // moves to the tapped tile.
                adapter!!.setData(bgList)
            }
        }
        RecyclerViewTool.setAdapterRv2(
            adapter,
            activity,
            rv_add_bg
        )
        rl_add.clickWithTrigger {
            // Request code 11 must match the branch in onActivityResult that receives the picked
            // image.
            ImgGetTool().getImg(this, 11)
        }

        // Both buttons share saveEvent; only the isComplete flag set just before the call differs.
        tv_add_event.clickWithTrigger {
            isComplete = true
            saveEvent()
        }
        tv_retain_event.clickWithTrigger {
            isComplete = false
            saveEvent()
        }

        // 初始化 时间选择器
        initTimePicker()
        // 初始化 单位选择器
        initUnitPicker()
        // 初始化 主题选择器
        initThemePicker()
        // 加载数据
        loadEvent()
        // Runs after loadEvent so the cycle tabs reflect a restored draft's repeatType.
        updateRepeatType(repeatType)

        // Fills the background list only now, after loadEvent may have changed bgImage, so the
        // right tile is marked.
        adapter!!.setData(bgList)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            11 -> {
                if (resultCode == RESULT_OK) {
                    val uri = data!!.data
                    // On a failed decode a toast is shown and nothing is added; otherwise the
                    // bitmap is saved to a file and its path is appended, selected and shown.
                    val bitmap = loadBitmap(uri!!) ?: return SPUtils.toastShort("图片加载失败")
                    val imgUrl = imageToFile(bitmap, this)
                    bgList.add(imgUrl)
                    bgImage = imgUrl
                    adapter!!.setData(bgList)
                }
            }
        }
    }

    // 获取推荐产品并显示
    private fun getData() {
        // Sends the package name, the install channel and the version code. The call runs on the
        // io scheduler and the result is handled on the main thread, so the view updates below are
        // made there.
        RetrofitUtil
            .getRetrofitService()
            .getProductList(
                "cn.calnolor.countdown",
                AnalyticsConfig.getChannel(MyApp.instance),
                MyApp.instance.getVersionCode(MyApp.instance)
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<ProductBean>{
                // 处理数据
                if (it.msg == "ok") {
                    val items = it.data
                    // An empty or missing list hides both cards; a reply whose msg is not "ok"
                    // leaves the cards unchanged.
                    if (items != null && items.size > 0) {
                        // 请求到数据显示
                        if (items.size == 1) {
                            // With a single product only the first card is filled; the second
                            // stays hidden.
                            ll_product1a.visibility = View.VISIBLE
                            ll_product2a.visibility = View.GONE
                            val item1 = items[0]
                            iv_icon1a.loadRoundCornerImage2(item1.img)
                            tv_name2a.setText(item1.introduce)
                            tv_name1a.setText(
                                item1.title
                            )
                            // The close icon hides only this card for the current screen; nothing
                            // is stored.
                            iv_c1a.clickWithTrigger {
                                ll_product1a.visibility=View.GONE
                            }
                            ll_product1a.clickWithTrigger {
                                val token = SPUtils.getData("token", "")
                                // Without a stored token the phone login page opens instead of the
                                // product; the visit is recorded only when a token is present.
                                if (token.isNullOrEmpty()){
                                    GetPhoneTool().initPhonePager(this)
                                }else{
                                    ProductTool {

                                    }.postUV(item1.id)
                                    // ProductsActivity is started first, so WebActivity sits on
                                    // top and going back returns to the product list.
                                    startActivity<ProductsActivity>()
                                    startActivity<WebActivity>(
                                        WebActivity.getUrlKey() to item1.url,
                                        WebActivity.getTitleKey() to item1.title
                                    )
                                }

                            }

                        } else {
                            // With two or more products only the first two are shown; any further
                            // items are ignored.
                            ll_product1a.visibility = View.VISIBLE
                            ll_product2a.visibility = View.VISIBLE
                            val item1 = items[0]
                            iv_icon1a.loadRoundCornerImage2(item1.img)
                            tv_name2a.setText(item1.introduce)
                            tv_name1a.setText(
                                item1.title
                            )

                            iv_c1a.clickWithTrigger {
                                ll_product1a.visibility=View.GONE
                            }
                            ll_product1a.clickWithTrigger {
                                val token = SPUtils.getData("token", "")
                                if (token.isNullOrEmpty()){
                                    GetPhoneTool().initPhonePager(this)
                                }else{
                                    ProductTool {

                                    }.postUV(item1.id)
                                    startActivity<ProductsActivity>()
                                    startActivity<WebActivity>(
                                        WebActivity.getUrlKey() to item1.url,
                                        WebActivity.getTitleKey() to item1.title
                                    )
                                }

                            }
                            // The second card follows the same close and open flow as the first,
                            // using the second item's id, url and title.
                            val item2 = items[1]
                            iv_icon2a.loadRoundCornerImage2(item2.img)
                            tv_name4a.setText(item2.introduce)
                            tv_name3a.setText(item2.title)
                            iv_c2a.clickWithTrigger {
                                ll_product2a.visibility=View.GONE
                            }
                            ll_product2a.clickWithTrigger {
                                val token = SPUtils.getData("token", "")
                                if (token.isNullOrEmpty()){
                                    GetPhoneTool().initPhonePager(this)
                                }else{
                                    ProductTool {

                                    }.postUV(item2.id)
                                    startActivity<ProductsActivity>()
                                    startActivity<WebActivity>(
                                        WebActivity.getUrlKey() to item2.url,
                                        WebActivity.getTitleKey() to item2.title
                                    )
                                }

                            }

                        }
                    } else {
                        ll_product1a.visibility = View.GONE
                        ll_product2a.visibility = View.GONE
                    }

                }


            }, Consumer<Throwable> { })

    }

}
