/*
 * Shows a rotatable globe of destinations inside a WebView loaded from bundled assets, with zoom
 * and reset buttons on top and a hint line below. setDestinations builds a JSON payload of colours
 * and destination counts. pushData sends it to the page once the page has finished loading,
 * whichever of the two happens first. Taps on the globe come back through DestinationBridge and
 * reach onSelect only for keys from the latest list. release tears the WebView down, and flags
 * make any late callbacks do nothing.
 */
package com.ixvafen.travel.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.ixvafen.base.ui.R
import com.ixvafen.travel.data.TravelModels.DestinationCount
import java.io.ByteArrayInputStream
import org.json.JSONArray
import org.json.JSONObject

@SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
class RoadbookMapView(context: Context) : FrameLayout(context) {
    private val styler = LayoutFactory(context)
    private val unavailableView = styler.createText(
        "地球暂不可用，请使用下方目的地筛选",
        13f,
        large = true
    ).apply {
        gravity = Gravity.CENTER
        visibility = View.GONE
    }
    private val hintView = styler.createText(
        "拖动旋转 · 双指缩放 · 城市参考位置",
        11f,
        large = true
    ).apply {
        gravity = Gravity.CENTER
        minimumHeight = styler.dp(28)
    }
    private var globeView: WebView? = null
    /**
     * Set only after the globe page finishes loading. Until then, pushData and the control buttons
     * send nothing to the page.
     */
    private var globeReady = false
    private var destroyed = false
    /**
     * Holds the latest data so it can be sent again when the page becomes ready after
     * setDestinations was called.
     */
    private var payload = JSONObject()
    /**
     * The only keys the JavaScript bridge may pass on to onSelect.
     */
    private var destinations = emptySet<String>()
    private var onSelect: (String) -> Unit = {}

