/*
 * A Dialog whose content is set from the layout before the block runs, so the block's view lookups
 * find the layout's views; the block runs once, during construction.
 */
package common.base.ui.dialog

import android.app.Activity
import android.app.Dialog

/**
 * The app's one dialog: shows the layout and hands the dialog to the block, which looks up and
 * wires its views.
 */
class CommonDialog(activity: Activity, layoutId: Int, block: (CommonDialog) -> Unit) : Dialog(activity) {
    init {
        setContentView(layoutId)
        block(this)
    }
}
