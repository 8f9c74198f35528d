/*
 * Binds chosen-file entries to list rows, showing each file's name, its extension in upper case as
 * the type, a formatted size and a time. The checkbox listener reacts only to user presses: it
 * unchecks the first checked entry in data, stores the new state on the tapped item and refreshes
 * both rows.
 */
package com.ixvafen.file

import android.text.TextUtils
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvafen.base.utils.KbxxTimeUtils
import com.ixvafen.base.utils.StringUtils
import com.ixvafen.file.msgitem.FileContent

import java.util.Locale

class FileAdapter :
    BaseQuickAdapter<ChooseFileEntity, BaseViewHolder>(R.layout.item_choose_file) {

    override fun convert(holder: BaseViewHolder, item: ChooseFileEntity) {
        val checkBox = holder.getView<CheckBox>(R.id.checkBox)
        // The cast expects every entry's message content to be a FileContent; any other type
        // throws ClassCastException.
        val content = item.msg.baseContentMsgModel as FileContent

        holder.setText(R.id.nameTv, content.name)
        val typeTv = holder.getView<TextView>(R.id.typeTv)
        val sizeTv = holder.getView<TextView>(R.id.sizeTv)
        val timeTv = holder.getView<TextView>(R.id.timeTv)
        if (!content.name.contains(".")) {
            typeTv.setText(R.string.unknown_file)
        } else {
            // Takes the text after the last dot, so "a.tar.gz" gives "gz", while "notes." gives an
            // empty string that falls to the unknown label below.
            val type =
                content.name.substring(content.name.lastIndexOf(".") + 1)

            if (!TextUtils.isEmpty(type)) {
                typeTv.text = type.uppercase(Locale.getDefault())
            } else {
                typeTv.setText(R.string.unknown_file)
            }
        }

        sizeTv.text = StringUtils.sizeFormatNum2String(content.size)
        checkBox.isChecked = item.checked

        // Multiplying by 1000 treats the timestamp as seconds and passes milliseconds on, so 1700
        // becomes 1700000.
        timeTv.text =
            KbxxTimeUtils.getInstance().getTimeString(item.msg.timestamp * 1000)

        // Single selection: clear the previously checked entry before applying the new state
        checkBox.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            if (buttonView.isPressed) {
                // Records the row that gets unchecked, or -1 if no row was checked.
                var index = -1
                for (i in data.indices) {
                    // Only the first checked entry is cleared. If the user taps the checked row
                    // itself, it is cleared here and then set to false below.
                    if (data[i].checked) {
                        data[i].checked = false
                        index = i
                        break
                    }
                }

                item.checked = isChecked
                // Both the tapped row and the previously checked row are redrawn so the cleared
                // checkbox updates on screen.
                notifyItemChanged(holder.bindingAdapterPosition)

                if (index != -1) {
                    notifyItemChanged(index)
                }
            }
        }
    }
}
