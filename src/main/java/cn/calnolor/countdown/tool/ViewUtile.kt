/*
 * Provides View extensions for debounced clicks, top padding, coloured or clickable appended text,
 * and text-change callbacks. The debounce keeps both the delay and the last accepted click time in
 * the view's own tags. Each view therefore throttles independently, and that state lives as long
 * as the view. clickWithTrigger stores the delay, and then every click goes through clickEnable.
 * clickEnable compares the clock with the stored time, and only on success does it update that
 * time and run the block.
 */
package cn.calnolor.countdown.tool

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView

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
 * View.setTag rejects keys whose top byte is below 2; both tag keys pass that check.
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
        // The cast assumes the tag was stored by setTriggerDelay as a Long.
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
        // With no stored time, the default of -601 lets the first click pass.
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
    // Only an accepted click updates the stored time, so ignored taps do not extend the wait. With
    // a delay of 600, clicks at 0, 400 and 650 ms run the block at 0 and 650.
    return (currentTime - this.getTriggerLastTime() >= this.getTriggerDelay()).apply {
        if (this) this@clickEnable.setTriggerLastTime(currentTime)
    }
}

/**
 * 带防抖功能的点击事件
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> T.clickWithTrigger(delay: Long = CLICK_DELAY, block: (T) -> Unit) {
    // Calling this again replaces both the delay and the listener, but the last click time is
    // kept.
    this.setTriggerDelay(delay)
    this.setOnClickListener {
        if (clickEnable()) {
            // The listener's view is the receiver itself, so the cast back to T holds.
            block(it as T)
        }
    }
}


/**
 * 设置paddingTop
 */
@SuppressLint("NewApi")
fun View.updatePadding(top: Int = this.paddingTop) {
    // Only the top changes; the other sides are passed their current values.
    setPaddingRelative(this.paddingLeft, top, this.paddingRight, this.paddingBottom)
}

/**
 * Appends text in the given colour; with a block the appended text is a link that runs it.
 */
fun TextView.setSpannableString(text: String, color: String, block: (() -> Unit)? = null) {
    val span = SpannableString(text)
    // Color.parseColor throws IllegalArgumentException for an unparseable colour string.
    span.setSpan(ForegroundColorSpan(Color.parseColor(color)), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    if (block != null) {
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = block()

            override fun updateDrawState(ds: TextPaint) {
                // Not calling super leaves the link without the default underline and link colour,
                // so the chosen colour stays.
                ds.color = Color.parseColor(color)
            }
        }, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod, the TextView would not deliver taps to the ClickableSpan.
        movementMethod = LinkMovementMethod.getInstance()
    }
    // The text is appended, so repeated calls build one line from several segments.
    append(span)
}

/**
 * Hands the text to the block after each change.
 */
fun EditText.setChangeListener(block: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        // A null Editable becomes the string "null" through toString.
        override fun afterTextChanged(s: Editable?) = block(s.toString())
    })
}
