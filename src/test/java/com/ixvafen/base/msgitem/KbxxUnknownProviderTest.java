/*
 * Robolectric tests of KbxxUnknownProvider, the row type -3 that ChatAdapter falls back on. Its
 * view shows the unknown-message string in colorDark, and its bubble is long-clickable. Its bubble
 * shape follows the senders of the neighbouring messages. The popup menu for a message without
 * content holds a delete entry alone.
 */
package com.ixvafen.base.msgitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import org.robolectric.RuntimeEnvironment;

import com.ixvafen.base.entity.PopupMenuItem;
import com.ixvafen.imapi.entity.KbxxMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KbxxUnknownProviderTest {

    /**
     * Only the sender uid is set, which is all the bubble-type checks compare; content stays
     * empty.
     */
    private static KbxxMsg msg(String from) {
        KbxxMsg msg = new KbxxMsg();
        msg.fromUID = from;
        return msg;
    }

    @Test
    public void unknownRowShowsTheUpgradeHintAndLongPresses() {
        Context context = RuntimeEnvironment.getApplication();
        KbxxUnknownProvider provider = new KbxxUnknownProvider();
        // setContext is called before getChatViewItem and getPopupMenuItems in both tests that use
        // them; the bubble-type test calls neither and sets no context.
        provider.setContext(context);
        KbxxUIChatMsgItemEntity item = new KbxxUIChatMsgItemEntity();
        item.imMsg = msg("a");

        // The row is inflated into a plain FrameLayout parent as a received message, then bound at
        // position 0.
        View row = provider.getChatViewItem(new FrameLayout(context), KbxxChatIteMsgFromType.RECEIVED);
        provider.setData(0, row, item, KbxxChatIteMsgFromType.RECEIVED);

        TextView contentTv = row.findViewById(R.id.contentTv);
        assertEquals(context.getString(R.string.str_unknown_msg), contentTv.getText().toString());
        assertEquals(ContextCompat.getColor(context, R.color.colorDark), contentTv.getCurrentTextColor());
        assertEquals(-3, provider.getItemViewType());
        assertTrue(row.findViewById(R.id.bubbleLayout).isLongClickable());
    }

    @Test
    public void bubbleTypeFollowsTheNeighboursSender() {
        KbxxUnknownProvider provider = new KbxxUnknownProvider();
        // The outer arguments are the neighbours of the middle message. Same sender on the third
        // only gives FIRST, on the first only gives LAST, on both gives MIDDLE. A different sender
        // or null on both sides gives SINGLE, as b and null do here.
        assertEquals(KbxxChatBaseProvider.BG_SINGLE, provider.getMsgBgType(msg("b"), msg("a"), null));
        assertEquals(KbxxChatBaseProvider.BG_FIRST, provider.getMsgBgType(null, msg("a"), msg("a")));
        assertEquals(KbxxChatBaseProvider.BG_MIDDLE, provider.getMsgBgType(msg("a"), msg("a"), msg("a")));
        assertEquals(KbxxChatBaseProvider.BG_LAST, provider.getMsgBgType(msg("a"), msg("a"), msg("c")));
    }

    @Test
    public void messageWithoutContentOffersOnlyDelete() {
        Context context = RuntimeEnvironment.getApplication();
        KbxxUnknownProvider provider = new KbxxUnknownProvider();
        provider.setContext(context);
        // msg("a") has no content, so copy-style entries are absent and one item remains.
        List<PopupMenuItem> items = provider.getPopupMenuItems(msg("a"));
        assertEquals(1, items.size());
        assertEquals(context.getString(R.string.base_delete), items.get(0).text);
        // The click handler of that single entry is a PopupDeleteClick.
        assertTrue(items.get(0).iClick instanceof PopupDeleteClick);
    }
}
