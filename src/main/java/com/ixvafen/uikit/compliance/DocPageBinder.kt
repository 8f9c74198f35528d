/*
 * Fills a view-binding document screen from a LegalDocs.Document. The header, date, summary and
 * contact fields are set directly. Each section becomes a vertical LinearLayout of generated
 * TextViews, appended to the section container. The click actions come from the caller, so this
 * object holds no state and can be called again for another document.
 */
package com.ixvafen.uikit.compliance

import android.content.Context
import android.graphics.Typeface
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixvafen.kongbai.R
import com.ixvafen.kongbai.databinding.ActKbxxDocLayoutBinding

/**
 * Builds the document screen from a LegalDocs.Document, with one vertical block per section.
 */
object DocPageBinder {
    fun bindDocument(
        binding: ActKbxxDocLayoutBinding,
        document: LegalDocs.Document,
        appName: String,
        switchLinkText: String,
        onSendEmailRequested: () -> Unit,
        onSwitchRequested: () -> Unit
    ) {
        val context = binding.root.context
        binding.docHeaderTitle.text = context.getString(R.string.tx_doc_header, document.title, appName)
        binding.docTitleTv.text = document.title
        binding.docMetaTv.text = context.getString(R.string.tx_doc_dates, document.effectiveAt, document.updatedAt)
        binding.docSummaryTv.text = document.summary
        binding.docContactTv.text = context.getString(R.string.tx_doc_contact, "contact@mail.example")
        binding.docContactTv.setOnClickListener { onSendEmailRequested() }
        binding.docRelatedBtn.text = context.getString(R.string.tx_doc_related, switchLinkText)
        binding.docRelatedBtn.setOnClickListener { onSwitchRequested() }
        // Clearing first keeps a second call from stacking the new sections beneath the old ones.
        binding.docSectionLayout.removeAllViews()
        for (section in document.sections) {
            val sectionView = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = context.dpToPx(24) }
            }
            sectionView.addDocTextView(context, section.title, true)
            for (paragraph in section.paragraphs) {
                sectionView.addDocTextView(context, paragraph, false)
            }
            for (bullet in section.bullets) {
                // Bullets reuse the paragraph style and are marked only by the leading dot and
                // full-width space in their text.
                sectionView.addDocTextView(context, "·　$bullet", false)
            }
            binding.docSectionLayout.addView(sectionView)
        }
    }

    private fun LinearLayout.addDocTextView(context: Context, text: String, isTitle: Boolean) {
        val view = TextView(context).apply {
            this.text = text
            // Titles get the tag doc_section_title and are 18sp bold; everything else gets
            // doc_paragraph and 15sp.
            tag = if (isTitle) "doc_section_title" else "doc_paragraph"
            textSize = if (isTitle) 18f else 15f
            setTextColor(ContextCompat.getColor(context, R.color.tx_text_primary))
            // Extra line spacing is 7dp converted to pixels and is added on top of normal spacing,
            // since the multiplier is 1.
            setLineSpacing(context.dpToPx(7).toFloat(), 1f)
            if (isTitle) {
                setTypeface(typeface, Typeface.BOLD)
            }
        }
        addView(
            view,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Only non-title views get a 12dp top margin, so a title sits flush at the top of
                // its section, whose own 24dp margin separates it from the previous section.
                if (!isTitle) {
                    topMargin = context.dpToPx(12)
                }
            }
        )
    }

    /**
     * The conversion truncates toward zero: at density 2.75, 7dp is 19.25 and becomes 19 px.
     */
    private fun Context.dpToPx(dp: Int): Int =
        (dp * resources.displayMetrics.density).toInt()
}
