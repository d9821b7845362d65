// Stand-in for Anko (org.jetbrains.anko), which no registry serves: starts an Activity with the
// given pairs as Intent extras.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.Serializable

object AnkoInternals {
    @JvmStatic
    fun internalStartActivity(
        ctx: Context,
        activity: Class<out Activity>,
        params: Array<out Pair<String, Any?>>
    ) {
        val intent = Intent(ctx, activity)
        for ((key, value) in params) {
            // Anko also takes Parcelable, Bundle and non-String CharSequence values, and throws
            // AnkoException, not IllegalArgumentException, for other types.
            when (value) {
                null -> intent.putExtra(key, null as String?)
                is String -> intent.putExtra(key, value)
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                else -> throw IllegalArgumentException("Intent extra $key: unsupported type ${value.javaClass.name}")
            }
        }
        ctx.startActivity(intent)
    }
}
