/*
 * Shows the withdrawal screen from its layout and opens the withdrawal record list when tv_re is
 * tapped, with the tap routed through clickWithTrigger.
 */
package cn.calnolor.countdown.view

import cn.calnolor.countdown.R
import cn.calnolor.countdown.base.BaseActivity
import cn.calnolor.countdown.tool.clickWithTrigger

import kotlinx.android.synthetic.main.activity_tx.*

import org.jetbrains.anko.startActivity

//提现页
class WithdrawalActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_tx
    }

    override fun initData() {
        super.initData()
        tv_re.clickWithTrigger {
            startActivity<WithdrawalRecordActivity>()
        }
    }


}
