/*
 * Shows a web page in a WebView, with a loading dialog that plays a bundled local page until the
 * first load reaches 100% progress. initViews sets up the WebView, the "android" script bridge,
 * the progress, scroll and download listeners, and link routing: http(s) links open in WebActivity
 * and other schemes go to an external app. It also builds url from stored values plus phone and
 * token parameters. onResume needs that url, so initViews must have run first; on each resume it
 * passes any pending callback_status to the page and then reloads. The back key walks the WebView
 * history before handing off to the activity.
 */
package cn.calnolor.countdown.view

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.RelativeLayout
import common.base.ui.dialog.CommonDialog
import app.fragment.BaseFragment
import cn.calnolor.countdown.R
import cn.calnolor.countdown.tool.JsInteration
import cn.calnolor.countdown.tool.SPUtils
import org.jetbrains.anko.startActivity

class MoneyFragment : BaseFragment() {
    /**
     * Full page address with the phone and token parameters appended; set in initViews and loaded
     * again on every onResume.
     */
    private var url:String?=null
    /**
     * Loading dialog created by showDialog; dismissed when progress reaches 100 or the view is
     * destroyed.
     */
    private var dialog:Dialog?=null
    override fun getLayoutId(): Int = R.layout.frag_webivew1
    @SuppressLint("JavascriptInterface", "NewApi")
    override fun initViews() {
        // The dialog is shown before the WebView is set up, so it covers the whole first load.
        showDialog()
        val webView = requireView().findViewById<WebView>(R.id.webView)
        webView.apply {
            settings.javaScriptEnabled=true
            settings.setSupportZoom(false)
            setVerticalScrollbarOverlay(false)
            settings.useWideViewPort=true
            settings.allowFileAccessFromFileURLs=false
            settings.useWideViewPort = true // 将图片调整到适合webview的大小
            settings.loadWithOverviewMode = true // 缩放至屏幕的大小
            settings.domStorageEnabled = true // 支持js操作本地存储
            settings.defaultTextEncodingName="UTF-8"
            settings.builtInZoomControls = false//是否支持缩放，false表示不支持
            settings.displayZoomControls = false//是否支持缩放控件，false表示不支持
            isVerticalScrollBarEnabled=false
            // Page scripts reach JsInteration through the global name "android".
            addJavascriptInterface(JsInteration(baseActivity,webView),"android")
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    // The bar is looked up through the fragment's view on each callback; the
                    // null-safe calls make this a no-op once the view is gone.
                    this@MoneyFragment.view?.findViewById<ProgressBar>(R.id.pb_p2)?.progress=newProgress
                    // Every later load also reaches 100, so dismiss is called again on a dialog
                    // that is already closed.
                    if (newProgress==100){
                        this@MoneyFragment.view?.findViewById<ProgressBar>(R.id.pb_p2)?.visibility=View.GONE
                        if (dialog!=null){
                            dialog!!.dismiss()
                        }
                    }

                }
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                }
            }
            // Only the download URL is used: it goes to whatever app handles ACTION_VIEW for it.
            setDownloadListener { url, _, _, _, _ ->
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // No installed app can view it: the download is dropped.
                }
            }
        }

        with(requireView().findViewById<RelativeLayout>(R.id.rl_top)){
            // The top bar is as tall as the status bar plus 5 px, e.g. a 72 px status bar gives 77
            // px.
            layoutParams =(layoutParams as RelativeLayout.LayoutParams).apply {
                width=RelativeLayout.LayoutParams.MATCH_PARENT
                height=getStatusBarHeight(baseActivity)+5
            }
        }

        // 滚动时逐渐显示顶部栏
        webView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY<=200){
                requireView().findViewById<RelativeLayout>(R.id.rl_top).apply {
                    visibility=View.VISIBLE
                    alpha=scrollY/200f
                }
            }else{
                requireView().findViewById<RelativeLayout>(R.id.rl_top).apply {
                    this.alpha=1f
                }
            }
        }
        url = SPUtils.getData("main_flzx", "", "key")
        val phone = SPUtils.getData("phone", "")
        val token = SPUtils.getData("token", "")
        // A stored base B with phone P and token T becomes "B?phone=P&token=T".
        url="$url?phone=$phone&token=$token"
        webView.run {
            webViewClient = object : WebViewClient() {

                override fun onReceivedError(
                    view: WebView?,
                    errorCode: Int,
                    description: String?,
                    failingUrl: String?
                ) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    // The error is only logged; the WebView keeps showing its own error page.
                    SPUtils.logE(description.toString())
                }

                override fun onReceivedSslError(
                    view: WebView,
                    handler: SslErrorHandler,
                    error: SslError
                ) {
                    // The default WebViewClient handling cancels the load; the failing URL is then
                    // logged.
                    super.onReceivedSslError(view, handler, error)
                    SPUtils.logE(error.url)
                }

                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    // The "http" prefix also matches https; any other scheme goes to an external
                    // app, and returning true keeps the WebView from loading it.
                    if (!url.startsWith("http")) {
                        val uri = Uri.parse(url)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        try {
                            baseActivity.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            // No installed app handles the scheme: the link is dropped.
                        }
                        return true
                    }
                    // Link navigations from the page open in a new WebActivity, so this WebView
                    // stays on the page it was given.
                    baseActivity.startActivity<WebActivity>(WebActivity.getUrlKey() to url)
                    return true
                }

            }
        }
    }

    /**
     * With history, back steps back inside the page. Any other key, or back with no history, calls
     * the activity's onBackPressed, and the event is always consumed.
     */
    override fun handleKeyEvent(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val webView = requireView().findViewById<WebView>(R.id.webView)
            // 接管goBack（）
            if (webView.canGoBack()) {
                webView.goBack()
                return true
            }
        }
        activity!!.onBackPressed()
        return true
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when the lookup
     * gives no id.
     */
    fun getStatusBarHeight(activity: Activity): Int {
        var result = 0

        // 尝试获取内部资源
        var resourceId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = activity.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    fun showDialog(){
        // The dialog's WebView shows a bundled local page on a transparent background.
        dialog = CommonDialog(baseActivity, R.layout.dialog_loading) { view->
            val webView = view.findViewById<WebView>(R.id.gif_layout_id)
            //支持JavaScript
            webView.settings.javaScriptEnabled=true
            webView.settings.blockNetworkImage = false
            //支持js
            webView.settings.javaScriptEnabled = true

            //设置背景颜色 透明
            webView.setBackgroundColor(resources.getColor(R.color.transparent))
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                // Mixed content is allowed only on API 21 and up, where the setting exists.
                webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }

            //加载需要显示的网页
            webView.loadUrl("file:///android_asset/demo/data.html")
        }
        dialog!!.show()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Closes the loading dialog along with the view.
        dialog?.dismiss()
        requireView().findViewById<WebView>(R.id.webView).destroy()
    }
    override fun onResume() {
        super.onResume()
        // If nothing is stored, the default 8 counts as pending. Any nonzero value is sent once to
        // the page's getStatus function and then reset to 0, so it is not sent again.
        val callback_status=SPUtils.getData("callback_status",8)
        if (callback_status!=0){
            val webView = requireView().findViewById<WebView>(R.id.webView)
            webView.loadUrl("javascript:getStatus('$callback_status')")
            SPUtils.putData("callback_status",0)
        }

        val webView = requireView().findViewById<WebView>(R.id.webView)
        // The page reloads on every resume, right after any getStatus call above.
        webView.loadUrl(url!!)
    }
}
