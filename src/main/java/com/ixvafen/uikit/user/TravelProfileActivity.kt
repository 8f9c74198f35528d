/*
 * Hosts an editable travel profile screen. A TravelProfileLayout sends every user action to a
 * TravelProfileModel, and the model's observed state is rendered back into the layout and the save
 * button. initView rebuilds the view tree: the base scroll viewport goes inside a frame that adds
 * a title and a back button, and a save button is added below it. The picker callback and onResume
 * read model directly, so they rely on initView having assigned it first.
 */
package com.ixvafen.uikit.user

import android.app.DatePickerDialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.kongbai.R
import com.ixvafen.travel.ui.TravelPageActivity
import java.util.Calendar
import java.util.Locale

class TravelProfileActivity : TravelPageActivity() {
    private lateinit var model: TravelProfileModel
    private lateinit var page: TravelProfileLayout
    /**
     * Holds the last bound pair of cover media id and cover uri, so that ProfileCover.bind runs
     * only when one of them changes and not on every state emission.
     */
    private var renderedCover: Pair<String, String?>? = null
    /**
     * Registered as a property initializer so that registration happens before the activity
     * starts. A cancelled pick (null uri) or a failed checkAccount leaves the cover unchanged.
     */
    private val picker = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null && model.checkAccount()) {
            // The persistable permission is best effort; the cover is selected either way.
            runCatching {
                contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            model.selectCover(uri.toString())
        }
    }

    override fun initView() {
        imVBinding.root.setBackgroundColor(ContextCompat.getColor(this, R.color.tx_settings_hub_background))
        imVBinding.titleBar.visibility = View.GONE
        model = ViewModelProvider(this)[TravelProfileModel::class.java]
        page = TravelProfileLayout(this, object : TravelProfileLayout.Actions {
            override fun refresh() {
                // With no draft the profile reloads at once; otherwise load(true) runs only after
                // the user confirms in the dialog.
                if (model.draft == null) model.load(true) else AlertDialog.Builder(this@TravelProfileActivity)
                    .setMessage(R.string.tx_profile_discard).setNegativeButton(R.string.tx_profile_keep, null)
                    .setPositiveButton(R.string.tx_profile_refresh) { _, _ -> model.load(true) }.show()
            }

            override fun avatar() = if (model.ready) startActivity(Intent(this@TravelProfileActivity, MyHeadPortraitActivity::class.java)) else Unit
            override fun field(key: String, value: String) = model.field(key, value)
            override fun sex() {
                if (!model.ready) return
                // Male is listed first, so index 0 sends 1 to the model and index 1 sends 0.
                AlertDialog.Builder(this@TravelProfileActivity).setTitle(R.string.tx_profile_sex)
                    .setItems(arrayOf(getString(R.string.male), getString(R.string.female))) { _, value -> model.sex(if (value == 0) 1 else 0) }.show()
            }

            override fun birthday() {
                if (!model.ready) return
                val calendar = Calendar.getInstance()
                // Starts at the draft birthday when TravelProfileForm.date parses it, otherwise at
                // 1990-01-01.
                calendar.time = TravelProfileForm.date(model.draft?.birthday) ?: TravelProfileForm.date("1990-01-01")!!
                // DatePicker months are zero-based, so one is added: picking 5 March 2001 gives
                // month 2 and produces "2001-03-05". Locale.ROOT keeps the digits ASCII.
                DatePickerDialog(this@TravelProfileActivity, { _, year, month, day ->
                    model.birthday(String.format(Locale.ROOT, "%04d-%02d-%02d", year, month + 1, day))
                }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]).apply {
                    // clear() zeroes the time fields first, so the lower bound is midnight on 1
                    // January 1900 in the default time zone; maxDate blocks future dates.
                    datePicker.minDate = Calendar.getInstance().apply { clear(); set(1900, 0, 1) }.timeInMillis
                    datePicker.maxDate = System.currentTimeMillis()
                }.show()
            }

            override fun clearBirthday() = model.birthday("")
            override fun account() = if (model.ready) startActivity(Intent(this@TravelProfileActivity, MyInfoActivity::class.java)) else Unit
            override fun chooseCover() {
                if (model.ready) picker.launch(arrayOf("image/jpeg", "image/png"))
            }

            override fun removeCover() = model.selectCover("")
            override fun tag(value: String, remove: Boolean) = model.tag(value, remove)
        })
        // Zero padding and no clipping let the page content draw past the content bounds.
        content.setPadding(0, 0, 0, 0)
        content.clipChildren = false
        content.clipToPadding = false
        content.addView(page)
        (content.parent as? ScrollView)?.apply {
            isVerticalScrollBarEnabled = false
            clipToPadding = false
        }
        val density = resources.displayMetrics.density
        // Wrap the scrolling viewport in a frame that carries the custom title bar and back button.
        val viewport = content.parent as View
        // Index and layout params are captured before removal so that topChrome can take the
        // viewport's exact slot later.
        val index = imVBinding.root.indexOfChild(viewport)
        val layout = viewport.layoutParams
        imVBinding.root.removeView(viewport)
        val topChrome = FrameLayout(this).apply { tag = "profile_viewport" }
        // The 56 dp top margin leaves room for the 56 dp title row; at density 2.0 both are 112
        // px.
        topChrome.addView(viewport, FrameLayout.LayoutParams(-1, -1).apply { topMargin = (56 * density).toInt() })
        topChrome.addView(TextView(this).apply {
            text = getString(R.string.tx_profile_title)
            textSize = 18f
            gravity = Gravity.CENTER
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(ContextCompat.getColor(this@TravelProfileActivity, R.color.tx_text_primary))
        }, FrameLayout.LayoutParams(-1, (56 * density).toInt(), Gravity.TOP)
            .apply { marginStart = (64 * density).toInt(); marginEnd = (64 * density).toInt() })
        topChrome.addView(ImageButton(this).apply {
            tag = "profile_back"
            contentDescription = getString(R.string.tx_detail_back)
            setImageResource(R.drawable.np_ic_back)
            imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.tx_text_primary))
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(ContextCompat.getColor(context, R.color.tx_surface))
            }
            val space = (12 * density).toInt()
            setPadding(space, space, space, space)
            setOnClickListener { leave() }
        }, FrameLayout.LayoutParams((48 * density).toInt(), (48 * density).toInt(), Gravity.TOP or Gravity.START).apply {
            topMargin = (4 * density).toInt()
            marginStart = (12 * density).toInt()
        })
        // Puts the wrapper back at the viewport's old index with its old layout params.
        imVBinding.root.addView(topChrome, index, layout)
        val save = TravelProfileLayout.saveButton(this) { model.save() }
        // Added after topChrome, so the save button sits at the end of the root, outside the
        // scrolling area.
        imVBinding.root.addView(save, LinearLayout.LayoutParams(-1, -2).apply {
            setMargins((16 * density).toInt(), (8 * density).toInt(), (16 * density).toInt(), (12 * density).toInt())
        })

        model.state.observe(this) {
            val draft = model.draft
            page.render(it, draft, model.ready, model.pending, model.coverUri)
            // Uses an empty id when there is no draft, so clearing the draft still counts as a
            // cover change.
            val cover = (draft?.cover_media_id.orEmpty() to model.coverUri)
            if (renderedCover != cover) {
                renderedCover = cover
                ProfileCover.bind(page.cover, cover.first, cover.second)
            }
            if (it.failure == TravelProfileModel.Failure.ACCOUNT) page.avatar.showTravelPlaceholder("", 1)
            // Example: loading false, no failure, ready false and pending true enables the button
            // and shows the retry-save label. A disabled button is dimmed to 55% alpha.
            save.isEnabled = !it.loading && it.failure != TravelProfileModel.Failure.ACCOUNT && (model.ready || model.pending)
            save.alpha = if (save.isEnabled) 1f else .55f
            save.setText(if (it.loading) R.string.tx_profile_loading else if (model.pending) R.string.tx_profile_retry_save else R.string.tx_profile_save)
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = leave()
        })
        // Runs after the observer is attached, so the first state emission is rendered.
        model.load()
    }

    private fun leave() {
        // Finishes at once when the model is not assigned yet, there is no draft, or hasEdits is
        // false; otherwise leaving needs confirmation.
        if (!::model.isInitialized || model.draft == null || !model.hasEdits) return finish()
        AlertDialog.Builder(this).setMessage(R.string.tx_profile_leave)
            .setNegativeButton(R.string.tx_profile_keep, null)
            .setPositiveButton(R.string.tx_profile_leave_action) { _, _ -> finish() }.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val color = ContextCompat.getColor(this, R.color.tx_settings_hub_background)
        window.statusBarColor = color
        // The navigation bar color is set only on API 26 and later; the status bar color is set on
        // every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) window.navigationBarColor = color
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, including the return from MyHeadPortraitActivity, and reloads the
        // avatar for the uid in KbxxConfig when checkAccount passes.
        if (model.checkAccount()) page.avatar.showAvatar(KbxxConfig.getInstance().uid, 1)
    }
}
