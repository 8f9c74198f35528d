/*
 * Hosts the contacts-matching screen. initView builds a ContactsMatchModel through a
 * ViewModelProvider factory, wraps it in a ContactsMatchLayout and re-renders the layout on every
 * state change. The layout reports user actions back through callbacks: start a match, pick a
 * region, open app settings, open a found user. The permission-result callback and onResume return
 * early until initView has assigned the model.
 */
package com.ixvafen.uikit.search

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ixvafen.kongbai.R
import com.ixvafen.travel.ui.TravelPageActivity
import com.ixvafen.uikit.setting.SettingsHeaderBuilder
import com.ixvafen.uikit.user.UserDetailActivity
import java.util.Locale

internal class ContactsMatchActivity : TravelPageActivity() {
    private lateinit var model: ContactsMatchModel
    private lateinit var page: ContactsMatchLayout

    /**
     * A permission result can arrive before initView has assigned model; it is dropped in that
     * case.
     */
    private val permission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { ok ->
        if (!::model.isInitialized) return@registerForActivityResult
        if (ok) model.startOrRetry() else model.requirePermission()
    }

    override fun initView() {
        imVBinding.titleContainer.setPadding(0, 0, 0, 0)
        imVBinding.titleContainer.addView(SettingsHeaderBuilder.createHeader(this, R.string.tx_contacts_title, R.string.tx_contacts_subtitle) { finish() })
        // Going through ViewModelProvider keeps the same model and its state across activity
        // recreation, so the factory only runs when none exists yet.
        model = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(type: Class<T>): T {
                return ContactsMatchModel(ContactsMatchGateway(), PhoneContactsReader(applicationContext)) as T
            }
        })[ContactsMatchModel::class.java]
        page = ContactsMatchLayout(this, model, ::startMatching, ::chooseCountry, {
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName")))
        }, { found ->
            if (model.ownsSession() && found in model.state.value!!.found) {
                startActivity(Intent(this, UserDetailActivity::class.java).putExtra("uid", found.user.uid).putExtra("vercode", found.user.vercode))
            }
        })
        content.addView(page)
        model.state.observe(this) { page.render(it) }
        // Loads the policy only while the phase is POLICY, so a restored model in a later phase
        // keeps its phase.
        if (model.state.value!!.phase == ContactsMatchModel.Phase.POLICY) model.loadPolicy()
    }

    override fun onResume() {
        super.onResume()
        if (!::model.isInitialized || !model.ownsSession()) return
        val granted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
        if (!granted) {
            // Nothing read yet and no run in progress: no need to ask again
            val state = model.state.value!!
            // For example, total 0 in phase POLICY counts as empty and nothing is asked. Total 12
            // in any phase, or any total in MATCHING, calls requirePermission.
            val empty = state.total <= 0 && state.phase !in listOf(ContactsMatchModel.Phase.READING, ContactsMatchModel.Phase.MATCHING, ContactsMatchModel.Phase.DONE, ContactsMatchModel.Phase.RATE)
            if (!empty) model.requirePermission()
        } else model.permissionRestored()
    }

    fun startMatching() {
        if (!model.ownsSession() || model.busy) return
        if (model.needsPolicy) {
            model.loadPolicy()
            return
        }
        // Starts at once when access is already granted. Otherwise the permission callback chooses
        // between startOrRetry and requirePermission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) model.startOrRetry()
        else permission.launch(Manifest.permission.READ_CONTACTS)
    }

    fun chooseCountry() {
        val locale = ConfigurationCompat.getLocales(resources.configuration)[0] ?: Locale.getDefault()
        // Pairs each ISO code with its country name in the UI locale and sorts by name, e.g.
        // ("DE", "Germany") under English.
        val options = Locale.getISOCountries().map { it to Locale("", it).getDisplayCountry(locale) }.sortedBy { it.second }
        // Items keep the order of options, so the clicked index maps straight back to its code.
        AlertDialog.Builder(this).setTitle(R.string.tx_contacts_region).setItems(options.map { "${it.second} (${it.first})" }.toTypedArray()) { _, index -> model.chooseRegion(options[index].first) }.setNegativeButton(android.R.string.cancel, null).show()
    }
}
