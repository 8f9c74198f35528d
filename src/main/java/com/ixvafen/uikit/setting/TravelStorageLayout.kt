/*
 * Builds the storage settings screen from a StorageCleanViewModel.State. Each bind call drops
 * every child and rebuilds three parts: an overview card with a donut chart and legend, a card of
 * cleanable categories with clear buttons and share bars, and a card of retained categories. A tap
 * on an enabled clear button passes that row's category to the clear lambda given to the
 * constructor. StorageRow and StorageLegendChart measure their text widths once, then switch
 * between horizontal and vertical arrangement in onMeasure. DonutChartView and ShareBarView draw
 * their proportions straight onto the canvas.
 */
package com.ixvafen.uikit.setting

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.text.format.Formatter
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat
import com.ixvafen.kongbai.R
import com.ixvafen.travel.ui.ShadowDrawable
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/**
 * The clear lambda only receives the tapped row's category; within this class a tap invokes it and
 * nothing else.
 */
class TravelStorageLayout(context: Context, private val clear: (StorageCategory) -> Unit) :
    LinearLayout(context) {
    /**
     * Turning off clipping lets children draw outside their own bounds, so content in the wrapped
     * overview card is not cut at its edges.
     */
    init {
        orientation = VERTICAL
        clipChildren = false
        clipToPadding = false
    }

    /**
     * Status captions go first, in a fixed order: busy, failed, then the clear result. A clear
     * result shows "requested" first; otherwise any skipped count above zero picks the partial
     * message, and zero picks the cleared message.
     */
    fun bind(state: StorageCleanViewModel.State) {
        removeAllViews()
        if (state.isBusy) addCaption(R.string.tx_storage_loading)
        if (state.isFailed) addCaption(R.string.tx_storage_failed)
        state.clearResult?.let {
            addCaption(if (it.requested) R.string.tx_storage_requested else if (it.skipped > 0) R.string.tx_storage_partial_clear else R.string.tx_storage_cleared)
        }
        // With no snapshot, the status captions are all that remain after removeAllViews.
        val snapshot = state.snapshot ?: return
        // The figures are clamped so the chart parts never go negative. For example, total 100,
        // available 130 and appBytes 20 give available 100, used 0 and app 0. Total 100, available
        // 40 and appBytes 80 give used 60, app 60 and an "other" part of 0.
        val total = snapshot.total.coerceAtLeast(0L)
        val available = snapshot.available.coerceIn(0L, total)
        val used = total - available
        val app = snapshot.appBytes.coerceIn(0L, used)
        // The color order matches the value order passed to DonutChartView and the legend row
        // index used for each swatch, so index 0 is app, 1 is other and 2 is free.
        val realDonutColors = listOf(R.color.tx_primary, R.color.tx_storage_other, R.color.tx_storage_free)
        // 总览
        val cardWrap = FrameLayout(context).apply {
            clipChildren = false
            clipToPadding = false
            background = ShadowDrawable(
                context,
                16f,
                12f,
                6f,
                shadowColor = R.color.tx_settings_hub_shadow
            )
        }
        val card = createCard().apply {
            tag = "storage_overview"
            // translationY moves the title down 3dp when drawn without changing the layout height.
            addView(createTextFromRes(R.string.tx_storage_overview, 14.4f, bold = true).apply {
                tag = "storage_overview_title"; translationY = dp(3).toFloat()
            })
            val chartHost = FrameLayout(context).apply { tag = "storage_chart" }
            // The chart gets values app, used minus app, and available, which together add up to
            // total after the clamping above.
            chartHost.addView(
                DonutChartView(chartHost.context, listOf(app, used - app, available), realDonutColors),
                FrameLayout.LayoutParams(
                    -1,
                    -1
                )
            )
            val center = LinearLayout(chartHost.context).apply {
                orientation = VERTICAL; gravity = Gravity.CENTER; addView(
                    createTextFromRes(R.string.tx_storage_used, 12f, bold = true, secondary = true)
                        .apply { gravity = Gravity.CENTER })
                addView(
                    createText(formatSize(used), 18f, bold = true).apply {
                        tag = "storage_used"; gravity = Gravity.CENTER
                    },
                    LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(8) }
                )
            }
            // The 26dp inset on each side is wider than the 18dp ring stroke, so long size text
            // wraps inside the ring instead of running over it.
            chartHost.addView(
                center,
                FrameLayout.LayoutParams(
                    -1,
                    -2,
                    Gravity.CENTER
                ).apply { marginStart = dp(26); marginEnd = dp(26) })
            val legendRows = listOf(
                R.string.tx_storage_app to app,
                R.string.tx_storage_other to used - app,
                R.string.tx_storage_free to available
            )
            val legend = LinearLayout(context).apply {
                tag = "storage_legend"; orientation = VERTICAL
                // Each row is built as swatch, label, percent, in that order. StorageLegendChart
                // reads children 1 and 2 by position to measure the legend, so reordering these
                // breaks that measurement.
                legendRows.forEachIndexed { index, (title, bytes) ->
                    addView(LinearLayout(context).apply {
                        gravity = Gravity.CENTER_VERTICAL; setPadding(0, dp(5), 0, dp(5))
                        addView(View(context).apply {
                            background = createSwatch(realDonutColors[index], 5)
                        }, LinearLayout.LayoutParams(dp(10), dp(10)).apply { marginEnd = dp(8) })
                        addView(
                            createText(context.getString(title), 12f, bold = true, secondary = true),
                            LinearLayout.LayoutParams(0, -2, 1f)
                        )
                        // Percentages use the first configured locale, or the default locale if
                        // none is set. For example, 30 bytes of a total of 120 gives 0.25, shown
                        // as "25%" in an English locale. A total of 0 shows a dash instead of
                        // dividing by zero.
                        addView(
                            createText(
                                if (total == 0L) "—" else NumberFormat.getPercentInstance(
                                    ConfigurationCompat.getLocales(resources.configuration)[0] ?: Locale.getDefault()
                                ).format(bytes.toDouble() / total), 12f, bold = true, secondary = true
                            )
                                .apply { tag = "storage_percent_$index" },
                            LinearLayout.LayoutParams(-2, -2).apply { marginStart = dp(8) })
                        // The row's description joins the label and the formatted size; the
                        // percent text is not part of it.
                        contentDescription = context.getString(title) + " " + formatSize(bytes)
                    })
                }
            }
            // The legend rows must already exist here, because StorageLegendChart measures their
            // text in its constructor.
            val donutChart = StorageLegendChart(context, chartHost, legend)
            addView(
                donutChart,
                LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(19); bottomMargin = dp(16) })
            addView(createText(context.getString(R.string.tx_storage_volume_available, formatSize(total), formatSize(available)), 12f, secondary = true)
                .apply { tag = "storage_volume"; minimumHeight = dp(16) })
            if (snapshot.estimated) addView(
                createTextFromRes(
                    R.string.tx_storage_estimate,
                    12f,
                    secondary = true
                )
            )
        }
        cardWrap.addView(card, FrameLayout.LayoutParams(-1, -2))
        addView(cardWrap)
        // 可清理
        addSectionHeader(R.string.tx_storage_cleanable)
        // Categories whose ordinal is at or before WEB count as cleanable. Every later category
        // appears in the retained card instead, so the enum's order decides which section a
        // category lands in.
        val cleanable = snapshot.entries.filter { it.category.ordinal <= StorageCategory.WEB.ordinal }
        // Null sizes count as 0 and negative sizes are clamped to 0. The sum is a Double so the
        // share division below is floating point.
        val cleanableTotal = cleanable.sumOf { (it.bytes ?: 0L).coerceAtLeast(0L).toDouble() }
        val cleanGroup = createCard(14, 12).apply { tag = "storage_cache_group" }
        cleanable.forEachIndexed { index, entry ->
            if (index > 0) cleanGroup.addView(createDivider(), LinearLayout.LayoutParams(-1, dp(1)).apply { topMargin = dp(12); bottomMargin = dp(12) })
            // A row counts as empty only when its size is exactly 0 and not partial. An unknown
            // (null) size is never treated as empty.
            val zero = entry.bytes == 0L && !entry.partial
            // The button is enabled only if the entry is clearable, nothing is busy and the row is
            // not empty.
            val clearButton = createActionButton(
                R.string.tx_storage_clear,
                entry.clearable && !state.isBusy && !zero
            ) { clear(entry.category) }
                .apply {
                    tag = "storage_clear_${entry.category}"; contentDescription = context.getString(
                    R.string.tx_storage_confirm_title,
                    context.getString(categoryLabelRes(entry.category))
                )
                    // The button is hidden before StorageRow is built, because StorageRow reads
                    // visibility in its constructor and leaves GONE children out of the width it
                    // needs.
                    if (zero) visibility = View.GONE
                }
            cleanGroup.addView(StorageRow(cleanGroup.context,
                createTextFromRes(categoryLabelRes(entry.category), 15.2f, bold = true)
                    .apply { tag = "storage_label_${entry.category}"; setPadding(0, dp(3), 0, 0) },
                createText(entry.bytes?.let(::formatSize) ?: "—", 13f, bold = true, secondary = true),
                clearButton).apply { tag = "storage_row_${entry.category}" })
            cleanGroup.addView(createTextFromRes(categoryDetailRes(entry.category), 11.35f, secondary = true)
                .apply { tag = "storage_detail_${entry.category}"; setLineSpacing(dp(4).toFloat(), 1f) }, LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(6) })
            // An unknown size shows a dash in the row plus an explanatory caption, and gets no
            // share bar.
            if (entry.bytes == null) cleanGroup.addView(createTextFromRes(R.string.tx_storage_unknown, 12f, secondary = true))
            if (entry.partial) cleanGroup.addView(createTextFromRes(R.string.tx_storage_partial, 12f, secondary = true))
            entry.bytes?.let {
                // Shares are relative to the cleanable total, not to device storage. For example,
                // two entries of 300 and 100 bytes get bars filled to 0.75 and 0.25.
                val fraction = if (cleanableTotal > 0) it.coerceAtLeast(0L).toDouble() / cleanableTotal else 0.0
                // AVATARS bars use the "other" color; all other categories use the primary color.
                cleanGroup.addView(ShareBarView(cleanGroup.context, fraction, if (entry.category == StorageCategory.AVATARS) R.color.tx_storage_other else R.color.tx_primary).apply { tag="storage_share_${entry.category}" }, LinearLayout.LayoutParams(-1, dp(8)).apply { topMargin = dp(10) })
            }
        }
        cleanGroup.addView(createTextFromRes(R.string.tx_storage_shares, 11f, secondary = true), LinearLayout.LayoutParams(-1,-2).apply{ topMargin=dp(16) })
        addView(cleanGroup)
        // 保留
        addSectionHeader(R.string.tx_storage_retained)
        addView(createCard(14).apply {
            tag = "storage_retained_group"
            // Retained entries have no buttons or share bars. An unknown size shows the unknown
            // text in place of the size rather than a dash.
            snapshot.entries.filter { it.category.ordinal > StorageCategory.WEB.ordinal }
                .forEachIndexed { index, entry ->
                    if (index > 0) addView(
                        createDivider(),
                        LinearLayout.LayoutParams(-1, dp(1)).apply { topMargin = dp(16); bottomMargin = dp(16) })
                    addView(createTextFromRes(categoryLabelRes(entry.category), 14.4f, bold = true))
                    addView(
                        createText(
                            entry.bytes?.let(::formatSize) ?: context.getString(R.string.tx_storage_unknown),
                            16f,
                            bold = true
                        )
                    )
                    addView(createTextFromRes(categoryDetailRes(entry.category), 12f, secondary = true))
                    if (entry.partial) addView(createTextFromRes(R.string.tx_storage_partial, 12f, secondary = true))
                }
        })
        // The note caption is always last, after both cards.
        addCaption(R.string.tx_storage_note)
    }

    /**
     * 根据实际可用内容宽度选择排序方案。
     *
     * 标题、大小和按钮量出来的宽度放得下时排成一行；放不下时使用纵向阅读顺序（标题 → 大小 → 按钮）。
     */
    private inner class StorageRow(
        context: Context,
        title: TextView,
        amount: TextView,
        action: Button
    ) : LinearLayout(context) {
        /**
         * Computed once in init from the children's text at that moment. Later text changes do not
         * update it.
         */
        private val requiredWidth: Double
        /**
         * Horizontal layout: the title takes width 0 with weight 1 and fills the leftover space.
         * The amount and the button wrap their content, each with an 8dp start margin.
         */
        private val horizontalParams = Array(3) { index ->
            LayoutParams(
                if (index == 0) 0 else LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                if (index == 0) 1f else 0f
            ).apply {
                if (index > 0) {
                    marginStart = dp(8)
                }
            }
        }

        /**
         * Vertical layout: every child fills the width, and children after the first get an 8dp
         * top margin.
         */
        private val verticalParams = Array(3) { index ->
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                if (index > 0) {
                    topMargin = dp(8)
                }
            }
        }

        /**
         * Marks that layout params have been applied at least once. Until then onMeasure always
         * applies them, even if the orientation value already matches.
         */
        private var stacked = false

        init {
            gravity = Gravity.CENTER_VERTICAL
            addView(title)
            addView(amount)
            addView(action)
            // Each visible child counts as the larger of its minimum width and its measured text
            // plus horizontal padding. The casts hold because Button is a TextView. The extra 24dp
            // covers the two 8dp margins plus some slack.
            requiredWidth = (0 until childCount).sumOf {
                val view = getChildAt(it) as TextView
                if (view.visibility == GONE) 0.0 else max(
                    view.minimumWidth.toDouble(),
                    (view.paint.measureText(view.text.toString()) + view.paddingLeft + view.paddingRight).toDouble()
                )
            } + dp(24).toDouble()
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val availableWidth = MeasureSpec.getSize(widthMeasureSpec).toDouble()
            // A width spec of 0, as from an unspecified measure, is always less than
            // requiredWidth, so the row stacks vertically.
            val desiredOrientation = if (requiredWidth <= availableWidth) HORIZONTAL else VERTICAL
            // Params are reassigned only when the orientation changes, because setting layout
            // params requests a new layout. Doing it on every measure would keep requesting
            // layouts.
            if (!stacked || orientation != desiredOrientation) {
                orientation = desiredOrientation
                for (index in 0 until childCount) {
                    getChildAt(index).layoutParams =
                        if (desiredOrientation == HORIZONTAL) horizontalParams[index] else verticalParams[index]
                }
                stacked = true
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    private fun addSectionHeader(text: Int) =
        addView(createTextFromRes(text, 12f, bold = true, secondary = true),
            LinearLayout.LayoutParams(-1, -2).apply { topMargin=dp(18); bottomMargin=dp(11); marginStart = dp(4) })

    private fun addCaption(text: Int) =
        addView(createTextFromRes(text, 12f, secondary = true), LinearLayout.LayoutParams(-1,-2).apply{ topMargin=dp(12); bottomMargin=dp(12) })

    /**
     * Vertical padding defaults to the horizontal value, so createCard(14) pads 14dp on all sides.
     */
    private fun createCard(
        horizontal: Int = 16,
        vertical: Int = horizontal
    ) = LinearLayout(context).apply {
        orientation = VERTICAL; setPadding(dp(horizontal), dp(vertical), dp(horizontal), dp(vertical))
        background = createSwatch(R.color.tx_surface).apply {
            setStroke(
                dp(1),
                colorOf(R.color.tx_outline)
            )
        }
    }
    private fun createDivider() = View(context).apply { setBackgroundColor(colorOf(R.color.tx_outline)) }
    private fun createActionButton(text: Int, enabled: Boolean, click: () -> Unit) = Button(context).apply {
        setText(text); textSize = 14.4f; typeface = Typeface.create("sans-serif", Typeface.BOLD); isAllCaps = false; minimumHeight = dp(48); minHeight = dp(48); minimumWidth = dp(48); minWidth = dp(48); setEnabled(enabled); setPadding(dp(8), 0, dp(8), 0)
        // Enabled buttons use the clear-action color; disabled ones use the secondary text color.
        setTextColor(ColorStateList(arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf()), intArrayOf(colorOf(R.color.tx_storage_clear_action), colorOf(R.color.tx_text_secondary))))
        // The swatch is the ripple mask, not content, so it only shapes the ripple into a rounded
        // rectangle and is not drawn at rest.
        background = RippleDrawable(ColorStateList.valueOf(colorOf(R.color.tx_ripple)), null, createSwatch(R.color.tx_surface_selected))
        // Removing the state list animator drops Button's default press elevation animation.
        stateListAnimator = null
        setOnClickListener { if (isEnabled) click() }
    }
    /**
     * The radius is in dp, 16 by default. Legend swatches pass 5 to get small rounded squares.
     */
    private fun createSwatch(color: Int, radius: Int = 16) =
        GradientDrawable().apply { setColor(colorOf(color)); cornerRadius = dp(radius).toFloat() }

    /**
     * The when has no else branch, so every StorageCategory constant must map to a detail string
     * or this will not compile.
     */
    private fun categoryDetailRes(category: StorageCategory) = when (category) {
        StorageCategory.VIDEOS -> R.string.tx_storage_videos_detail
        StorageCategory.IMAGES -> R.string.tx_storage_images_detail
        StorageCategory.AVATARS -> R.string.tx_storage_avatars_detail
        StorageCategory.NETWORK -> R.string.tx_storage_network_detail
        StorageCategory.WEB -> R.string.tx_storage_web_detail
        StorageCategory.TEMPORARY -> R.string.tx_storage_temporary_detail
        StorageCategory.DATABASES -> R.string.tx_storage_databases_detail
        StorageCategory.FILES -> R.string.tx_storage_files_detail
    }

    /**
     * Negative values are clamped to 0 before formatting, so a size can never display as negative.
     */
    private fun formatSize(value: Long) = Formatter.formatFileSize(context, value.coerceAtLeast(0L))
    private fun colorOf(id: Int) = ContextCompat.getColor(context, id)
    private fun createTextFromRes(
        id: Int,
        sp: Float,
        bold: Boolean = false,
        secondary: Boolean = false
    ) = createText(context.getString(id), sp, bold, secondary)

    /**
     * Extra font padding is off and 3dp of extra line spacing is added. On API 28 and later,
     * fallback line spacing is also off, so glyphs from fallback fonts do not make lines taller.
     */
    private fun createText(
        text: String,
        sp: Float,
        bold: Boolean = false,
        secondary: Boolean = false
    ): TextView =
        TextView(context).apply {
            this.text = text; textSize = sp; includeFontPadding = false; setTextColor(
                colorOf(if (secondary) R.color.tx_text_secondary else R.color.tx_text_primary)
            ); setLineSpacing(dp(3).toFloat(), 1f); typeface =
                Typeface.create("sans-serif", if (bold) Typeface.BOLD else Typeface.NORMAL)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) isFallbackLineSpacing = false
        }

    /**
     * A nested class rather than inner, so it has no access to colorOf or dp and resolves colors
     * and density itself.
     */
    private class DonutChartView(
        context: Context,
        private val values: List<Long>,
        private val colors: List<Int>
    ) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND; strokeWidth =
                18 * resources.displayMetrics.density
        }
        private val rect = RectF()
        /**
         * The total is summed once from the values given at construction; the chart redraws only
         * those values.
         */
        private val total = values.sumOf { it.toDouble() }

        init {
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        }

        override fun onDraw(canvas: Canvas) {
            // The stroke is centred on the oval, so taking its width from the shorter side keeps
            // the ring inside the view. For example, a 300 by 200 view at density 2 has a 36px
            // stroke and a radius of (200 - 36) / 2 = 82.
            val radius = (min(width, height) - paint.strokeWidth) / 2f
            rect.set(
                width / 2f - radius,
                height / 2f - radius,
                width / 2f + radius,
                height / 2f + radius
            )
            // With nothing to show, a full outline ring is drawn instead of dividing by zero.
            if (total <= 0.0) {
                paint.color = ContextCompat.getColor(context, R.color.tx_outline)
                canvas.drawOval(rect, paint); return
            }
            // Arcs start at -90 degrees, the top, and run clockwise in value order. For example,
            // values 20, 30 and 50 sweep 72, 108 and 180 degrees.
            var start = -90f
            values.indices.forEach { index ->
                val sweep = (values[index] / total * 360).toFloat()
                paint.color = ContextCompat.getColor(context, colors[index])
                canvas.drawArc(rect, start, sweep, false, paint); start += sweep
            }
        }
    }

    /**
     * 用原生绘制的轻量比例条来呈现“占比”，不参与无障碍朗读。
     */
    private inner class ShareBarView(
        context: Context,
        private val fraction: Double,
        private val colorRes: Int
    ) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        init {
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        }

        /**
         * The track fills the whole view and the fill is drawn over it from the left. A corner
         * radius of half the height gives both shapes rounded ends.
         */
        override fun onDraw(canvas: Canvas) {
            paint.color = colorOf(R.color.tx_storage_bar_track)
            canvas.drawRoundRect(
                0f,
                0f,
                width.toFloat(),
                height.toFloat(),
                height / 2f,
                height / 2f,
                paint
            )
            paint.color = colorOf(colorRes)
            // The fraction is clamped to 0 through 1, so the fill never reaches past the track.
            canvas.drawRoundRect(
                0f,
                0f,
                (width * fraction.coerceIn(
                    0.0,
                    1.0
                )).toFloat(),
                height.toFloat(),
                height / 2f,
                height / 2f,
                paint
            )
        }
    }

    /**
     * Rounds half up. For example, dp(8) at density 2.625 gives 8 × 2.625 + 0.5 = 21.5, truncated
     * to 21.
     */
    private fun View.dp(v:Int)= (v*resources.displayMetrics.density+.5f).toInt()

    /**
     * 将饼图与图例作为同一个可视化区域处理。水平空间足够时饼图位于图例左侧；
     * 空间不足时自动改为“上图下表”。
     */
    private inner class StorageLegendChart(
        context: Context,
        private val chart: View,
        private val legend: LinearLayout
    ) : LinearLayout(context) {
        // The widest legend row is its label plus percent text plus 26dp, which matches the 10dp
        // swatch and the two 8dp margins set in bind. This relies on that row child order.
        private val legendWidth = (0 until legend.childCount).maxOfOrNull {
            val row = legend.getChildAt(it) as LinearLayout
            val label = row.getChildAt(1) as TextView
            val percent = row.getChildAt(2) as TextView
            label.paint.measureText(label.text.toString()) + percent.paint.measureText(percent.text.toString()) + dp(26)
        } ?: 0f
        private val chartParams = LayoutParams(0, 0).apply { gravity = Gravity.CENTER_HORIZONTAL }
        private val legendParamsWide = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = dp(16) }
        private val legendParamsStacked = LayoutParams(-1, -2).apply { topMargin = dp(12) }
        private var orientationApplied = false

        init {
            gravity = Gravity.CENTER_VERTICAL
            addView(chart)
            addView(legend)
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            // The chart is 168dp, or 208dp when the font scale is above 1.2, and never wider than
            // the available width.
            val chartSize = min(dp(if (resources.configuration.fontScale > 1.2f) 208 else 168), width)
            // Side by side is used only if the 16dp legend margin, the chart and the widest legend
            // row fit. For example, at density 1 with a 360 width, a 168 chart and a 120 legend
            // need 304, so the layout is horizontal.
            val desiredOrientation = if (dp(16) + chartSize + legendWidth <= width) HORIZONTAL else VERTICAL
            // The chart's params object is reused and reassigned only when its size changes, which
            // avoids repeated layout requests from inside measure.
            if (!orientationApplied || chartParams.width != chartSize) {
                chartParams.width = chartSize
                chartParams.height = chartSize
                chart.layoutParams = chartParams
            }
            if (!orientationApplied || orientation != desiredOrientation) {
                orientation = desiredOrientation
                // The wide params give the legend the leftover width with a 16dp start margin. The
                // stacked params make it full width, 12dp below the chart.
                legend.layoutParams = if (desiredOrientation == HORIZONTAL) legendParamsWide else legendParamsStacked
                orientationApplied = true
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    companion object {
        /**
         * The companion has no outer instance, so it cannot use the member View.dp and needs its
         * own converter with the same rounding.
         */
        private fun FrameLayout.dpOf(value: Int) = (value * resources.displayMetrics.density + 0.5f).toInt()

        /**
         * Requires the built header to contain views tagged settings_title, settings_subtitle and
         * settings_back, and requires the title's parent to use FrameLayout.LayoutParams. The
         * casts and property calls below depend on both.
         */
        fun create(context: Context, back: () -> Unit, refresh: () -> Unit): FrameLayout {
            val header = SettingsHeaderBuilder.createHeader(context, R.string.tx_storage_title, R.string.tx_storage_subtitle, back)
            header.findViewWithTag<TextView>("settings_title").apply {
                textSize = 20f
                typeface = Typeface.create("sans-serif", Typeface.BOLD)
            }
            header.findViewWithTag<TextView>("settings_subtitle").setPadding(0, header.dpOf(3), 0, 0)
            ((header.findViewWithTag<TextView>("settings_title").parent as View).layoutParams as FrameLayout.LayoutParams).apply {
                marginStart = header.dpOf(52)
                marginEnd = header.dpOf(52)
            }
            val backButton = header.findViewWithTag<ImageButton>("settings_back")
            backButton.translationX = header.dpOf(4).toFloat()
            backButton.setPadding(header.dpOf(12), header.dpOf(10), header.dpOf(12), header.dpOf(14))
            val refreshButton = ImageButton(context).apply {
                tag = "storage_refresh"
                contentDescription = context.getString(R.string.tx_storage_refresh)
                setImageResource(R.drawable.tx_blacklist_refresh)
                imageTintList = ContextCompat.getColorStateList(context, R.color.tx_button_secondary_text)
                // The white oval is the ripple mask, so the touch ripple is clipped to a circle
                // and the oval's color itself is not shown.
                background = RippleDrawable(
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.tx_ripple)),
                    null,
                    GradientDrawable().apply {
                        shape = GradientDrawable.OVAL; setColor(Color.WHITE)
                    })
                setPadding(
                    header.dpOf(12),
                    header.dpOf(14),
                    header.dpOf(12),
                    header.dpOf(10)
                )
                setOnClickListener { if (isEnabled) refresh() }
            }
            header.addView(refreshButton, FrameLayout.LayoutParams(header.dpOf(48), header.dpOf(48), Gravity.END or Gravity.CENTER_VERTICAL).apply { marginEnd = header.dpOf(4) })
            return header
        }

        /**
         * Like categoryDetailRes, this when has no else branch, so every category needs a label.
         * It sits in the companion so it can be called without an instance.
         */
        fun categoryLabelRes(category: StorageCategory) = when (category) {
            StorageCategory.VIDEOS -> R.string.tx_storage_videos
            StorageCategory.IMAGES -> R.string.tx_storage_images
            StorageCategory.AVATARS -> R.string.tx_storage_avatars
            StorageCategory.NETWORK -> R.string.tx_storage_network
            StorageCategory.WEB -> R.string.tx_storage_web
            StorageCategory.TEMPORARY -> R.string.tx_storage_temporary
            StorageCategory.DATABASES -> R.string.tx_storage_databases
            StorageCategory.FILES -> R.string.tx_storage_files
        }
    }
}
