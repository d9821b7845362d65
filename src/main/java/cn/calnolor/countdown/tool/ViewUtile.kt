package cn.calnolor.countdown.tool

import android.annotation.SuppressLint
import android.view.View

/**
 * 防抖点击事件
 * 定义默认点击间隔时间
 */
private const val CLICK_DELAY = 600L

/**
 * View tag keys for the last click time and the click delay
 */
private const val CLICK_TAG_2 = 1123460103
/**
 * These keys go to View.setTag(int, Object), which rejects keys outside the application id range.
 */
private const val CLICK_TAG_3 = 1123461123

/**
 * 设置点击延迟事件
 */
@Suppress("UNCHECKED_CAST")
private fun <T : View> T.setTriggerDelay(delay: Long) {
    this.setTag(CLICK_TAG_3, delay)
}

/**
 * 获取点击延迟事件
 */
@Suppress("UNCHECKED_CAST")
private fun <T : View> T.getTriggerDelay() =
    if (this.getTag(CLICK_TAG_3) != null) {
        this.getTag(CLICK_TAG_3) as Long
    } else {
        CLICK_DELAY
    }

/**
 * 设置最近一次点击时间
 */
@Suppress("UNCHECKED_CAST")
private fun <T : View> T.setTriggerLastTime(time: Long) {
    this.setTag(CLICK_TAG_2, time)
}

/**
 * 获取最近一次点击时间
 */
@Suppress("UNCHECKED_CAST")
private fun <T : View> T.getTriggerLastTime() =
    if (this.getTag(CLICK_TAG_2) != null) {
        // With no stored time, the default is -(CLICK_DELAY + 1), so the first click always
        // passes.
        this.getTag(CLICK_TAG_2) as Long
    } else {
        -1 * (CLICK_DELAY + 1)
    }


/**
 * 设置视图是否允许点击
 * （如果允许并设置点击时间，应该调用时传this）
 */
@Suppress("UNCHECKED_CAST")
private fun <T : View> T.clickEnable(): Boolean {
    val currentTime = System.currentTimeMillis()
    // The last time is updated only when a click is accepted. This way the interval counts from
    // the last handled click, not the last tap.
    return (currentTime - this.getTriggerLastTime() >= this.getTriggerDelay()).apply {
        if (this) this@clickEnable.setTriggerLastTime(currentTime)
    }
}

/**
 * 带防抖功能的点击事件
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> T.clickWithTrigger(delay: Long = CLICK_DELAY, block: T.() -> Unit) {
    // The delay is stored on the view itself, so each view keeps its own interval. Calling this
    // again replaces the listener.
    this.setTriggerDelay(delay)
    this.setOnClickListener {
        if (clickEnable()) {
            block(it as T)
        }
    }
}


/**
 * 设置paddingTop
 */
@SuppressLint("NewApi")
fun View.updatePadding(top: Int = this.paddingTop) {
    setPaddingRelative(this.paddingLeft, top, this.paddingRight, this.paddingBottom)
}
