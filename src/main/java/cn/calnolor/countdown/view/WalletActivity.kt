/*
 * Shows the wallet screen: a coin balance, its cash value, a cumulative total in yuan, and a list
 * of past rewards. initViews builds the list and its adapter first, then starts two independent
 * network requests. Their callbacks run on the main thread and fill the views. A tap on the
 * withdraw text opens WithdrawalActivity.
 */
package cn.calnolor.countdown.view

import android.annotation.SuppressLint
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fragment.adapter.base.EventAdapter
import cn.calnolor.countdown.R
import cn.calnolor.countdown.base.BaseActivity
import cn.calnolor.countdown.bean.JBRewordsBean
import cn.calnolor.countdown.net.RetrofitUtil
import cn.calnolor.countdown.tool.SPUtils
import cn.calnolor.countdown.tool.TimeTool
import cn.calnolor.countdown.tool.clickWithTrigger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.jetbrains.anko.startActivity
import cn.calnolor.countdown.net.SessionObserver
import java.text.NumberFormat

class WalletActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet
    }

    override fun initViews() {
        super.initViews()
        val recyclerview: RecyclerView = findViewById(R.id.rv_data1)
        recyclerview.layoutManager = LinearLayoutManager(getActivity())
        // Each row shows fname and gname, and converts convert_time through TimeTool into a date
        // with seconds.
        adapter = EventAdapter(this, R.layout.item_data1, dataList) { v, p, item ->
            val fname: TextView = v.findViewById(R.id.tv_fname)
            val time: TextView = v.findViewById(R.id.tv_time)
            val gname: TextView = v.findViewById(R.id.tv_gname)
            fname.text = item.fname
            time.text = TimeTool().timestampToTime2(item.convert_time, "yyyy-MM-dd HH:mm:ss")
            gname.text = item.gname
        }
        recyclerview.adapter = adapter
        recyclerview.isNestedScrollingEnabled = false

        // Both loads start only after adapter is assigned, because the reward callback calls
        // adapter.setData and the lateinit field would throw if it were still unset.
        loadBalance()
        loadRewords()
        val tx: TextView = findViewById(R.id.tv_tx)
        tx.clickWithTrigger {
            startActivity<WithdrawalActivity>()
        }
    }

    private lateinit var adapter: EventAdapter<JBRewordsBean.DataBean>
    private var dataList: MutableList<JBRewordsBean.DataBean> = mutableListOf()

    //加载奖励
    @SuppressLint("CheckResult")
    private fun loadRewords() {
        RetrofitUtil.getRetrofitService().getRewardHistory().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SessionObserver({
                // Both status 2101 and 200 count as success; any other status leaves the list
                // unchanged.
                if (it.status == 2101 || it.status == 200) {
                    adapter.setData(it.data)
                }
            }, {
                SPUtils.logE(it)
            }))
    }

    //加载信息
    @SuppressLint("CheckResult")
    private fun loadBalance() {
        RetrofitUtil.getRetrofitService().getWallet().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SessionObserver({
                // Success is judged by msg being "ok", not by a status code; otherwise no view is
                // touched.
                if (it.msg == "ok") {
                    val cashBalance = it.data.cashBalance //余额
                    val balance = it.data.balance //金币
                    val total = it.data.total //累计金币

                    // Coins per yuan for the cumulative total: a total of 25000 gives 25000 /
                    // 10000 = 2.5, shown as "2.5元".
                    var rate = 10000.toDouble()


                    val tv_money1: TextView = findViewById(R.id.tv_money1)
                    tv_money1.text = formatNumber(balance.toDouble(), 0)

                    // cashBalance is shown as it is, with up to two decimals, and is not divided
                    // by rate.
                    var cjhb = "（约 " + formatNumber(cashBalance, 2) + " 元）"
                    val tv_money2: TextView = findViewById(R.id.tv_money2)
                    tv_money2.text = cjhb

                    val tv_totle: TextView = findViewById(R.id.tv_totle)
                    tv_totle.text = formatNumber(total / rate, 2) + "元"

                }
            }, {
                SPUtils.logE(it)
            }))
    }

    /**
     * 格式化数字
     * 采用NumberFormat:
     */
    private fun formatNumber(num: Double, maximumFractionDigits: Int): String {
        // Only the maximum number of fraction digits is capped, so trailing zeros are dropped:
        // 1234.5 with 2 gives "1,234.5", and 1500.0 with 0 gives "1,500" in a locale that groups
        // thousands.
        val formatter = NumberFormat.getNumberInstance()
        formatter.maximumFractionDigits = maximumFractionDigits
        return formatter.format(num)
    }
}
