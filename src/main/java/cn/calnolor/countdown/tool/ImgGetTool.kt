/*
 * Picks an image from the gallery and writes bitmaps into private storage. The returned paths can
 * be passed to the ImageTool loaders, which read them as files.
 */
package cn.calnolor.countdown.tool

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

class ImgGetTool {
    /** Opens the system image picker; the picked image's Uri comes back in onActivityResult(requestCode). */
    fun getImg(activity: Activity, requestCode: Int) {
        val intent = Intent(Intent.ACTION_PICK)
        // setDataAndType, because setType alone would clear the data Uri.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        activity.startActivityForResult(intent, requestCode)
    }
}

/** Saves the bitmap as a PNG under the app's files dir with a unique name; returns the file's absolute path. */
fun imageToFile(bitmap: Bitmap, context: Context): String {
    // createTempFile picks a name not yet taken, e.g. img_123456789.png; the file is kept.
    val file = File.createTempFile("img_", ".png", context.filesDir)
    // use closes the stream even if compress throws. PNG is lossless, so the quality of 100 has no
    // effect.
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file.absolutePath
}
