/*
 * Lists the user's withdrawal records. initData optionally starts the banner and half-screen
 * tools, binds an EventAdapter over dataList to the RecyclerView, and then fetches the records on
 * an IO thread. The result is handed to the adapter on the main thread, and failed requests are
 * swallowed, so the list simply stays as it was.
 */
package cn.calnolor.countdown.view

import android.annotation.SuppressLint
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import cn.calnolor.countdown.R
import cn.calnolor.countdown.base.BaseActivity
import cn.calnolor.countdown.bean.WithdrawalRecordBean
import cn.calnolor.countdown.net.RetrofitUtil
import cn.calnolor.countdown.tool.SPUtils
import cn.calnolor.countdown.tool.TimeTool
import cn.calnolor.countdown.tool.csj.AdHalfScreenTool
import cn.calnolor.countdown.tool.csj.BannerTool

import app.fragment.adapter.base.EventAdapter

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_txjl.*

class WithdrawalRecordActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_txjl
    }

    override fun initData() {
        super.initData()
        // The ad tools run only when the stored csj_switch value is 1, which is also the default
        // when nothing is stored.
        val csjSwitch = SPUtils.getData("csj_switch", 1, "key")
        if (csjSwitch == 1) {
            //banner广告
            BannerTool.setBanner(express_container2, this, 0, 0)
            AdHalfScreenTool.startHalfScreen(this)
        }
        adapter = EventAdapter<WithdrawalRecordBean.DataBean>(
            this,
            R.layout.tx_jl_item,
            dataList
        ) { view, _, data ->
            val tv_type = view.findViewById<TextView>(R.id.tv_type)
            val tv_date = view.findViewById<TextView>(R.id.tv_date)
            val tv_cash = view.findViewById<TextView>(R.id.tv_cash)
            // Only the wechat out_type sets a label; other types keep whatever text the row
            // already holds.
            if ("wechat" == data.out_type) {
                tv_type.text = "微信提现"
            }
            // create_time is formatted by TimeTool with a pattern that uses dashes for the date
            // and Chinese unit characters for the hours, minutes and seconds.
            tv_date.text = "日期: " + TimeTool().timestampToTime(
                data.create_time,
                "yyyy-MM-dd HH时mm分ss秒"
            )
            tv_cash.text = data.cash + "元"
        }
        rv_dataw.layoutManager = LinearLayoutManager(activity)
        rv_dataw.adapter = adapter
        rv_dataw.setNestedScrollingEnabled(false)
        // The adapter must be assigned before this call, because the success callback dereferences
        // it with !!.
        loadRecords()
    }

    var dataList = mutableListOf<WithdrawalRecordBean.DataBean>()
    private var adapter: EventAdapter<WithdrawalRecordBean.DataBean>? = null
    @SuppressLint("CheckResult")
    private fun loadRecords() {
        RetrofitUtil.getRetrofitService().getWithdrawalRecords()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Data is applied only when msg equals ok; any other message leaves the list
                // unchanged.
                if (it.msg=="ok") adapter!!.setData(it.data)
            }, IgnoreErrorConsumer)
    }

     // Shared no-op error handler; passing it to subscribe means request errors are absorbed here
     // instead of reaching RxJava's global error handler.
     object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            //忽略请求错误
        }
    }


}
