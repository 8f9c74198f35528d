/*
 * Binds each country-code entry to a list row showing its icon and name, a "+"-prefixed dial code
 * and a section letter. A row is disabled when its code yields no valid digits. The letter header
 * is shown only on the first row of its section, which is found by scanning the data from the
 * start.
 */
package com.ixvafen.login

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvafen.login.entity.CountryCodeEntity

class ChooseCountryCodeAdapter : BaseQuickAdapter<CountryCodeEntity, BaseViewHolder>(R.layout.item_choose_country_code_layout) {

    /**
     * This is a linear scan, so each bind costs O(n), and it returns -1 when no row matches.
     */
    private fun getPositionForSection(catalog: String): Int {
        for (i in 0 until data.size) {
            if (catalog.equals(CountryCodeDisplay.section(data[i]), ignoreCase = true)) {
                return i
            }
        }
        return -1
    }

    override fun convert(holder: BaseViewHolder, item: CountryCodeEntity) {
        val digits = CountryCodeDisplay.digits(item.code)
        holder.setText(R.id.nameTv, listOf(item.icon.orEmpty(), item.name.orEmpty()).filter { !it.isBlank() }.joinToString(" "))
        holder.setText(R.id.countryDialCode, digits?.let { "+$it" } ?: "")
        holder.itemView.isEnabled = digits != null

        val position = holder.bindingAdapterPosition
        val py = CountryCodeDisplay.section(item)
        val sectionPosition = getPositionForSection(py)
        holder.setText(R.id.pyTv, py)
        holder.setGone(R.id.pyTv, position != sectionPosition)
    }
}
