/*
 * Renders one card into itself and rebuilds all children on each bind. The children are a header
 * with the card kind and a dismiss ×, then a title, an optional weather line or message, and an
 * action link. For a weather card with a place, it starts a weather request through ApiCaller and
 * keeps the Call, so the next bind or detaching from the window can cancel it. Children carry tags
 * so other code can find them.
 */
package com.ixvafen.uikit.shell

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.travel.shell.Place
import com.ixvafen.kongbai.R
import com.ixvafen.travel.data.ApiCaller
import retrofit2.Call
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Shows a TravelTopCard: the kind, then today's date (calendar), the place with its temperature or failure text as
 * fetched (weather) or the title and message (text); an action (tag "card_action") and a dismiss control (tag "card_dismiss").
 */
class TravelTopCardView(context: Context) : LinearLayout(context) {
    /** The weather reading in flight, cancelled on the next bind and on detach (a cancelled call reports nothing). */
    private var reading: Call<*>? = null

    init {
        orientation = VERTICAL
        val density = resources.displayMetrics.density
        val pad = (14 * density).toInt()
        setPadding(pad, pad, pad, pad)
        background = GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, R.color.tx_surface_selected))
            cornerRadius = 16 * density
        }
    }

    fun bind(card: TravelTopCard, onAction: () -> Unit, onDismiss: () -> Unit) {
        reading?.cancel()
        removeAllViews()
        // Any type other than weather or text is drawn as the calendar card.
        val kind = when (card.type) {
            "weather" -> R.string.tx_card_weather
            "text" -> R.string.tx_card_text
            else -> R.string.tx_card_calendar
        }
        // A weather card with no place gets a prompt to choose a city as its title. The calendar
        // title is today's month, day and weekday, formatted for the Chinese locale.
        val title = when (card.type) {
            "weather" -> card.place?.label() ?: context.getString(R.string.tx_card_choose_city)
            "text" -> card.title
            else -> SimpleDateFormat("M月d日 EEEE", Locale.CHINA).format(Date())
        }
        val head = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        // -2 is WRAP_CONTENT. Zero width with weight 1 lets the kind label fill the row and push
        // the × to the end.
        head.addView(text(context.getString(kind), 12f, R.color.tx_text_secondary, "card_kind"), LayoutParams(0, -2, 1f))
        head.addView(text("×", 18f, R.color.tx_text_secondary, "card_dismiss").apply {
            contentDescription = context.getString(R.string.tx_card_dismiss)
            setOnClickListener { onDismiss() }
        })
        addView(head)
        // A blank title adds no title line, so a text card that has only a message starts directly
        // with that message.
        if (title.isNotBlank()) addView(text(title, 16f, R.color.tx_text_primary, "card_title").apply { setTypeface(typeface, Typeface.BOLD) })
        if (card.type == "weather" && card.place != null) showReading(card.place)
        if (card.type == "text" && card.message.isNotBlank()) addView(text(card.message, 14f, R.color.tx_text_primary, "card_message"))
        // Full width (-1, MATCH_PARENT) combined with END gravity right-aligns the action text.
        addView(text(context.getString(R.string.tx_card_action), 14f, R.color.tx_primary, "card_action").apply {
            gravity = Gravity.END
            setOnClickListener { onAction() }
        }, LayoutParams(-1, -2))
    }

    /** A line under the city: the temperature ("23°"), the failure's text, or nothing for a missing reading. */
    private fun showReading(place: Place) {
        // The line stays hidden until an answer arrives, so a slow or empty reading takes no
        // space.
        val line = text("", 14f, R.color.tx_text_primary, "card_reading").apply { visibility = GONE }
        addView(line)
        val caller = ApiCaller()
        // A success with no temperature leaves the line hidden, and 22.6 °C is rounded to "23°".
        // The failure callback shows the failure's message instead.
        reading = caller.enqueue(caller.api.getWeather(place.latitude, place.longitude), { snapshot ->
            snapshot.temperature_c?.let { line.text = "${it.roundToInt()}°"; line.visibility = VISIBLE }
        }, { failure -> line.text = failure.message; line.visibility = VISIBLE })
    }

    override fun onDetachedFromWindow() {
        reading?.cancel()
        super.onDetachedFromWindow()
    }

    private fun text(value: String, size: Float, color: Int, name: String) = TextView(context).apply {
        tag = name
        text = value
        textSize = size
        setTextColor(ContextCompat.getColor(context, color))
        setPadding(0, (4 * resources.displayMetrics.density).toInt(), 0, 0)
    }

}
