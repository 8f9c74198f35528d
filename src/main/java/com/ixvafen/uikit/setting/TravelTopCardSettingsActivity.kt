/*
 * Edits the travel top card in a screen built entirely in code. The starting card comes from saved
 * instance state, or else from a draft bundle in the intent, or else from storage. Every control
 * replaces the immutable `draft` with a modified copy and then calls `render()`, or only
 * `updatePreview()` when the type and city are unchanged. City search is asynchronous, and its
 * callbacks are dropped unless both the request id and the login session still match. `save()`
 * either returns the draft to the calling screen as a result bundle or persists it.
 */
package com.ixvafen.uikit.setting

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.base.ui.Theme
import com.ixvafen.base.ui.base.KbxxBaseActivity
import com.ixvafen.kongbai.R
import com.ixvafen.kongbai.databinding.ActTravelAppearanceBinding
import com.ixvafen.travel.data.ApiCaller
import com.ixvafen.travel.data.WeatherModels
import com.ixvafen.uikit.shell.TravelTopCard
import com.ixvafen.uikit.shell.TravelTopCardView
import app.travel.shell.Place
import retrofit2.Call
import java.util.Locale

class TravelTopCardSettingsActivity : KbxxBaseActivity<ActTravelAppearanceBinding>() {
    /**
     * The single source of truth for the form. It is assigned in `initData` before `initView`
     * reads it, and listeners only ever replace it with a copy.
     */
    private lateinit var draft: TravelTopCard
    private lateinit var preview: TravelTopCardView
    private lateinit var custom: LinearLayout
    private lateinit var weather: LinearLayout
    private lateinit var city: TextView
    private lateinit var query: EditText
    private lateinit var results: LinearLayout
    /**
     * The in-flight city search, kept so a newer search, a query edit or `onDestroy` can cancel
     * it.
     */
    private var request: Call<*>? = null
    /**
     * Increases on each search, query edit and destroy, so a callback carrying an older id knows
     * it is stale.
     */
    private var requestId = 0
    /**
     * Keyed by card type. The linked map keeps the calendar, weather, text order, and `render`
     * compares each key with `draft.type`.
     */
    private val buttons = linkedMapOf<String, Button>()

    override fun getViewBinding() = ActTravelAppearanceBinding.inflate(layoutInflater)

    override fun initData(savedInstanceState: Bundle?) {
        var loadedCard = TravelTopCard.load(this)
        // An intent draft overrides the stored card, and `fromBundle` returning null keeps the
        // stored card.
        intent.getBundleExtra("travel_message_editor_draft")?.let { bundle ->
            loadedCard = SettingsBundleCodec.fromBundle(bundle, loadedCard) ?: loadedCard
        }
        // On recreation the saved fields win over both other sources. A place is rebuilt only when
        // a name was saved, and missing coordinates read as 0.0.
        draft = savedInstanceState?.let {
            TravelTopCard(
                enabled = it.getBoolean("enabled"),
                type = it.getString("type", "calendar"),
                title = it.getString("title", ""),
                message = it.getString("message", ""),
                place = it.getString("place")?.let { name ->
                    Place(name,
                        it.getDouble("latitude"),
                        it.getDouble("longitude")
                    )
                }
            )
        } ?: loadedCard
    }

