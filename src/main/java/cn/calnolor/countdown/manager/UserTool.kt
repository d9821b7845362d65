/*
 * Seeds one settings row per phone, with default themes and backgrounds, in the local database.
 */
package cn.calnolor.countdown.manager

import cn.calnolor.countdown.app.MyApp
import cn.calnolor.countdown.model.UserModel

object UserTool {
    /**
     * Creates the settings row of this phone when it has none. The write is done before this
     * returns, so the caller's next screen finds the row.
     */
    fun addNewUser(phone: String) {
        // Returns early when a row exists, so calling this again for the same phone never adds a
        // second row.
        if (UserModelManager().query(phone) != null) return
        // "全部" first: the theme that stands for every theme.
        val themes = mutableListOf("全部", "生活", "工作", "纪念日")
        // The first entry fills two constructor arguments, and the whole list goes into the last
        // one.
        val backgrounds = mutableListOf("bg_1", "bg_2", "bg_3")
        MyApp.instance.getDaoSession().userModelDao.insert(
            UserModel(null, phone, themes, backgrounds[0], backgrounds[0], false, "事件发生时", "按照添加顺序排序", backgrounds)
        )
    }
}
