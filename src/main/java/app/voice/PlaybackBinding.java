/*
 * Ties a PlayerListener's registration on a VoicePlayer to a view's window attachment. It stores
 * at most one binding per view under a view tag, so rebinding a recycled view replaces the old
 * listener. The listener is added on attach and removed on detach or unbind.
 */
package app.voice;

import android.view.View;

import com.ixvafen.kongbai.R;

import java.util.Objects;

/** Attaches a shared playback listener only while its owning view is attached. */
public final class PlaybackBinding implements View.OnAttachStateChangeListener {
    public final View view;

    public final String tag;

    public final VoicePlayer player;

    public final VoicePlayer.PlayerListener listener;

    public PlaybackBinding(
            View view,
            String tag,
            VoicePlayer player,
            VoicePlayer.PlayerListener listener) {
        this.view = view;
        this.tag = tag;
        this.player = player;
        this.listener = listener;
    }

    public static void bind(
            View view,
            String tag,
            VoicePlayer player,
            VoicePlayer.PlayerListener listener) {
        // The previous binding is unbound first so its listener and attach callback do not outlive
        // the replacement.
        Object existing = view.getTag(R.id.travel_voice_playback_binding);
        if (existing instanceof PlaybackBinding) {
            ((PlaybackBinding) existing).unbind();
        }
        PlaybackBinding binding = new PlaybackBinding(view, tag, player, listener);
        view.setTag(R.id.travel_voice_playback_binding, binding);
        view.addOnAttachStateChangeListener(binding);
        // The attach callback only fires on a later attach, so a view that is already attached is
        // registered here.
        if (view.isAttachedToWindow()) {
            binding.onViewAttachedToWindow(view);
        }
    }

    /**
     * True only when the view is attached and its current binding carries an equal tag; two null
     * tags compare equal.
     */
    public static boolean isBoundTo(View view, String tag) {
        Object existing = view.getTag(R.id.travel_voice_playback_binding);
        return view.isAttachedToWindow()
                && existing instanceof PlaybackBinding
                && Objects.equals(((PlaybackBinding) existing).tag, tag);
    }

    public final void unbind() {
        player.removeListener(listener);
        view.removeOnAttachStateChangeListener(this);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        player.addListener(listener);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        player.removeListener(listener);
    }
}
