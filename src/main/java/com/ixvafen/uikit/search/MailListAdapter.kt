/*
 * Binds a two-type contact list: type 0 rows show one contact, and type 1 rows show a fixed
 * heading. For each contact row the adapter shows either a coloured letter badge or the user's
 * avatar, depending on whether a uid is present. It shows a section letter only on the first row
 * whose pinyin starts with that letter. It then chooses between an "added" label, an invite
 * button, an add button or no button.
 */
package com.ixvafen.uikit.search

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.base.ui.Theme
import com.ixvafen.base.ui.components.AvatarView
import com.ixvafen.kongbai.R
import com.ixvafen.uikit.enity.MailListEntity
import kotlin.math.abs

class MailListAdapter : BaseMultiItemQuickAdapter<MailListEntity, BaseViewHolder>() {

    init {
        // The entity's itemType picks the layout. 0 is a contact row and 1 is the
        // unregistered-contacts heading, matching the branches in convert.
        addItemType(0, R.layout.item_mail_list_layout)
        addItemType(1, R.layout.item_mail_list_text)
    }


    /**
     * Scans the data linearly and returns the index of the first entry whose pinyin starts with
     * catalog, ignoring case, or -1 if none does. For example, with pinyin "an", "Bo", "bei" and
     * catalog "b", the result is 1. The scan runs once per bound contact row.
     */
    private fun getPositionForSection(catalog: String): Int {
        for (i in data.indices) {
            val pying = data.get(i).pying
            // entries without a pinyin key have no section letter
            if (pying.isNullOrEmpty()) continue
            val py = pying.substring(0, 1)
            if (catalog.equals(py, ignoreCase = true)) {
                return i
            }
        }
        return -1
    }

    override fun convert(holder: BaseViewHolder, item: MailListEntity) {
        when (item.itemType) {
            0 -> {
                val addBtn = holder.getView<Button>(R.id.addBtn)
                addBtn.background.setTint(Theme.colorAccount)

                holder.setText(R.id.nameTv, item.name)
                holder.setText(R.id.phoneTv, item.phone)

                // An empty uid marks a contact with no account, so a badge built from the name
                // replaces the avatar.
                if (TextUtils.isEmpty(item.uid)) {
                    holder.setGone(R.id.nameIv, false)
                    holder.setGone(R.id.avatarView, true)

                    if (!TextUtils.isEmpty(item.name)) {
                        // The badge text is the last character of the name.
                        val n = item.name.substring(item.name.length - 1)
                        holder.setText(R.id.nameIv, n)
                        val names = context.resources.getIntArray(R.array.name_colors)
                        // The colour comes from the name's hash, so the same name always gets the
                        // same colour. For example, a hash of 19 with 8 colours gives index 3.
                        val index = abs(item.name.hashCode()) % names.size
                        val view = holder.getView<View>(R.id.nameIv)
                        val drawable = view.background as GradientDrawable
                        drawable.setColor(names[index])
                    } else {
                        holder.setText(R.id.nameIv, "")
                        val names = context.resources.getIntArray(R.array.name_colors)
                        val drawable = holder.getView<View>(R.id.nameIv).background as GradientDrawable
                        drawable.setColor(names[0])
                    }
                } else {
                    val avatarView = holder.getView<AvatarView>(R.id.avatarView)
                    holder.setGone(R.id.nameIv, true)
                    holder.setGone(R.id.avatarView, false)
                    avatarView.showAvatar(item.uid, 1.toByte())
                }

                if (!TextUtils.isEmpty(item.pying)) {
                    // The letter header appears only when this row's adapter position equals the
                    // first data index for its letter. This assumes adapter positions line up with
                    // data indices.
                    if (holder.bindingAdapterPosition == getPositionForSection(item.pying.substring(0, 1))) {
                        holder.setVisible(R.id.pyTv, true)
                        holder.setText(R.id.pyTv, item.pying.substring(0, 1))
                    } else {
                        holder.setVisible(R.id.pyTv, false)
                    }
                } else {
                    holder.setVisible(R.id.pyTv, false)
                }

                // is_friend equal to 1 means already connected, so the label replaces any button.
                if (item.is_friend == 1) {
                    holder.setGone(R.id.addedTv, false)
                    holder.setGone(R.id.addBtn, true)
                } else {
                    holder.setGone(R.id.addedTv, true)
                    holder.setGone(R.id.addBtn, false)

                    // Contacts without a uid get an invite button. Registered contacts get an add
                    // button, except the current user's own entry, where the button is hidden.
                    if (TextUtils.isEmpty(item.uid)) {
                        holder.setGone(R.id.addBtn, false)
                        holder.setText(R.id.addBtn, R.string.invite_users)
                    } else {
                        holder.setText(R.id.addBtn, R.string.add_friends)
                        if (item.uid == KbxxConfig.getInstance().uid) {
                            holder.setGone(R.id.addBtn, true)
                        } else {
                            holder.setGone(R.id.addBtn, false)
                        }
                    }
                }
            }

            1 -> {
                // Heading rows carry no per-item data, only this fixed title.
                holder.setText(R.id.titleTv, R.string.unregister_contacts)
            }
        }
    }

}
