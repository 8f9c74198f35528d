/*
 * Shows one legal document built by LegalDocs, with a link to switch to its counterpart, a support
 * email action and a close button. initData picks the document type from saved state first, then
 * from the "doc_type" intent extra. render reads doc, so initData must run before initView.
 * Switching replaces doc, and onSaveInstanceState stores its type so recreation reopens the
 * document last shown.
 */
package com.ixvafen.uikit.compliance

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.ixvafen.base.ui.R
import com.ixvafen.base.ui.base.KbxxBaseActivity
import com.ixvafen.kongbai.R as KongbaiR
import com.ixvafen.kongbai.databinding.ActKbxxDocLayoutBinding
import com.ixvafen.travel.ui.StatusBarHelper

class KbxxDocActivity : KbxxBaseActivity<ActKbxxDocLayoutBinding>() {

    private lateinit var doc: LegalDocs.Document

    fun appName(): String {
        return getString(R.string.app_name)
    }

    override fun getViewBinding(): ActKbxxDocLayoutBinding {
        return ActKbxxDocLayoutBinding.inflate(layoutInflater)
    }

    override fun initListener() = Unit

    override fun initData(savedInstanceState: Bundle?) {
        val appName = appName()
        val savedType = savedInstanceState?.getString(STATE_CURRENT_DOCUMENT_TYPE)
        // Saved state wins over the intent extra, so a switched document survives recreation; if
        // both are missing, buildDocument receives null.
        val docType = if (savedInstanceState != null && savedType != null) {
            savedType
        } else {
            intent?.getStringExtra("doc_type")
        }
        doc = LegalDocs.buildDocument(appName, docType)
    }

    override fun initView() {
        render()
        imVBinding.docClose.setOnClickListener { finish() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the type string is kept; initData rebuilds the document from it.
        outState.putString(STATE_CURRENT_DOCUMENT_TYPE, doc.type)
        super.onSaveInstanceState(outState)
    }

    fun render() {
        // The page links to the other document: agreement <-> privacy
        val alternateType = if (doc.type == "agreement") {
            "privacy"
        } else {
            "agreement"
        }
        // The alternate document supplies the link title and becomes the switch target; any type
        // other than "agreement" links to "agreement".
        val alternateDoc = LegalDocs.buildDocument(appName(), alternateType)
        DocPageBinder.bindDocument(
            binding = imVBinding,
            document = doc,
            appName = appName(),
            switchLinkText = alternateDoc.title,
            onSendEmailRequested = { sendEmail() },
            onSwitchRequested = { render(alternateDoc) }
        )
    }

    /**
     * Re-rendering rebuilds the switch link for the new document, and the scroll reset starts it
     * at its top.
     */
    private fun render(document: LegalDocs.Document) {
        doc = document
        render()
        imVBinding.docScrollView.scrollTo(0, 0)
    }

    fun sendEmail() {
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:$SUPPORT_EMAIL")
            putExtra(Intent.EXTRA_SUBJECT, "${appName()} - ${doc.title}")
        }
        // startActivity throws when no app handles mailto, so the user gets a toast instead of a
        // crash.
        try {
            startActivity(intent)
        } catch (exception: Exception) {
            showToast(getString(KongbaiR.string.tx_doc_no_email))
        }
    }

    override fun toggleStatusBarMode() {
        StatusBarHelper.applyWindowStyle(this)
    }

    companion object {
        private const val STATE_CURRENT_DOCUMENT_TYPE = "current_compliance_document"
        private const val SUPPORT_EMAIL = "support@contact.example"
    }
}