    override fun initView() {
        window.navigationBarColor = ContextCompat.getColor(this, R.color.tx_background)
        // Navigation bar icons are dark only when the app is not in dark mode.
        WindowCompat.getInsetsController(window, window.decorView)?.setAppearanceLightNavigationBars(!Theme.getDarkModeStatus(this))
        findViewById<TextView>(R.id.txPageTitle).setText(R.string.tx_card_title)
        findViewById<View>(R.id.txPageBack).setOnClickListener { finish() }
        findViewById<View>(R.id.txPageAction).setOnClickListener { save() }
        val content = imVBinding.appearanceContent
        // The description differs when the screen is opened as a child editor with a draft extra.
        content.addView(label(
            if (intent.hasExtra("travel_message_editor_draft")) R.string.tx_appearance_child_description
            else R.string.tx_card_description
        ))

        val enabled = SwitchCompat(this).apply {
            tag = "card_enabled"
            setText(R.string.tx_card_enabled)
            textSize = 16f
            minHeight = dp(56)
            setTextColor(ContextCompat.getColor(context, R.color.tx_text_primary))
            isChecked = draft.enabled
            // A ColorStateList uses the first matching state set, so the checked state is listed
            // first and the empty set is the unchecked fallback.
            val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
            thumbTintList = ColorStateList(states, intArrayOf(
                ContextCompat.getColor(context, R.color.tx_primary),
                ContextCompat.getColor(context, R.color.tx_text_secondary)
            ))
            trackTintList = ColorStateList(states, intArrayOf(
                ContextCompat.getColor(context, R.color.tx_surface_selected),
                ContextCompat.getColor(context, R.color.tx_outline)
            ))
            setOnCheckedChangeListener { _, checked ->
                draft = draft.copy(enabled = checked)
                render()
            }
        }
        content.addView(enabled)

        content.addView(label(R.string.tx_appearance_preview))
        preview = TravelTopCardView(this)
        content.addView(preview)
        // Each type button is tagged `card_<type>` and registered in `buttons` so that `render`
        // can mark the selected one.
        listOf(
            "calendar" to R.string.tx_card_calendar,
            "weather" to R.string.tx_card_weather,
            "text" to R.string.tx_card_text
        ).forEach { (type, res) ->
            button(getString(res), "card_$type") {
                draft = draft.copy(type = type)
                render()
            }.also { buttons[type] = it; content.addView(it) }
        }

        custom = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // The title is capped at 40 characters and the message at 160 by the LengthFilter
            // applied in `editText`.
            addView(editText(R.string.tx_card_text_title, "card_text_title", draft.title, 40).apply {
                addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(value: Editable?) {
                        draft = draft.copy(title = value.toString())
                        // Text edits only refresh the preview, because they cannot change the type
                        // buttons, the section visibility or the city label.
                        updatePreview()
                    }
                    override fun beforeTextChanged(value: CharSequence?, start: Int, count: Int, after: Int) = Unit
                    override fun onTextChanged(value: CharSequence?, start: Int, before: Int, count: Int) = Unit
                })
            })
            addView(editText(R.string.tx_card_text_hint, "card_text_message", draft.message, 160).apply {
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                minLines = 2
                addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(value: Editable?) {
                        draft = draft.copy(message = value.toString())
                        updatePreview()
                    }
                    override fun beforeTextChanged(value: CharSequence?, start: Int, count: Int, after: Int) = Unit
                    override fun onTextChanged(value: CharSequence?, start: Int, before: Int, count: Int) = Unit
                })
            })
        }
        content.addView(custom)
        weather = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(label(R.string.tx_card_city_description))
            city = label(R.string.tx_card_choose_city).apply { tag = "chosen_city" }
            addView(city)
            query = editText(R.string.tx_card_city_query, "city_query", "", 80)
            query.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(value: Editable?) {
                    // Any edit cancels and invalidates the pending search and clears old results,
                    // so the results shown always belong to a search of the current text.
                    request?.cancel()
                    requestId++
                    results.removeAllViews()
                }
                override fun beforeTextChanged(value: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(value: CharSequence?, start: Int, before: Int, count: Int) = Unit
            })
            addView(query)
            // A search starts only on this tap, never while typing.
            addView(button(getString(R.string.tx_card_city_search), "city_search", ::searchCities))
            results = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                tag = "city_results"
            }
            addView(results)
            addView(label(R.string.tx_card_city_source))
        }
        content.addView(weather)
        // This must run after every view above exists, because `render` touches `custom`,
        // `weather`, `city` and `preview`.
        render()
    }

    private fun render() {
        buttons.forEach { (type, button) ->
            button.isSelected = draft.type == type
            button.setBackgroundResource(
                if (button.isSelected) R.drawable.tx_bg_selected else R.drawable.tx_bg_card)
            ViewCompat.setStateDescription(button, getString(
                if (button.isSelected) R.string.tx_setting_selected else R.string.tx_setting_unselected
            ))
        }
        custom.visibility = if (draft.type == "text") View.VISIBLE else View.GONE
        weather.visibility = if (draft.type == "weather") View.VISIBLE else View.GONE
        // Falls back to the choose-city prompt when no place is set.
        city.text = draft.place?.name ?: getString(R.string.tx_card_choose_city)
        updatePreview()
    }

    private fun updatePreview() {
        preview.bind(draft, onAction = {}, onDismiss = {})
        // The card's action view is hidden after every bind so the preview shows no action
        // control, and the empty callbacks keep taps inert.
        preview.findViewWithTag<View>("card_action")?.visibility = View.GONE
    }

    private fun searchCities() {
        val keyword = query.text.toString().trim()
        // Counts code points, not UTF-16 units. For example, "a" gives 1, which is below 2, so the
        // error is set and nothing is sent.
        if (keyword.codePointCount(0, keyword.length) < MIN_QUERY) {
            query.error = getString(R.string.tx_card_city_min); return
        }
        request?.cancel()
        // Captures the session and a fresh id so the callbacks can check whether they still apply.
        val owner = sessionKey()
        val id = ++requestId
        results.removeAllViews(); results.addView(label(R.string.tx_card_loading))
        // Only zh, en and vi are passed through; any other language, e.g. "fr", becomes "en".
        val language = Locale.getDefault().language.takeIf { it in listOf("zh", "en", "vi") } ?: "en"
        val caller = ApiCaller()
        request = caller.enqueue(
            caller.api.searchPlaces(keyword, language),
            { applyPlaces(id, owner, it) },
            { applyWeatherFailure(id, owner, it) }
        )
    }

    // Responses of superseded requests or of another login session are ignored.
    private fun applyPlaces(id: Int, owner: String, data: WeatherModels.Places) {
        // Also drops the response once the activity is destroyed.
        if (isDestroyed || id != requestId || sessionKey() != owner) return
        results.removeAllViews()
        // A null or empty list shows the empty message.
        if (data.items.isNullOrEmpty()) results.addView(label(R.string.tx_card_city_empty))
        // The label joins name, admin and country, skipping null, blank and repeated parts. For
        // example, "Hanoi", "Hanoi", "Vietnam" gives "Hanoi · Vietnam".
        data.items.orEmpty().forEach { item ->
            val name = listOfNotNull(item.name, item.admin, item.country)
                .filter { it.isNotBlank() }
                .distinct()
                .joinToString(" · ")
            val place = Place(name, item.latitude, item.longitude)
            // Only valid places get a button, tagged with the item id. Picking one clears the list
            // and re-renders so the city label updates.
            if (place.isValid) results.addView(button(name, "city_${item.id}") {
                draft = draft.copy(place = place); results.removeAllViews(); render()
            })
        }
    }

    private fun applyWeatherFailure(id: Int, owner: String, failure: ApiCaller.Failure) {
        // Uses the same staleness guard as `applyPlaces`. The failure details are not shown, only
        // a generic message.
        if (!isDestroyed && id == requestId && sessionKey() == owner) {
            results.removeAllViews()
            results.addView(label(R.string.tx_card_weather_failed))
        }
    }

    private fun save() {
        // An invalid draft blocks both the return path and persisting.
        if (!draft.isValid) { showToast(R.string.tx_card_text_required); return }
        // In child-editor mode the draft goes back to the caller and nothing is written to
        // storage.
        if (intent.hasExtra("travel_message_editor_draft")) {
            setResult(Activity.RESULT_OK, Intent().putExtra(
                "travel_message_editor_draft", SettingsBundleCodec.toBundle(draft)
            ))
            finish()
            return
        }
        // Writes only when the draft differs from the stored card. If `save` returns false, the
        // screen stays open so the edits are not lost.
        if (draft != TravelTopCard.load(this) && !draft.save(this)) {
            showToast(R.string.tx_appearance_save_failed)
            return
        }
        finish()
    }

    private fun label(resId: Int) = TextView(this).apply {
        setText(resId)
        textSize = 14f
        setPadding(0, dp(12), 0, dp(12))
        setTextColor(ContextCompat.getColor(context, R.color.tx_text_secondary))
    }

    private fun button(text: String, name: String, action: () -> Unit) = Button(this).apply {
        tag = name
        setText(text)
        textSize = 15f
        minHeight = dp(48)
        isAllCaps = false
        // Removing the state list animator drops the default press elevation animation.
        stateListAnimator = null
        setTextColor(ContextCompat.getColor(context, R.color.tx_primary))
        setBackgroundResource(R.drawable.tx_bg_selected)
        // -1 and -2 are match_parent width and wrap_content height.
        layoutParams = LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(10) }
        setOnClickListener { action() }
    }

    private fun editText(hint: Int, name: String, value: String, limit: Int) =
        EditText(this).apply {
            tag = name
            setHint(hint)
            // The hint doubles as the content description so screen readers announce the field's
            // purpose.
            contentDescription = getString(hint)
            setText(value)
            filters = arrayOf(InputFilter.LengthFilter(limit))
            textSize = 16f
            minHeight = dp(56)
            setTextColor(ContextCompat.getColor(context, R.color.tx_text_primary))
            setHintTextColor(ContextCompat.getColor(context, R.color.tx_text_secondary))
        }

    /**
     * Builds a `uid:token` key with missing parts treated as empty, so a change in either value
     * invalidates pending responses.
     */
    private fun sessionKey(): String =
        (KbxxConfig.getInstance().uid ?: "") + ":" + (KbxxConfig.getInstance().token ?: "")

    /**
     * The result is truncated toward zero. For example, density 2.75 turns 56 into 154.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

    /**
     * Bumping the id ensures any callback still delivered after cancel fails the id check.
     */
    override fun onDestroy() { request?.cancel(); requestId++; super.onDestroy() }

    /**
     * Writes the keys that `initData` reads back. The place keys are written only when a place is
     * set.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("enabled", draft.enabled)
        outState.putString("type", draft.type)
        outState.putString("title", draft.title)
        outState.putString("message", draft.message)
        draft.place?.let {
            outState.putString("place", it.name)
            outState.putDouble("latitude", it.latitude)
            outState.putDouble("longitude", it.longitude)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * The minimum length is measured in code points by `searchCities`.
     */
    private companion object { const val MIN_QUERY = 2 }
}
