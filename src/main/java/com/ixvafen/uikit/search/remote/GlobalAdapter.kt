/*
 * Binds the search result rows, choosing a layout for each item kind registered in init. Kind -1
 * has no bindings, kind 0 shows a header text and kind 3 shows the keyword. Kinds 1 and 2 share
 * the avatar and HTML name binding, and kind 2 also fills the content and time from the message.
 * HTML is parsed with legacy mode on API 24 and up, and with the single-argument call below that.
 */
package com.ixvafen.uikit.search.remote

import android.os.Build
import android.text.Html
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvafen.base.ui.components.AvatarView
import com.ixvafen.base.utils.KbxxTimeUtils
import com.ixvafen.kongbai.R

class GlobalAdapter : BaseMultiItemQuickAdapter<DataVO, BaseViewHolder>() {

    init {
        addItemType(-1, R.layout.item_global_span_layout)
        addItemType(0, R.layout.item_global_text_layout)
        addItemType(1, R.layout.item_global_channel_layout)
        addItemType(2, R.layout.item_global_message_layout)
        addItemType(3, R.layout.item_global_search_layout)
    }
    override fun convert(
        holder: BaseViewHolder,
        item: DataVO
    ) {
        when (item.itemType) {
            0 -> {
                holder.setText(R.id.textView, item.text)
            }
            1, 2 -> {
                val avatarView = holder.getView<AvatarView>(R.id.avatarView)
                avatarView.setSize(40f)
                // Each row's avatar is fixed at size 40 before the channel id and type are shown.
                avatarView.showAvatar(item.channel?.channel_id, item.channel!!.channel_type)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.setText(R.id.nameTv, Html.fromHtml(item.channel!!.htmlName, Html.FROM_HTML_MODE_LEGACY));
                }else{
                    holder.setText(R.id.nameTv, Html.fromHtml(item.channel!!.htmlName));
                }
                if(item.itemType==2) {
                    val contentTv=holder.getView<TextView>(R.id.contentTv)
                    // Only content types 1 and 8 set this text, and these match the types
                    // requested by GlobalActivity.getData. Type 8 uses the message's "name" field.
                    when (item.message?.contentType) {
                        1 -> {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                contentTv.text=Html.fromHtml(item.message!!.getHtmlText(), Html.FROM_HTML_MODE_LEGACY);
                            }else{
                                contentTv.text= Html.fromHtml(item.message!!.getHtmlText());
                            }
                        }
                        8 -> {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                contentTv.text=Html.fromHtml(item.message!!.getHtmlWithField("name"), Html.FROM_HTML_MODE_LEGACY);
                            }else{
                                contentTv.text= Html.fromHtml(item.message!!.getHtmlWithField("name"));
                            }
                        }
                    }
                    // The timestamp is multiplied by 1000, so it is read as seconds and passed as
                    // milliseconds.
                    holder.setText(R.id.timeTv, KbxxTimeUtils.getInstance().getTimeString(item.message!!.timestamp * 1000))
                }
            }
            3 ->{
                holder.setText(R.id.searchKeyTv, item.text)
            }
        }
    }

}