    init {
        minimumHeight = styler.dp(220)
        setBackgroundColor(styler.resolveColor(R.color.tx_background))
        try {
            val webView = object : WebView(context) {
                // Keep the parent from intercepting drags while the globe is being rotated.
                override fun onTouchEvent(event: MotionEvent): Boolean {
                    // Passes true for every action except UP and CANCEL, so the parent regains the
                    // gesture once the finger lifts.
                    parent?.requestDisallowInterceptTouchEvent(
                        event.actionMasked != MotionEvent.ACTION_UP &&
                            event.actionMasked != MotionEvent.ACTION_CANCEL
                    )
                    return super.onTouchEvent(event)
                }
            }.apply {
                setBackgroundColor(Color.TRANSPARENT)
                isVerticalScrollBarEnabled = false
                isHorizontalScrollBarEnabled = false
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = false
                settings.allowFileAccess = false
                settings.allowContentAccess = false
                settings.blockNetworkLoads = true
                settings.setSupportZoom(false)
                addJavascriptInterface(DestinationBridge(), "DestinationBridge")
                webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView?, url: String?) {
                        // Subresource loads are ignored; readiness is tied to the exact index URL.
                        if (!destroyed && url == "file:///android_asset/globe/index.html") {
                            globeReady = true
                            pushData()
                        }
                    }

                    // Only bundled globe assets are served; every other request gets an empty response.
                    override fun shouldInterceptRequest(
                        view: WebView?,
                        request: WebResourceRequest?
                    ): WebResourceResponse? {
                        val url = request?.url?.toString().orEmpty()
                        // Returning null lets the WebView load the asset itself. Any URL
                        // containing ".." is refused, so it cannot leave the globe folder.
                        if (url.startsWith("file:///android_asset/globe/") && ".." !in url) return null
                        return WebResourceResponse(
                            "text/plain",
                            "UTF-8",
                            ByteArrayInputStream(ByteArray(0))
                        )
                    }

                    // Returning true cancels every navigation, so the page can never be replaced.
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest?
                    ): Boolean = true

                    // The older String overload is still invoked on some API levels, so it is also
                    // blocked.
                    @Suppress("OVERRIDE_DEPRECATION")
                    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean = true
                }
            }
            globeView = webView
            addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
                // Placeholder only; onMeasure replaces it with the hint's measured height.
                bottomMargin = styler.dp(28)
            })
            // If building or loading the WebView throws, the catch leaves globeView null and shows
            // the fallback text instead.
            globeView?.loadUrl("file:///android_asset/globe/index.html")
        } catch (_: RuntimeException) {
            globeView = null
            unavailableView.visibility = View.VISIBLE
        }

        addView(unavailableView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val controls = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        // The list index is the argument passed to Globe.control, so reordering these entries
        // changes what each button does: 0 zooms in, 1 zooms out, 2 resets.
        listOf(
            "+" to "放大地球",
            "−" to "缩小地球",
            "↺" to "复位地球"
        ).forEachIndexed { index, (symbol, description) ->
            controls.addView(
                styler.createText(symbol, 23f, highlighted = true).apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23f)
                    includeFontPadding = false
                    gravity = Gravity.CENTER
                    contentDescription = description
                    isFocusable = true
                    setTextColor(styler.resolveColor(R.color.tx_primary))
                    background = styler.createRoundedBackground(R.color.tx_surface, 24)
                    setOnClickListener {
                        // Clicks before the page is ready are dropped rather than queued.
                        if (globeReady) globeView?.evaluateJavascript("window.Globe.control($index)", null)
                    }
                },
                LinearLayout.LayoutParams(styler.dp(48), styler.dp(48)).apply { bottomMargin = styler.dp(4) }
            )
        }
        addView(controls, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.TOP or Gravity.END
            topMargin = styler.dp(8)
            marginEnd = styler.dp(8)
        })
        addView(hintView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    fun setDestinations(
        items: List<DestinationCount>,
        selected: String,
        onSelect: (String) -> Unit
    ) {
        // Duplicate destination names collapse to a single allowed key.
        destinations = items.map { it.destination }.toSet()
        this.onSelect = onSelect
        val colors = JSONObject()
        listOf(
            "background" to R.color.tx_background,
            "ocean" to R.color.tx_globe_ocean,
            "land" to R.color.tx_globe_land,
            "border" to R.color.tx_globe_border,
            "primary" to R.color.tx_primary,
            "surface" to R.color.tx_surface,
            "text" to R.color.tx_text_primary
        ).forEach { (key, resourceId) ->
            colors.put(key, "#%06X".format(0xFFFFFF and styler.resolveColor(resourceId)))
        }
        // Replaced wholesale on each call. If the page is not ready, the payload waits here for
        // onPageFinished.
        payload = JSONObject()
            .put("selected", selected)
            .put("colors", colors)
            .put(
                "items",
                JSONArray().apply {
                    items.forEach { item ->
                        put(
                            JSONObject()
                                .put("key", item.destination)
                                .put("label", CityNameTranslator.translateCity(context, item.destination))
                                .put("count", item.count)
                        )
                    }
                }
            )
        pushData()
    }

    fun release() {
        // Flags are set first so that posted bridge callbacks and a late onPageFinished find the
        // view destroyed and do nothing.
        destroyed = true
        globeReady = false
        destinations = emptySet()
        onSelect = {}
        // The WebView is detached and its bridge removed before destroy. Calling release twice is
        // harmless because globeView becomes null.
        globeView?.let { webView ->
            removeView(webView)
            webView.stopLoading()
            webView.removeJavascriptInterface("DestinationBridge")
            webView.destroy()
        }
        globeView = null
    }

    private fun pushData() {
        if (!globeReady || destroyed) return
        // JSONObject's toString yields a JSON literal, which is inserted directly as the argument
        // to the JavaScript call.
        globeView?.evaluateJavascript("window.Globe.setData($payload)", null)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes the WebView's timers and rendering when the view returns to a window, pairing
        // with onPause below.
        globeView?.onResume()
    }

    override fun onDetachedFromWindow() {
        globeView?.onPause()
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The hint is measured with unconstrained height, so its natural height decides how much
        // of the bottom the globe leaves free.
        hintView.measure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        (globeView?.layoutParams as? LayoutParams)?.bottomMargin = hintView.measuredHeight
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    inner class DestinationBridge {
        @JavascriptInterface
        fun selectDestination(key: String) {
            post {
                // Keys not in the latest setDestinations list, or arriving after release, are
                // ignored.
                if (!destroyed && destinations.contains(key)) onSelect(key)
            }
        }

        @JavascriptInterface
        fun unavailable() {
            post {
                // The page reports that it cannot render, and the fallback text is shown over the
                // globe area.
                if (!destroyed) unavailableView.visibility = View.VISIBLE
            }
        }
    }
}
