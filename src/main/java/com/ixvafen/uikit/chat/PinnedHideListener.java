/*
 * Animator listener for hiding the pinned bar in ChatActivity. It makes the bar visible as the
 * animation starts, and at the end checks whether the bar is meant to be shown again. If so, it
 * only resets the translation; if not, it hides the bar and, unless the pinned item is kept,
 * removes the list's first item when that item's message type is -13.
 */
package com.ixvafen.uikit.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.ixvafen.base.utils.KbxxReader;

public class PinnedHideListener extends AnimatorListenerAdapter {
    public final ChatActivity chatActivity;

    public PinnedHideListener(ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        ChatActivity.getBinding(chatActivity).pinnedLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The pinned state may flip during the animation, so the end state follows the current
        // flag rather than the animation's direction.
        if (ChatActivity.isPinnedVisible(chatActivity)) {
            ChatActivity.getBinding(chatActivity).pinnedLayout.setTranslationY(0f);
        }else {
            ChatActivity.getBinding(chatActivity).pinnedLayout.clearAnimation();
            ChatActivity.getBinding(chatActivity).pinnedLayout.setVisibility(View.GONE);
            if (KbxxReader.isNotEmpty(ChatActivity.getAdapter(chatActivity).getData())) {
                // 删除顶部置顶栏
                if (ChatActivity.getAdapter(chatActivity).getData().get(0).imMsg != null && ChatActivity.getAdapter(chatActivity).getData().get(0).imMsg.type == -13) {

                    if (!ChatActivity.isPinnedItemKept(chatActivity)) {
                        // Removing the item from the data and notifying position 0 keeps the
                        // adapter in step.
                        ChatActivity.getAdapter(chatActivity).getData().remove(0);
                        ChatActivity.getAdapter(chatActivity).notifyItemRemoved(0);
                    }
                }
            }
        }
    }
}
