/*
 * Keeps a view's avatar in step with channel info. bind stores one binding per view under a view
 * tag, removing any earlier one first, and renders the locally stored channel at once. While the
 * view is attached, a channel-refresh listener re-renders on matching updates. Attaching
 * subscribes and re-renders; detaching unsubscribes, so a view that is off screen holds no
 * listener on the service.
 */
package com.ixvafen.base.ui.components;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixvafen.base.image.GlideUtils;
import com.ixvafen.base.ui.R;
import com.ixvafen.imapi.api.IIMService;
import com.ixvafen.imapi.api.IIMServiceHolder;
import com.ixvafen.imapi.entity.KbxxChannel;

import java.util.UUID;

public final class AvatarUpdates implements View.OnAttachStateChangeListener {
    public interface Renderer {
        void render(KbxxChannel channel);
    }

    /**
     * The UUID suffix gives each binding its own key, so removing one binding's listener leaves
     * every other binding registered on the service.
     */
    private final String listenerKey = "avatar-view-" + UUID.randomUUID();
    private final View view;
    private final String channelId;
    private final byte channelType;
    private final Renderer renderer;
    /**
     * Set only between subscribe and unsubscribe; unsubscribe treats null as nothing registered.
     */
    private IIMService service;

    private AvatarUpdates(View view, String channelId, byte channelType, Renderer renderer) {
        this.view = view;
        this.channelId = channelId;
        this.channelType = channelType;
        this.renderer = renderer;
    }

    public static void bind(View view, String channelId, byte channelType, Renderer renderer) {
        clear(view);
        AvatarUpdates binding = new AvatarUpdates(view, channelId, channelType, renderer);
        view.setTag(R.id.avatar_updates_binding, binding);
        view.addOnAttachStateChangeListener(binding);
        // The attach callback fires only on later attaches, so an already attached view subscribes
        // here. refresh runs either way, so even a detached view shows local data at once.
        if (view.isAttachedToWindow()) binding.subscribe();
        binding.refresh();
    }

    public static void clear(View view) {
        Object binding = view.getTag(R.id.avatar_updates_binding);
        if (!(binding instanceof AvatarUpdates)) return;
        AvatarUpdates current = (AvatarUpdates) binding;
        current.unsubscribe();
        view.removeOnAttachStateChangeListener(current);
        view.setTag(R.id.avatar_updates_binding, null);
    }

    public static void show(ImageView imageView, String channelId, byte channelType) {
        bind(imageView, channelId, channelType, channel ->
                GlideUtils.getInstance().showAvatarImg(imageView.getContext(), channelId,
                        channelType, channel == null ? "" : channel.avatarCacheKey, imageView));
    }

    private void subscribe() {
        service = IIMServiceHolder.get();
        service.addOnRefreshChannelInfo(listenerKey, (channel, isEnd) -> {
            // Ignores updates for another channel id or type. It also ignores updates that arrive
            // after this binding was replaced on the view, or while the view is detached.
            if (channel == null || !TextUtils.equals(channelId, channel.channelID)
                    || channelType != channel.channelType || view.getTag(R.id.avatar_updates_binding) != this
                    || !view.isAttachedToWindow()) {
                return;
            }
            renderer.render(channel);
        });
    }

    private void unsubscribe() {
        if (service == null) return;
        service.removeRefreshChannelInfo(listenerKey);
        service = null;
    }

    private void refresh() {
        // A binding that is no longer the view's tagged one does nothing, so a stale instance
        // cannot paint over a newer one.
        if (view.getTag(R.id.avatar_updates_binding) != this) return;
        KbxxChannel localChannel = IIMServiceHolder.get().getChannel(channelId, channelType);
        renderer.render(localChannel);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        subscribe();
        refresh();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        unsubscribe();
    }
}
