/*
 * Animator listener for showing the pinned bar in ChatActivity: when the animation ends and the
 * bar is still meant to be visible, it resets the translation and shows the bar.
 */
package com.ixvafen.uikit.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class PinnedShowListener extends AnimatorListenerAdapter {
    public final ChatActivity chatActivity;

    public PinnedShowListener(ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // If the bar was hidden again during the animation, nothing is changed.
        if (ChatActivity.isPinnedVisible(chatActivity)) {
            ChatActivity.getBinding(chatActivity).pinnedLayout.setTranslationY(0f);
            ChatActivity.getBinding(chatActivity).pinnedLayout.setVisibility(View.VISIBLE);
        }
    }
}
