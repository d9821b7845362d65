/*
 * Promotion helpers: a view report sent to the server with no reply shown, and two dialogs. One
 * dialog opens ProductsActivity, and the other runs the constructor's block. The caller keeps
 * track of the step and passes it to displayExit each time.
 */
package cn.calnolor.countdown.tool

import android.app.Activity
import android.app.AlertDialog
import cn.calnolor.countdown.bean.Bean
import cn.calnolor.countdown.net.RetrofitUtil
import cn.calnolor.countdown.view.ProductsActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.jetbrains.anko.startActivity
import cn.calnolor.countdown.net.SessionObserver

/** block runs when the user chooses to go on in the stay-or-continue dialog. */
class ProductTool(val block: () -> Unit) {
    /** Records a view of the product on the server. */
    fun postUV(productId: Int) {
        // The request runs on the IO scheduler and delivers to the main thread. Both callbacks
        // passed here only write to the log.
        RetrofitUtil.getRetrofitService().reportOwnUv("1", productId.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SessionObserver<Bean>({ SPUtils.logE(it.msg) }, { SPUtils.logE(it) }))
    }

    /** Offers the product list. */
    fun displayProduct(activity: Activity) {
        AlertDialog.Builder(activity)
            .setMessage("为您精选了热门产品，去看看吧")
            .setPositiveButton("去看看") { _, _ -> activity.startActivity<ProductsActivity>() }
            .setNegativeButton("取消", null)
            .show()
    }

    /** Asks the user to stay; going on at this step runs block. */
    fun displayExit(step: Int, activity: Activity) {
        AlertDialog.Builder(activity)
            .setMessage(if (step == 0) "确定要离开吗？" else "再看一段视频即可继续（第${step}步）")
            .setPositiveButton("继续") { _, _ -> block() }
            .setNegativeButton("留下", null)
            .show()
    }
}
