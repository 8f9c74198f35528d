/*
 * Feeds a popup menu list from icon/label pairs, one row per pair. A click on a row is forwarded
 * as its position to the listener given to setOnItemClickListener; with no listener, clicks do
 * nothing. setCompact only affects rows bound after it is called, so call it before the list
 * binds.
 */
package com.ixvafen.uikit.chat.provider

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixvafen.kongbai.R

class PopMenuAdapter(
    private val context: Context,
    private val items: List<Pair<Int, String>>?
) : RecyclerView.Adapter<PopMenuAdapter.PopMenuViewHolder>() {

    private var listener: OnItemClickListener? = null
    private var compact = false

    interface OnItemClickListener {
        fun onClick(position: Int)
    }

    fun setCompact(compact: Boolean) {
        this.compact = compact
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopMenuViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_select_text_pop, parent, false)
        return PopMenuViewHolder(view)
    }

    override fun onBindViewHolder(holder: PopMenuViewHolder, position: Int) {
        // The first value of the pair is a drawable resource id and the second is the label text.
        val item = items!![position]
        val icon = item.first
        val label = item.second

        // Compact mode makes the label wrap its text and gives it 8dp of horizontal padding. The
        // non-compact path leaves the label's width and padding as they already are on the view.
        if (compact) {
            holder.label.layoutParams = holder.label.layoutParams.apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            holder.label.setPadding(ChatDimens.DP.dpToPx(8f), 0, ChatDimens.DP.dpToPx(8f), 0)
        }

        holder.icon.setImageResource(icon)
        holder.label.text = label
        // The position captured here is the index at bind time.
        holder.container.setOnClickListener {
            listener?.onClick(position)
        }
    }

    override fun getItemCount(): Int = items?.size ?: 0

    inner class PopMenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: LinearLayout = itemView.findViewById(R.id.ll_pop_item)
        val icon: ImageView = itemView.findViewById(R.id.iv_pop_icon)
        val label: TextView = itemView.findViewById(R.id.tv_pop_func)
    }
}
