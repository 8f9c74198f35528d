/*
 * Renders system messages of type 2000 and adds a tappable action under the text of those that
 * resolve to a travel route. convert lets the base provider bind the row, then finds or creates
 * the action button in systemRootView. It resets the button to hidden with no listeners and
 * re-enables it only when ChatRouteResolver yields a route and the current identity is complete.
 * The same listener goes on the button and on the whole row. On click, onNoticeClick re-parses the
 * message, builds the intent from the bind-time and click-time identities, hides the keyboard and
 * starts the screen.
 */
package com.ixvafen.uikit.chat.provider

import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvafen.base.msg.ChatAdapter
import com.ixvafen.base.msgitem.KbxxSystemProvider
import com.ixvafen.base.msgitem.KbxxUIChatMsgItemEntity
import com.ixvafen.kongbai.R

import ixdenex.NoticeRoute

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

open class TravelSystemNoticeProvider : KbxxSystemProvider(2000) {

    override fun convert(
        helper: BaseViewHolder,
        item: KbxxUIChatMsgItemEntity
    ) {
        super.convert(helper, item)
        val root = helper.getView<LinearLayout>(R.id.systemRootView)
        val density = root.resources.displayMetrics.density
        // The action button is created once and reused when the row is rebound
        val button = root.findViewById<TextView>(R.id.tx_chat_notice_action) ?: TextView(root.context).apply {
            id = R.id.tx_chat_notice_action
            gravity = Gravity.CENTER
            textSize = 13f
            minHeight = (48 * density).toInt()
            isFocusable = true
            setPadding((12 * density).toInt(), 0, (12 * density).toInt(), 0)
            setTextColor(ContextCompat.getColor(context, com.ixvafen.base.ui.R.color.tx_text_primary))
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            root.addView(
                this,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    val margin = (24 * density).toInt()
                    marginStart = margin
                    marginEnd = margin
                }
            )
        }

        // The reset must come before the route check because rows are recycled. Without it, a row
        // reused for a message with no route would keep the previous button and click handler.
        button.visibility = View.GONE
        button.setOnClickListener(null)
        root.setOnClickListener(null)
        button.contentDescription = null

        val identity = currentIdentity()
        val imMsg = item.imMsg
        // The identity captured here at bind time is compared with the click-time identity in
        // buildIntent, so a login change in between suppresses navigation.
        val route = ChatRouteResolver.parseRoute(imMsg)?.takeIf { identity.isComplete } ?: return
        if (route.type == "team_sync") {
            // The timestamp is treated as seconds and multiplied by 1000 to get milliseconds, e.g.
            // 1 becomes 1000 ms. It is formatted as month-day and time in the device's default
            // locale.
            val synced = SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault()).format(
                Date(item.imMsg.timestamp * 1000L)
            )
            helper.getView<TextView>(R.id.contentTv).text =
                context.getString(R.string.tx_chat_notice_synced_at, synced)
        }
        button.setText(ChatRouteResolver.getTitleRes(route))
        button.visibility = View.VISIBLE
        val openRoute = View.OnClickListener { view ->
            onNoticeClick(item, route, this, identity, view)
        }
        button.setOnClickListener(openRoute)
        root.setOnClickListener(openRoute)
    }

    private fun onNoticeClick(
        item: KbxxUIChatMsgItemEntity,
        route: NoticeRoute,
        provider: TravelSystemNoticeProvider,
        identity: ChatRouteResolver.Identity,
        view: View
    ) {
        val imMsg = item.imMsg
        // If the message no longer parses to a route equal to the one bound, for example after it
        // was revoked or deleted, the click is ignored.
        if (ChatRouteResolver.parseRoute(imMsg) != route) return
        val intent = ChatRouteResolver.buildIntent(provider.context, route, identity, provider.currentIdentity())
        if (intent == null) return
        (provider.getAdapter() as? ChatAdapter)?.conversationContext?.hideSoftKeyboard()
        provider.context.startActivity(intent)
    }

    /**
     * Both convert and onNoticeClick get the identity through this method, so an override changes
     * the bind-time check and the click-time comparison.
     */
    open fun currentIdentity(): ChatRouteResolver.Identity = ChatRouteResolver.currentIdentity()
}
