/*
 * Privacy screen where each tap on tv_p flips its selected state through clickWithTrigger; nothing
 * shown here reads that state.
 */
package cn.calnolor.countdown.view

import android.widget.TextView
import cn.calnolor.countdown.R
import cn.calnolor.countdown.base.BaseActivity
import cn.calnolor.countdown.tool.clickWithTrigger

class PrivacyActivity : BaseActivity() {
    override fun getLayoutId()=R.layout.activity_privacy

    override fun initViews() {
        super.initViews()
        findViewById<TextView>(R.id.tv_p).clickWithTrigger {
            findViewById<TextView>(R.id.tv_p).isSelected = !findViewById<TextView>(R.id.tv_p).isSelected
        }
    }
}
