/*
 * Consent screen. tv_c gets two link spans that open the user agreement and the privacy policy in
 * WebActivity, followed by dark closing text. Both buttons set the stored "first" flag to 1 and
 * close the screen.
 */
package cn.calnolor.countdown.view

import android.widget.TextView
import cn.calnolor.countdown.R
import cn.calnolor.countdown.base.BaseActivity
import cn.calnolor.countdown.tool.SPUtils
import cn.calnolor.countdown.tool.clickWithTrigger
import cn.calnolor.countdown.tool.setSpannableString
import com.umeng.commonsdk.UMConfigure
import org.jetbrains.anko.startActivity

class PerActivity : BaseActivity() {
    override fun getLayoutId():Int = R.layout.activity_per

    override fun initViews() {
        super.initViews()
        val tvC = findViewById<TextView>(R.id.tv_c)
        tvC.setSpannableString("《用户注册协议》", "#908BE8") {
            // The agreement URL is read when the link is tapped, not when the span is built.
            startActivity<WebActivity>(WebActivity.getUrlKey() to SPUtils.getData("user_agreement","","key"))
        }
        tvC.setSpannableString("及《隐私政策》", "#908BE8") {
            startActivity<WebActivity>(WebActivity.getUrlKey() to SPUtils.getData("privacy_agreement","","key"))
        }

        findViewById<TextView>(R.id.tv_c).setSpannableString("。当您选择【同意并进入】即表示您已充分阅读、理解并接受前述全部内容。若不同意将无法使用我们的产品和服务。我们将严格按照前述政策，为您提供更好的服务。 ", "#303030")
        findViewById<TextView>(R.id.tv_per_1).clickWithTrigger {
            // Only this button calls UMConfigure.init before storing the flag.
            UMConfigure.init(this, 1, "")
            SPUtils.putData("first",1,"key")
            finish()
        }
        findViewById<TextView>(R.id.tv_per_2).clickWithTrigger {
            SPUtils.putData("first",1,"key")
            finish()
        }
    }
}
