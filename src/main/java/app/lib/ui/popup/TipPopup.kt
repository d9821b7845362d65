/*
 * Shows one text tip under an anchor view and keeps the window, so the next show or dismiss can
 * close it.
 */
package app.lib.ui.popup

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/** A popup with the text just below the anchor: one at a time, not taking focus. */
class TipPopup {
    private var popup: PopupWindow? = null

    fun show(activity: Activity, anchor: View, text: String) {
        // Closing the previous tip first keeps at most one on screen.
        dismiss()
        val tv = TextView(activity)
        tv.text = text
        tv.setTextColor(Color.WHITE)
        tv.setBackgroundColor(Color.parseColor("#CC303030"))
        tv.setPadding(24, 16, 24, 16)
        // The final false leaves the popup unfocusable, so the screen keeps key and keyboard
        // input. The padding values above are pixels.
        val popup = PopupWindow(tv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        popup.isOutsideTouchable = true
        popup.showAsDropDown(anchor)
        this.popup = popup
    }

    fun dismiss() {
        popup?.dismiss()
        popup = null
    }
}
