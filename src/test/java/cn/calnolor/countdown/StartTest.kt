package cn.calnolor.countdown

import cn.calnolor.countdown.tool.SPUtils
import cn.calnolor.countdown.view.MainActivity
import cn.calnolor.countdown.view.StartActivity
import org.junit.Assert.assertEquals
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun startAsksTheAdSwitchAndOpensMain() {
        SPUtils.putData("csj_switch", 1, "key")
        server.adStatus = 0
        val activity = start<StartActivity>()
        waitFor("MainActivity") { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, nextStarted(activity)!!.component!!.className)
        assertEquals(0, SPUtils.getData("csj_switch", 1, "key") as Int)
    }
}
