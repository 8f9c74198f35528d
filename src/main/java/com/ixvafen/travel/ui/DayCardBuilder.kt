/*
 * Builds a day card and a header row. addDayCard gets lunar data from LunarDayFactory and turns it
 * into text with DayLabelFormatter. It then stacks a cover image, a scrim and a bottom-aligned
 * text overlay inside a MinHeightFrameLayout. That frame takes its height from its last child, so
 * the overlay must be added after the image and the scrim. createHeader pairs a greeting and title
 * column with an avatar that runs a callback when tapped.
 */
package com.ixvafen.travel.ui

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.ConfigurationCompat
import com.ixvafen.travel.R.drawable as DrawableIds
import com.ixvafen.travel.R.array as LayoutIds
import com.ixvafen.travel.R.string as StringIds
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.base.ui.R
import com.ixvafen.base.ui.components.AvatarUpdates
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

internal object DayCardBuilder {

    /**
     * Every text on the cover is set to opaque white with font padding off, so it can be read over
     * the scrim and the lines stack tightly.
     */
    internal fun createTextView(v: LayoutFactory, text: String, size: Float, bold: Boolean = false): TextView =
        v.createText(text, size, bold).apply { setTextColor(0xFFFFFFFF.toInt()); includeFontPadding = false }

    /**
     * date defaults to the current time, and both the greeting period and the shown day follow it
     * rather than the clock.
     */
    fun addDayCard(parent: LinearLayout, v: LayoutFactory, date: Calendar = Calendar.getInstance()) {
        val day = LunarDayFactory.buildDay(date)
        // The first configured locale formats the month and weekday names, and Locale.CHINA is
        // used when there is none.
        val locale = ConfigurationCompat.getLocales(v.context.resources.configuration).get(0) ?: Locale.CHINA
        val lunar = DayLabelFormatter.formatDayLabel(v.context, day)
        // Buckets the hour into an index for both string arrays: 12 gives 1 and 18 gives 3, and
        // hours 0 to 4 also give 3, so each array needs at least four entries.
        val period = when (date.get(Calendar.HOUR_OF_DAY)) {
            in 5..10  -> 0
            in 11..13 -> 1
            in 14..17 -> 2
            else      -> 3
        }
        val greetings = v.context.resources.getStringArray(LayoutIds.secondaryLayout)
        val subs = v.context.resources.getStringArray(LayoutIds.primaryLayout)
        val card = v.createColumn().apply { background = v.createBackground(radius = 14); clipToOutline = true }
        val coverHost = MinHeightFrameLayout(v.context)
        // The cover is never shorter than 176 dp, and a taller overlay makes the card grow.
        coverHost.minimumHeight = v.dp(176)
        coverHost.addView(ImageView(v.context).apply { setImageResource(DrawableIds.placeholderCover); scaleType = ImageView.ScaleType.CENTER_CROP; importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        coverHost.addView(View(v.context).apply { background = CardScrimProvider.scrimDrawable() }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        val overlay = v.createColumn(16).apply {
            addView(createTextView(v, greetings[period], 12f))
            v.addSpacer(this, 4)
            addView(createTextView(v, v.context.getString(StringIds.dayCardTitle), 22f, true))
            v.addSpacer(this, 3)
            addView(createTextView(v, subs[period], 12f))
            v.addSpacer(this, 12)
            addView(v.createRow().apply {
                gravity = Gravity.BOTTOM
                addView(createTextView(v, date.get(Calendar.DAY_OF_MONTH).toString(), 32f, true), LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { marginEnd = v.dp(16) })
                addView(v.createColumn().apply {
                    // Both formatters use the calendar's time zone, so the month and weekday agree
                    // with the day number read from date.get.
                    addView(createTextView(v, SimpleDateFormat("MMM", locale).apply { timeZone = date.timeZone }.format(date.time) + " · " + SimpleDateFormat("EEEE", locale).apply { timeZone = date.timeZone }.format(date.time), 12f, true))
                    v.addSpacer(this, 3)
                    addView(createTextView(v, lunar, 12f))
                }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            })
        }
        // Bottom gravity keeps the text at the foot of the cover when the minimum height is larger
        // than the overlay.
        coverHost.addView(overlay, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        card.addView(coverHost, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        parent.addView(card)
    }

    fun greeting(date: Calendar): String = when (date.get(Calendar.HOUR_OF_DAY)) {
        in 5..10  -> "早安"
        in 11..13 -> "午安"
        in 14..17 -> "下午好"
        else      -> "晚上好"
    }

    /**
     * profile runs on each tap of the avatar host, and the title column takes all the width left
     * beside the 48 dp avatar slot.
     */
    fun createHeader(v: LayoutFactory, name: String, date: Calendar, profile: () -> Unit): LinearLayout {
        val header = v.createRow()
        header.setPadding(v.dp(16), v.dp(6), v.dp(16), v.dp(4))
        val titles = v.createColumn()
        val greetingView = v.createText(greeting(date) + "，" + name, 12f, secondary = true)
        greetingView.includeFontPadding = false
        greetingView.maxLines = 1
        greetingView.ellipsize = TextUtils.TruncateAt.END
        greetingView.translationY = v.dp(3) / 2f
        titles.addView(greetingView)
        v.addSpacer(titles, 3)
        val titleView = v.createText("发现同路人", 20f, true)
        titleView.includeFontPadding = false
        titles.addView(titleView)
        header.addView(titles, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        val avatarHost = FrameLayout(v.context)
        avatarHost.contentDescription = "打开个人中心"
        avatarHost.isFocusable = true
        avatarHost.setOnClickListener { profile() }
        val avatar = ImageView(v.context)
        avatar.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        avatar.background = v.createBackground(R.color.tx_surface_selected, 18)
        avatar.clipToOutline = true
        avatar.scaleType = ImageView.ScaleType.CENTER_CROP
        // With a non-empty uid the avatar is passed to AvatarUpdates; otherwise a system icon
        // tinted with the primary colour is shown.
        val uid = KbxxConfig.getInstance().getUid()
        if (!uid.isNullOrEmpty()) {
            AvatarUpdates.show(avatar, uid, 1)
        } else {
            avatar.setImageResource(android.R.drawable.ic_menu_myplaces)
            avatar.setColorFilter(v.color(R.color.tx_primary))
        }
        // The 36 dp image sits at the end of a 48 dp touch target, centred vertically.
        avatarHost.addView(avatar, FrameLayout.LayoutParams(v.dp(36), v.dp(36), Gravity.END or Gravity.CENTER_VERTICAL))
        header.addView(avatarHost, LinearLayout.LayoutParams(v.dp(48), v.dp(48)))
        return header
    }

    class MinHeightFrameLayout(context: Context) : FrameLayout(context) {
        // Sizes itself to the last child (the overlay), but never below the minimum height.
        public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val overlay = getChildAt(childCount - 1)
            measureChildWithMargins(overlay, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0)
            val childHeight = paddingTop + overlay.measuredHeight + paddingBottom
            // resolveSize caps the chosen height at the parent's limit, and the frame is then
            // measured at exactly that height. For example, a 150 px overlay with no padding and a
            // 352 px minimum gives 352 px.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(View.resolveSize(maxOf(minimumHeight, childHeight), heightMeasureSpec), MeasureSpec.EXACTLY))
        }
    }

}
