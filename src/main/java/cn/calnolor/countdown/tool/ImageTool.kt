/*
 * Glide helpers that load backgrounds and remote images into views. A background string resolves
 * to a mipmap id when a mipmap of that name exists, and to a file path otherwise. Views other than
 * ImageView get the drawable as their background through a custom target.
 */
package cn.calnolor.countdown.tool

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File

/** A background is a default one's name (a mipmap) or the path of a picked picture. */
private fun View.background(bg: String): Any {
    val id = resources.getIdentifier(bg, "mipmap", context.packageName)
    // getIdentifier returns 0 for an unknown name, e.g. a picked picture's absolute path, which
    // then loads as a File.
    return if (id != 0) id else File(bg)
}

/** Shows the background as the image of an ImageView, or as the background of any other view. */
fun View.loadMainBgImage(bg: String) {
    val request = Glide.with(this).load(background(bg))
    if (this is ImageView) {
        request.into(this)
        return
    }
    val view = this
    // A plain view has no image slot, so the loaded drawable is assigned as its background.
    // Clearing the load leaves that background in place.
    request.into(object : CustomTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            view.background = resource
        }

        override fun onLoadCleared(placeholder: Drawable?) {}
    })
}

fun ImageView.loadRoundCornerImage(bg: String) {
    Glide.with(this).load(background(bg)).transform(CenterCrop(), RoundedCorners(20)).into(this)
}

fun ImageView.loadRoundCornerImage2(url: String?) {
    // Loads the URL directly, with no mipmap lookup. The corner radii here and above are pixels.
    Glide.with(this).load(url).transform(CenterCrop(), RoundedCorners(12)).into(this)
}

fun ImageView.loadDefaultImage(url: String?, placeholder: Int = 0) {
    Glide.with(this).load(url).placeholder(placeholder).into(this)
}
