/*
 * A WebView subclass that sets its web settings at construction, installs its own nested page and
 * chrome clients, and loads app assets, HTML strings wrapped in a format template, or plain URLs.
 * The nested WebViewClient sends listed schemes, hosts and media or PDF links to a Custom Tab.
 * With the default target it does the same for every other link. The nested WebChromeClient shows
 * fullscreen custom views on the activity's decor view and restores the UI flags and orientation
 * when they are hidden. The fragment property is pushed into whichever nested clients are
 * installed. loadUrl jumps back to a matching history entry instead of reloading.
 */
package com.elvetec.ticextensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.browser.customtabs.CustomTabsIntent

import com.elvetec.ticfoundation.assets
import com.elvetec.ticfoundation.colorPrimary
import com.elvetec.ticfoundation.context
import com.elvetec.ticfoundation.currentActivity

import fr.quavero.api.fragments.QuaveroFragment

import org.apache.http.util.EncodingUtils

// WebView

class TICWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : WebView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * These hold the installed clients and are set by the setWebViewClient and setWebChromeClient
     * overrides so the fragment setter can reach them. A client of another type is kept here but
     * never receives the fragment.
     */
    private var _webViewClient: android.webkit.WebViewClient? = null
    private var _webChromeClient: android.webkit.WebChromeClient? = null

    /**
     * The fragment drives the refresh indicator and is the preferred activity for launching Custom
     * Tabs. When it or its activity is null, the foundation's currentActivity is used instead.
     */
    open class WebViewClient(var fragment: QuaveroFragment? = null) : android.webkit.WebViewClient() {

        enum class HrefTarget {
            Self, Blank
        }

        /**
         * With Blank, links that the external rules do not match also open in a Custom Tab. Self
         * lets the WebView load them.
         */
        private var hRefTarget = HrefTarget.Blank

        /**
         * Only when this is true are page start and finish mirrored to the fragment's refreshing
         * state.
         */
        private var showRefresh = false

        override fun onPageStarted(view: android.webkit.WebView?, url: String?, favicon: Bitmap?) {
            if (this.showRefresh) {
                this.fragment?.setRefreshing(true)
            }
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: android.webkit.WebView, url: String?) {
            if (this.showRefresh) {
                this.fragment?.setRefreshing(false)
            }
            // A WebView hidden while loading becomes visible once a page finishes.
            if (view.visibility != View.VISIBLE) {
                view.visibility = View.VISIBLE
            }
            super.onPageFinished(view, url)
        }

        /**
         * Returning true cancels the load here after handing the URL to a Custom Tab. Returning
         * false lets this WebView load it.
         */
        override fun shouldOverrideUrlLoading(view: android.webkit.WebView?, request: android.webkit.WebResourceRequest): Boolean {
            val url =  request.url
            val urlString = request.url.toString()
            val currentActivity = this.fragment?.activity ?: com.elvetec.ticfoundation.currentActivity
            if (url.scheme in listOf("mailto", "tel", "market", "geo") || url.host in listOf("play.google.com", "maps.google.com", "youtube")  || urlString.endsWith(".mp4") || urlString.endsWith(".avi") || urlString.endsWith(".mp3") || urlString.endsWith(".pdf")) {
                val customTabsIntent =CustomTabsIntent.Builder()
                        .setShowTitle(true)
                        .setToolbarColor(context.colorPrimary)
                        .enableUrlBarHiding()
                        .build()
                // SINGLE_TOP reuses the tab activity if it is already on top instead of stacking
                // another.
                customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                customTabsIntent.launchUrl(currentActivity!!, url)
                return true
            } else {
                when (hRefTarget) {
                    HrefTarget.Blank -> {
                        val customTabsIntent =CustomTabsIntent.Builder()
                                .setShowTitle(true)
                                .setToolbarColor(context.colorPrimary)
                                .enableUrlBarHiding()
                                .build()
                        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        customTabsIntent.launchUrl(currentActivity!!, Uri.parse(urlString))
                        return true
                    }
                    HrefTarget.Self -> { return false }
                }
            }
        }
    }

    open class WebChromeClient(var fragment: QuaveroFragment? = null) : android.webkit.WebChromeClient() {

        /**
         * These fields capture state when a custom view is shown and restore it on hide. A
         * non-null customView means fullscreen is active.
         */
        private var customView: View? = null
        private var baseSystemUiVisibility: Int? = null
        private var baseOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        private var customViewCallback: CustomViewCallback? = null

        /**
         * The activity is resolved on each access, so a fragment assigned later is picked up.
         */
        private val activity: Activity?
        get() {return this.fragment?.activity ?: currentActivity}

        /**
         * This is null when the decor view is not a FrameLayout, which turns adding and removing
         * the custom view into no-ops.
         */
        private val decorView: FrameLayout?
        get() {return this.activity?.window?.decorView as? FrameLayout}

        /**
         * This undoes onShowCustomView: it removes the view, restores the flags and orientation,
         * and then tells the WebView through the callback. The callback is then cleared so a
         * repeated hide does not notify again.
         */
        override fun onHideCustomView() {
            this.decorView?.removeView(this.customView)
            this.customView = null
            this.baseSystemUiVisibility?.let { this.decorView?.setSystemUiVisibility(it) }
            this.activity?.requestedOrientation = this.baseOrientation
            this.customViewCallback?.onCustomViewHidden()
            this.customViewCallback = null
        }

        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            super.onShowCustomView(view, callback)
            // A second show while one is active hides the current view and does not display the
            // new one.
            if (customView != null) {
                this.onHideCustomView()
            } else {
                // Retaining the fragment instance keeps it across the orientation change requested
                // below.
                this.fragment?.setRetainInstance(true)
                this.customView = view
                // Without a decor view the recorded baseline is 0, and 0 is what gets restored on
                // hide.
                this.baseSystemUiVisibility = this.decorView?.systemUiVisibility ?: 0
                this.baseOrientation = this.activity?.requestedOrientation ?: 0
                this.activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
                this.customViewCallback = callback
                this.decorView?.addView(this.customView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                // IMMERSIVE keeps the status and navigation bars hidden while the user interacts,
                // until they swipe from an edge.
                this.activity?.window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE)
            }
        }
    }

    /**
     * The nested clients are created in init while this is still null, so they only get a fragment
     * through this setter.
     */
    var fragment: QuaveroFragment? = null
    set(value) {
        field = value
        (this._webViewClient as? WebViewClient)?.fragment = value
        (this._webChromeClient as? WebChromeClient)?.fragment = value
    }

    var zoomable: Boolean = false
    set(value) {
        field = value
        settings.loadWithOverviewMode = this.zoomable
        settings.useWideViewPort = this.zoomable
        settings.setSupportZoom(this.zoomable)
        settings.builtInZoomControls = this.zoomable
    }

    /**
     * Settings are skipped in the layout editor, but the clients are still installed. Assigning
     * zoomable runs its setter, which applies the four zoom settings.
     */
    init {
        scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        if (!isInEditMode) {
            settings.javaScriptEnabled = true
            settings.setGeolocationEnabled(true)
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.savePassword = false
            settings.saveFormData = true
            settings.allowFileAccess = true
            settings.pluginState = android.webkit.WebSettings.PluginState.ON
            settings.setSupportMultipleWindows(false)
            settings.domStorageEnabled = true
            settings.displayZoomControls = false
            settings.setAppCacheEnabled(true)
            this.zoomable = false
        }
        // These calls go through the overrides below, which record the clients.
        this.webViewClient = WebViewClient(this.fragment)
        this.webChromeClient = WebChromeClient(this.fragment)
    }

    override fun setWebViewClient(client: android.webkit.WebViewClient) {
        super.setWebViewClient(client)
        this._webViewClient = client
    }

    override fun setWebChromeClient(client: android.webkit.WebChromeClient?) {
        super.setWebChromeClient(client)
        this._webChromeClient = client
    }

    fun loadHTMLWithTemplateUrl(data: String, templateUrl: String) {
        this.loadHTML(data, assets.fileContent(templateUrl))
    }

    /**
     * The template is a format string. With "<body>%s</body>" and "Hi", the loaded data is
     * "<body>Hi</body>". The asset base URL lets relative references resolve to bundled files.
     */
    fun loadHTML(html: String?, template: String? = null) {
        var data = html
        if (template != null && template.isNotEmpty()) {
            data = String.format(template, html)
        }
        loadDataWithBaseURL("file:///android_asset/", data.orEmpty(), "text/html", "UTF-8", "")
    }

    override fun loadDataWithBaseURL(baseUrl: String?, data: String, mimeType: String?, encoding: String?, historyUrl: String?) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
    }

    fun loadUrlWithTemplateUrl(assetFilePath: String?, templateUrl: String? = null) {
        // A null asset path falls back to the WebView's current url.
        this.loadUrlWithTemplate(assetFilePath ?: url!!, templateUrl?.let { assets.fileContent(it) })
    }

    fun loadUrlWithTemplate(assetFilePath: String, template: String? = null) {
        this.loadHTML(assets.fileContent(assetFilePath), template)
    }

    override fun loadUrl(url: String) {
        this.loadUrl(url!!, mapOf<String, String>())
    }

    override fun loadUrl(url: String, additionalHttpHeaders: MutableMap<String, String>) {
        this.loadUrl(url!!, additionalHttpHeaders!!, null, false)
    }

    fun loadUrl(url: String, additionalHttpHeaders: Map<String, String> = mutableMapOf<String, String>(), postData: String? = null, clearCache: Boolean = false) {
        val assetUrl: String
        if (!listOf("http", "https", "javascript","file").contains(Uri.parse(url).scheme)) {
            assetUrl = assets.fileUrl(url, true)
        } else { assetUrl = url }
        val headers = mutableMapOf<String, String>()
        // LOAD_NO_CACHE stays set for later loads because nothing here resets it.
        if (clearCache) {
            this.clearCache(true)
            settings.cacheMode = android.webkit.WebSettings.LOAD_NO_CACHE
            headers["Cache-Control"] = "no-cache"
        }
        headers.putAll(additionalHttpHeaders)
        // Short-circuiting means goBackOrForward runs, and may navigate, only when there is no
        // post data and no cache clearing. If it navigated, nothing new is loaded.
        if (!postData.isNullOrEmpty() || clearCache || !goBackOrForward(assetUrl)) {
            if (!postData.isNullOrEmpty()) {
                // A POST sends only the UTF-8 body, so the headers built above are not used for
                // it.
                super.postUrl(assetUrl, EncodingUtils.getBytes(postData, "UTF-8"))
            } else if (headers.isNotEmpty()) {
                super.loadUrl(assetUrl, headers)
            } else {
                super.loadUrl(assetUrl)
            }
        }
    }

    /**
     * The search runs from the current entry backward, so forward entries never match. A match on
     * the current entry returns false, which makes loadUrl reload it. For example, with current
     * index 3 and a match at 1, this calls goBackOrForward(-2).
     */
    fun goBackOrForward(url: String?): Boolean {
        val backForwardList = this.copyBackForwardList()
        for (currentIndex in backForwardList.currentIndex downTo 0) {
            val currentURL = backForwardList.getItemAtIndex(currentIndex).url
            if (TextUtils.equals(currentURL, url)) {
                if (currentIndex == backForwardList.currentIndex) return false
                this.goBackOrForward(currentIndex - backForwardList.getCurrentIndex())
                return true
            }
        }
        return false
    }
}
