/*
 * Runs a product list screen. It fetches products from the server, keeps the first one as the
 * featured item behind the banner image iv_pro_2, and lists the rest in rv_pro through an
 * EventAdapter. When csj_switch in the "key" preferences is 1, feed and banner ad views are shown,
 * and every third row gets a banner slot. Under that flag, taps first start a half-screen ad and
 * open WebActivity only from the ad listener's callback. Otherwise taps record a UV through
 * ProductTool and open WebActivity directly with the item's url and title.
 */
package cn.calnolor.countdown.view

import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.calnolor.countdown.R
import cn.calnolor.countdown.app.MyApp
import cn.calnolor.countdown.base.BaseActivity
import cn.calnolor.countdown.bean.ProductBean
import cn.calnolor.countdown.net.RetrofitUtil
import cn.calnolor.countdown.tool.ProductTool
import cn.calnolor.countdown.tool.RecyclerViewTool
import cn.calnolor.countdown.tool.SPUtils
import cn.calnolor.countdown.tool.clickWithTrigger
import cn.calnolor.countdown.tool.loadDefaultImage
import cn.calnolor.countdown.tool.loadRoundCornerImage2
import cn.calnolor.countdown.tool.csj.AdHalfScreenTool2
import cn.calnolor.countdown.tool.csj.BannerTool
import cn.calnolor.countdown.tool.csj.FeedTool

import com.umeng.analytics.AnalyticsConfig

import app.fragment.adapter.base.EventAdapter


import kotlinx.android.synthetic.main.activity_products.*

import org.jetbrains.anko.startActivity

class ProductsActivity : BaseActivity() {


    /**
     * Replaced as a whole when the response arrives, and the adapter is then given the new list
     * through setData.
     */
    var dataList = mutableListOf<ProductBean.DataBean>()
    /**
     * Holds the featured product; until a non-empty response arrives it is a default DataBean, and
     * a tap on iv_pro_2 uses its default id, url and title.
     */
    var currentItem = ProductBean.DataBean()

    //1、初始化adapter
    private var adapter: EventAdapter<ProductBean.DataBean>? = null


    override fun getLayoutId() = R.layout.activity_products

    @SuppressLint("NewApi")
    override fun initViews() {
        super.initViews()

        // Runs before the adapter is built. The result is delivered on the main thread, and
        // initViews also runs there, so the callback can only run after adapter is assigned below.
        loadProducts()

        // A missing flag reads as the default 1, so ads are on unless a 0 has been stored.
        if (SPUtils.getData("csj_switch", 1, "key") == 1) {
            ffl_1.visibility = View.VISIBLE
            FeedTool.setFeedRecycler(ffl_1, getActivity())
            BannerTool.setBanner(fl_dialog2, this, 0, 0)
        }


        iv_pro_2.loadDefaultImage(
            "https://assets.example/app/banner/banner.png",
            R.mipmap.img_placeholder
        )

        iv_top.loadDefaultImage("https://assets.example/app/banner/head.png", R.mipmap.img_placeholder)

        // Fades iv_bg in over the first 200 px of scroll. For example, scrollY 100 gives alpha
        // 0.5, and anything past 200 stays fully opaque.
        sv_top.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            if (scrollY <= 200) {
                iv_bg.visibility = View.VISIBLE
                iv_bg.alpha = scrollY/200f
            } else {
                iv_bg.alpha = 1f
            }
        }

        adapter = EventAdapter(this, R.layout.layout_list_item_products, dataList) { vh, index, item ->

            //4、隐藏和显示数据
            val tvTitle = vh.findViewById<TextView>(R.id.tvTitle)
            val tvIntroduce = vh.findViewById<TextView>(R.id.tvIntroduce)
            val imgRight = vh.findViewById<ImageView>(R.id.img_right)
            val flLayout = vh.findViewById<FrameLayout>(R.id.fl_dialog1)

            // Matches index 2, 5, 8 and so on, which are the third, sixth and ninth rows. The else
            // branch hides the slot again when a recycled row view is bound to another position.
            if (SPUtils.getData("csj_switch", 1, "key") == 1
                && (index + 1) % 3 == 0) {
                flLayout.visibility = View.VISIBLE
                BannerTool.setBanner(flLayout, this, 300, 80)
            } else {
                flLayout.visibility = View.GONE
            }

            tvTitle.text = item.title
            tvIntroduce.text = item.introduce
            imgRight.loadRoundCornerImage2(item.img)

            //点击
            vh.clickWithTrigger {
                // The flag is read at tap time, so a value stored after binding still decides the
                // path.
                if (SPUtils.getData("csj_switch", 1, "key") == 1) {
                    AdHalfScreenTool2.startHalfScreen(this)
                    // The listener is set after the ad is started and replaces any listener set
                    // earlier.
                    AdHalfScreenTool2.setOnListener(object : AdHalfScreenTool2.OnListener {
                        override fun onClick(type: Int) {
                            // Acts on the first callback only: the ad reports again when it closes.
                            AdHalfScreenTool2.setOnListener(null)
                            //记录UV
                            ProductTool{ }.postUV(item.id)

                            startActivity<WebActivity>(
                                WebActivity.getUrlKey() to item.url,
                                WebActivity.getTitleKey() to item.title
                            )
                            // Writes 0 to callback_status in the default preferences file after
                            // navigating.
                            SPUtils.putData("callback_status", 0)
                        }
                    })
                } else {
                    //记录UV
                    ProductTool{ }.postUV(item.id)

                    startActivity<WebActivity>(WebActivity.getUrlKey() to item.url, WebActivity.getTitleKey() to item.title)
                }
            }
        }

        //5、设置Adapter
        RecyclerViewTool.setAdapterRv4(adapter!!, getActivity(), rv_pro)


        // Follows the same flow as the list rows, but uses the featured currentItem.
        iv_pro_2.clickWithTrigger {
            if (SPUtils.getData("csj_switch", 1, "key") == 1) {
                AdHalfScreenTool2.startHalfScreen(this)
                AdHalfScreenTool2.setOnListener(object : AdHalfScreenTool2.OnListener {
                    override fun onClick(type: Int) {
                        AdHalfScreenTool2.setOnListener(null)
                        //记录UV
                        ProductTool{ }.postUV(currentItem.id)

                        startActivity<WebActivity>(
                            WebActivity.getUrlKey() to currentItem.url,
                            WebActivity.getTitleKey() to currentItem.title
                        )
                        SPUtils.putData("callback_status", 0)
                    }
                })
            } else {

                //记录UV
                ProductTool{ }.postUV(currentItem.id)

                startActivity<WebActivity>(
                    WebActivity.getUrlKey() to currentItem.url,
                    WebActivity.getTitleKey() to currentItem.title
                )
            }
        }
    }

    //加载产品列表数据
    private fun loadProducts() {

        val channel = AnalyticsConfig.getChannel(MyApp.instance)
        val apiService = RetrofitUtil.getRetrofitService()
        // Asks for the product list with the fixed package string, the analytics channel and the
        // app's version code.
        apiService.getProductList("cn.calnolor.countdown",  channel, MyApp.instance.getVersionCode(MyApp.instance))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                // Only a response whose msg is "ok" is used. An empty data list leaves currentItem
                // and the list as they were.
                if (it.msg == "ok") {
                    dataList = it.data
                    if (dataList.size > 0) {
                        currentItem = dataList[0]
                        // Removes the featured item from the response list itself, so five
                        // products become one banner item and four rows.
                        dataList.removeAt(0)
                        adapter!!.setData(dataList)
                    }
                }
            }, Consumer<Throwable> {
                // errors are ignored
            })
    }

}
