/*
 * Robolectric test of how ChatAdapter picks a row's view type. If a registered provider's type
 * equals the message type, that type is used. Anything else maps to the unknown row. A provider
 * whose view and binding methods do nothing claims type -7, so only the lookup is exercised, with
 * no layouts.
 */
package com.ixvafen.base.msg;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.ixvafen.base.msgitem.KbxxChatBaseProvider;
import com.ixvafen.base.msgitem.KbxxChatIteMsgFromType;
import com.ixvafen.base.msgitem.KbxxUIChatMsgItemEntity;
import com.ixvafen.imapi.entity.KbxxMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatAdapterTest {

    /**
     * Builds a row holding only a message of the given type; every other field keeps its default.
     */
    private static KbxxUIChatMsgItemEntity item(int type) {
        KbxxUIChatMsgItemEntity entity = new KbxxUIChatMsgItemEntity();
        entity.imMsg = new KbxxMsg();
        entity.imMsg.type = type;
        return entity;
    }

    @Test
    public void rowsUseTheirTypesProviderOrTheUnknownRow() {
        // The conversation context is a dynamic proxy whose methods all return null. A method
        // returning a primitive would throw, so it works only while the adapter needs no such
        // answer.
        IConversationContext chat = (IConversationContext) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IConversationContext.class}, (p, m, a) -> null);
        ChatAdapter adapter = new ChatAdapter(chat);
        adapter.addItemProvider(new KbxxChatBaseProvider() {
            @Override
            public View getChatViewItem(ViewGroup parentView, KbxxChatIteMsgFromType from) {
                return null;
            }

            @Override
            public void setData(int adapterPosition, View parentView,
                                KbxxUIChatMsgItemEntity uiChatMsgItemEntity, KbxxChatIteMsgFromType from) {
            }

            @Override
            public int getItemViewType() {
                return -7;
            }
        });
        List<KbxxUIChatMsgItemEntity> rows = new ArrayList<>();
        rows.add(item(-7));
        // No provider is registered for 12345.
        rows.add(item(12345));
        adapter.setList(rows);

        assertEquals(-7, adapter.getItemViewType(0));
        // A type nobody draws falls to the unknown-message row (-3).
        assertEquals(-3, adapter.getItemViewType(1));
    }
}
