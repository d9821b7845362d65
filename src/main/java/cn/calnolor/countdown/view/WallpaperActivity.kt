/*
 * Lets the user choose a displayed background from saved images and add new ones from the device.
 * The user model is looked up by the stored phone number and supplies the path list and the
 * current background. A tap writes both back. A picked image is decoded, saved as a file and
 * appended to the list.
 */
package cn.calnolor.countdown.view

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.fragment.adapter.base.EventAdapter
import cn.calnolor.countdown.R
import cn.calnolor.countdown.base.BaseActivity
import cn.calnolor.countdown.manager.UserModelManager
import cn.calnolor.countdown.tool.ImgGetTool
import cn.calnolor.countdown.tool.RecyclerViewTool
import cn.calnolor.countdown.tool.SPUtils
import cn.calnolor.countdown.tool.clickWithTrigger
import cn.calnolor.countdown.tool.imageToFile
import cn.calnolor.countdown.tool.loadRoundCornerImage
import cn.calnolor.countdown.tool.csj.AdHalfScreenTool
import cn.calnolor.countdown.tool.csj.BannerTool
import java.io.BufferedInputStream
import java.io.InputStream

class WallpaperActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_wallpaper
    }

    override fun initViews() {
        super.initViews()
         // The flag defaults to 1, so the ads appear unless a different value has been stored.
         var csj_switch: Int = SPUtils.getData("csj_switch", 1, "key")
        if (csj_switch == 1) {
            BannerTool.setBanner(this.findViewById(R.id.express_container33), this, 0, 0)
            AdHalfScreenTool.startHalfScreen(this)
        }
        phone = SPUtils.getData("phone", "")
        val um = UserModelManager().query(phone)
        bgList = um.bgList
        displayBg = um.displayBg


        var rv1: RecyclerView = findViewById(R.id.rv_w)

        adapter = EventAdapter(this, R.layout.item_w, bgItems) { v1, p1, item ->
            val bgImage: ImageView = v1.findViewById(R.id.iv1)
            val checkMark: ImageView = v1.findViewById(R.id.iv_d)

            bgImage.loadRoundCornerImage(item)
            if (item == displayBg) {
                checkMark.visibility = View.VISIBLE
            } else {
                checkMark.visibility = View.GONE
            }
            // selectedPosition is learned during binding; updateDisplayBg relies on it to clear
            // the old check mark.
            if (item == displayBg) {
                selectedPosition = p1
            }
            v1.clickWithTrigger {
                updateDisplayBg(item, p1)
            }
        }
        RecyclerViewTool.setAdapterRv3(adapter, getActivity(), rv1)


        adapter.setData(bgList)

        var iv_add_bg: ImageView = findViewById(R.id.iv_add_bg)
        iv_add_bg.clickWithTrigger {
            // Request code 11 must match the check in onActivityResult.
            ImgGetTool().getImg(this, 11)
        }
    }

    private fun decodeUri(uri: Uri?): Bitmap? {
        var bitmap: Bitmap? = null
        var stream: InputStream? = null
        try {
            // A null uri throws here inside the try, so it ends as a printed stack trace and a
            // null return.
            stream = contentResolver.openInputStream(uri!!)
            val input = BufferedInputStream(stream)
            val options = BitmapFactory.Options()
            options.inSampleSize = 2 // 图片宽高都为原来的二分之一，即图片为原来的四分之一
            bitmap = BitmapFactory.decodeStream(input, null, options)
            input.reset()
            bitmap = BitmapFactory.decodeStream(stream)
            stream!!.reset()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            stream?.close()
        }

        return bitmap
    }

    private lateinit var adapter: EventAdapter<String>
    private var bgItems: MutableList<String> = mutableListOf()
    private var displayBg: String = ""
    private var selectedPosition: Int = 0
    private var phone = ""
    private var bgList: MutableList<String> = ArrayList()

    /**
     * 更换背景
     */
    private fun updateDisplayBg(path: String, p: Int) {
        displayBg = path
        // The old row is notified before selectedPosition is overwritten, so its mark is removed:
        // with an earlier selection of 1 and p of 3, rows 1 and 3 rebind and selectedPosition
        // becomes 3.
        adapter.notifyItemChanged(selectedPosition)
        adapter.notifyItemChanged(p)
        selectedPosition = p
        // Writing bgList back here also persists any paths added since the screen opened.
        var um = UserModelManager().query(phone)
        um.displayBg = displayBg
        um.bgList = bgList
        UserModelManager().update(um)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            val uri = intent!!.data
            // A failed decode shows a toast and returns before any file is written.
            var bm = decodeUri(uri!!) ?: return SPUtils.toastShort("图片加载失败")
            var imgFile = imageToFile(bm, this)
            // The new path stays in memory until the next updateDisplayBg call stores it.
            bgList.add(imgFile)
            adapter.setData(bgList)
        }
    }
}
