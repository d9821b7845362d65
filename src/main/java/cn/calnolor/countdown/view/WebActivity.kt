/*
 * Hosts a full-screen WebView that loads the URL passed in the launching Intent, shows a loading
 * dialog until the page reports full progress, and copies the page title into the header. The
 * header fades in as the page scrolls. Non-http links and downloads are handed to other apps
 * through ACTION_VIEW, and back presses walk the WebView history before closing the screen. A
 * JavaScript bridge is exposed under the name "android", and on each resume a nonzero stored
 * callback status is pushed into the page's getStatus function and then reset to zero.
 */
package cn.calnolor.countdown.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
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

import cn.calnolor.countdown.R
import cn.calnolor.countdown.base.BaseActivity
import cn.calnolor.countdown.tool.JsInteration
import cn.calnolor.countdown.tool.SPUtils

import common.base.ui.dialog.CommonDialog

import kotlinx.android.synthetic.main.web_layout.*

class WebActivity : BaseActivity() {
    // Set from the launching Intent in initData; a null or empty value closes the screen without
    // loading anything.
    var url: String? = null
    private var loadingDialog: Dialog? = null
    override fun getLayoutId(): Int {
        return R.layout.web_layout
    }

    @SuppressLint("JavascriptInterface", "NewApi")
    override fun initData() {
        super.initData()
        // 显示加载框
        showDialog()
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.setSupportZoom(false)
        webView.setVerticalScrollbarOverlay(false)
        settings.useWideViewPort = true
        settings.allowFileAccessFromFileURLs = false
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.domStorageEnabled = true

        settings.defaultTextEncodingName = "UTF-8"
        settings.builtInZoomControls = false
        settings.displayZoomControls = false
        webView.isVerticalScrollBarEnabled = false
        webView.setBackgroundColor(Color.TRANSPARENT)
        // The bridge becomes reachable from page scripts as window.android and is given both this
        // activity and the WebView.
        webView.addJavascriptInterface(JsInteration(this, webView), "android")
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                pb_p.progress = newProgress
                // At 100 the progress bar is hidden and the dialog from showDialog is dismissed;
                // lower values only advance the bar.
                if (newProgress == 100) {
                    pb_p.visibility = View.GONE
                    loadingDialog?.dismiss()
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                tv_title.text = title
            }

        }
        // The header is made visible and its alpha tracks the first 200 px of scroll: scrollY 0
        // gives 0, 50 gives 0.25 and 200 gives 1.0, and anything beyond that stays fully opaque.
        webView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            if (scrollY <= 200) {
                rl_top.visibility=View.VISIBLE
                rl_top.alpha = scrollY / 200f
            }else{
                rl_top.alpha = 1f
            }
        }

        webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength -> //用于打开系统默认浏览器进行下载
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // No installed app can view it: the download is dropped.
            }
        }
        // Extras are read with the companion keys, so callers build the Intent with getUrlKey and
        // getTitleKey.
        url = intent.getStringExtra(extraUrl)
        tv_title.text = intent.getStringExtra(extraTitle)
        val isHide = intent.getBooleanExtra(extraIsHide, false)
        // A true is_hide flag shows the header at once; otherwise its visibility is left to the
        // layout and the scroll listener.
        if (isHide) rl_top.visibility = View.VISIBLE
        // The dialog is dismissed here because no page will ever reach progress 100 to close it.
        if (url.isNullOrEmpty()) {
            loadingDialog?.dismiss()
            finish()
        } else {
            webView.loadUrl(url!!)
        }
        // Routes the back icon through onKeyDown with a null event, so it behaves like the
        // hardware back key.
        iv_back111.setOnClickListener {
            onKeyDown(KeyEvent.KEYCODE_BACK, null)
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                SPUtils.logE(description.toString())
                // Only this exact description closes the screen; every other load error is only
                // logged.
                if ("net::ERR_UNKNOWN_URL_SCHEME" == description) {
                    finish()
                }
            }

            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                super.onReceivedSslError(view, handler, error)
                SPUtils.logE(error.url)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Any URL not starting with http, which excludes https as well, is offered to an
                // external app, and returning true stops the WebView from loading it. http and
                // https links load in place.
                return if (!url.startsWith("http")) {
                    val uri = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // No installed app handles the scheme: the link is dropped.
                    }
                    true
                } else {
                    super.shouldOverrideUrlLoading(view, url)
                }
            }
        }
    }

    // Builds a CommonDialog from the loading layout and shows it at once; the dialog's own WebView
    // loads a bundled local HTML asset with JavaScript enabled.
    private fun showDialog() {
        loadingDialog = CommonDialog(this, R.layout.dialog_loading) {
            it.findViewById<WebView>(R.id.gif_layout_id).apply {
                settings.apply {
                    javaScriptEnabled = true
                }
                settings.blockNetworkImage = false
                settings.javaScriptEnabled = true
                setBackgroundColor(this@WebActivity.resources.getColor(R.color.transparent))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getSettings().mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                }

                loadUrl("file:///android_asset/demo/data.html")
            }
        }
        loadingDialog?.show()
    }

    // Back with history steps the WebView back and consumes the event. Every other case, including
    // back on the first page or any other key, switches the cache mode to LOAD_NO_CACHE and
    // finishes the activity.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack()
                return true
            }
        }
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        finish()
        return true
    }

    override fun onResume() {
        super.onResume()
        // 0 means nothing is pending. A nonzero status such as 2 runs getStatus('2') in the page
        // and is then cleared, so it fires only once.
        val callbackStatus = SPUtils.getData("callback_status", 0)
        if (callbackStatus != 0) {
            webView.loadUrl("javascript:getStatus('$callbackStatus')")
            SPUtils.putData("callback_status", 0)
        }

    }

    // Intent extra keys shared with callers; only the URL and title keys have accessors.
    companion object {
        //页面传值key
        private var extraUrl = "url"
        private var extraIsHide = "is_hide"
        private var extraTitle = "title"

        fun getUrlKey(): String {
            return extraUrl
        }

        fun getTitleKey(): String {
            return extraTitle
        }
    }
}
