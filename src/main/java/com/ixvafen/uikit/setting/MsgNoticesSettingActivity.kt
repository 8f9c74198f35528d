/*
 * Builds the notification settings screen from a TravelNotificationLayout page, routes the page's
 * callbacks to NotificationSettingsModel and opens system notification screens for each settings
 * target. Below Android O, the tone target opens an in-app picker instead. The page and model are
 * lateinit fields assigned only in initView, and onResume uses both, so initView must already have
 * run. Each resume re-reads the permission state of the app and its two channels, updates the tone
 * title and asks the model for a non-forced refresh. The page renders the model's State through
 * LiveData.
 */
package com.ixvafen.uikit.setting

import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ScrollView
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.notify.MessageToneManager
import app.notify.ToneDialogs
import router.AppRouter
import com.ixvafen.kongbai.R
import com.ixvafen.travel.ui.TravelPageActivity
import com.ixvafen.uikit.setting.sound.LegacyTone

class MsgNoticesSettingActivity : TravelPageActivity() {
    private lateinit var model: NotificationSettingsModel
    private lateinit var page: TravelNotificationLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same color is used for the status bar, the navigation bar (set here only from API
        // 26) and the root background in initView.
        val colorsView = ContextCompat.getColor(this, R.color.tx_settings_hub_background)
        window.statusBarColor = colorsView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.navigationBarColor = colorsView
        }
    }

    override fun initView() {
        imVBinding.titleBar.setPadding(0, 0, 0, 0)
        imVBinding.titleBar.addView(
            TravelNotificationLayout.factory.createTitleBar(this) {
                backListener(1)
            }
        )
        // The top padding is the display density truncated to an int, about one dp in pixels: a
        // density of 2.75 gives 2 px.
        content.setPadding(
            content.paddingLeft,
            resources.displayMetrics.density.toInt(),
            content.paddingRight,
            content.paddingBottom
        )
        imVBinding.root.setBackgroundColor(
            ContextCompat.getColor(this, R.color.tx_settings_hub_background)
        )
        // With clipping off, children of content may draw outside its bounds and padding.
        content.clipChildren = false
        content.clipToPadding = false
        (content.parent as? ScrollView)?.isVerticalScrollBarEnabled = false
        // The provider keeps one model per activity across configuration changes and builds it
        // with the no-argument constructor.
        model = ViewModelProvider(this)[NotificationSettingsModel::class.java]
        // The page gets three callbacks: a forced reload, a single toggle write through model.set,
        // and opening the screen for a Target.
        page = TravelNotificationLayout(
            this,
            { model.refresh(true) },
            model::set,
            ::openSystemSettings
        )
        content.addView(page)
        (AppRouter.getInstance().invoke("show_keep_alive_item", this) as? View)?.let {
            page.keepAliveLayout.addView(it)
        }
        model.state.observe(this, page::render)
    }

    override fun onResume() {
        super.onResume()
        // Permission state is read again on every resume, so changes made in system settings
        // meanwhile show up on return.
        page.bindSystemState(getPermissionState())
        page.setToneTitle(MessageToneManager.buildNotificationInfo(this).title)
        // A non-forced refresh returns at once once a load has succeeded, so it reloads only after
        // an account change or a failed or unfinished load.
        model.refresh()
    }

    private fun getPermissionState(): TravelNotificationLayout.SystemState {
        // The app-wide flag is passed to each channel check, so an app blocked as a whole reports
        // both channels as BLOCKED.
        val enabled = NotificationManagerCompat.from(this).areNotificationsEnabled()
        val appPermission = if (enabled) {
            TravelNotificationLayout.Permission.ALLOWED
        } else {
            TravelNotificationLayout.Permission.BLOCKED
        }
        return TravelNotificationLayout.SystemState(
            appPermission,
            getPermission("im_new_msg_notification", enabled),
            getPermission("im_new_rtc_notification", enabled)
        )
    }

    /**
     * Checks run in this order: app disabled or channel group blocked gives BLOCKED, then channel
     * importance NONE gives BLOCKED, then a missing channel (always the case below O) gives
     * APP_DEFAULT, else ALLOWED. On API 28, a channel of default importance in a blocked group is
     * BLOCKED.
     */
    private fun getPermission(
        channelId: String,
        appAllowed: Boolean
    ): TravelNotificationLayout.Permission {
        val manager = getSystemService(NotificationManager::class.java)
        val channel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.getNotificationChannel(channelId)
        } else {
            null
        }
        val group = channel?.group
        // Group blocking can only be queried from API 28, and the short-circuit skips the lookup
        // when the channel has no group.
        val groupBlocked = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
            group != null &&
            manager.getNotificationChannelGroup(group)?.isBlocked == true
        if (!appAllowed || groupBlocked) {
            return TravelNotificationLayout.Permission.BLOCKED
        }
        if (
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            channel?.importance == NotificationManager.IMPORTANCE_NONE
        ) {
            return TravelNotificationLayout.Permission.BLOCKED
        }
        return if (channel == null) {
            TravelNotificationLayout.Permission.APP_DEFAULT
        } else {
            TravelNotificationLayout.Permission.ALLOWED
        }
    }

    private fun openSystemSettings(target: TravelNotificationLayout.Target) {
        if (target == TravelNotificationLayout.Target.TONE) {
            // Without notification channels the tone is picked in-app
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                ToneDialogs.showToneDialog(
                    this,
                    MessageToneManager.loadSavedTone(this)
                ) { handleToneChoice(it as LegacyTone) }
                return
            }
            // The channel is created first so that getSettingsIntent finds it and opens the
            // channel screen, not the app-level one.
            MessageToneManager.ensureChannel(this)
        }
        // Falls back from the target screen to the app details screen, and then to a toast if
        // neither activity exists.
        try {
            startActivity(getSettingsIntent(target))
        } catch (e: ActivityNotFoundException) {
            try {
                startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:$packageName")
                    )
                )
            } catch (fallbackError: ActivityNotFoundException) {
                Toast.makeText(
                    this,
                    R.string.tx_notice_system_unavailable,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * From O, the channel screen is used only when that channel is registered. For example, CALLS
     * before its channel exists, and APP always, open the app-level notification screen.
     */
    fun getSettingsIntent(target: TravelNotificationLayout.Target): Intent {
        val channelId = when (target) {
            TravelNotificationLayout.Target.APP -> null
            TravelNotificationLayout.Target.CALLS -> "im_new_rtc_notification"
            TravelNotificationLayout.Target.MESSAGES,
            TravelNotificationLayout.Target.TONE -> "im_new_msg_notification"
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelReady = channelId != null &&
                getSystemService(NotificationManager::class.java)
                    .getNotificationChannel(channelId) != null
            return Intent(
                if (channelReady) {
                    Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
                } else {
                    Settings.ACTION_APP_NOTIFICATION_SETTINGS
                }
            ).apply {
                putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                if (channelReady) {
                    putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
                }
            }
        }
        // Below O, the same action string is sent with the plain extras app_package and app_uid.
        return Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
            putExtra("app_package", packageName)
            putExtra("app_uid", applicationInfo.uid)
        }
    }

    /**
     * The title is refreshed only when saveTone reports a change, and that flag is returned to the
     * dialog callback.
     */
    private fun handleToneChoice(choice: LegacyTone): Boolean {
        val changed = MessageToneManager.saveTone(this, choice)
        if (changed) {
            page.setToneTitle(
                MessageToneManager.buildNotificationInfo(this).title
            )
        }
        return changed
    }
}
