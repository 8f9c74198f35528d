/*
 * Binds the item_chat_multi_froward_content layout: a LinearLayout root holding ten required child
 * views. Among them are an AvatarView, a FrameLayout, three TextViews, three AppCompatImageViews,
 * a CircularProgressView and a plain View. Every path to an instance runs through bind, which
 * resolves the children by id in field order and throws on the first one missing, so callers can
 * use all ten fields without null checks.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.base.ui.components.AvatarView;
import com.ixvafen.base.views.CircularProgressView;
import com.ixvafen.kongbai.R;

public final class ItemChatMultiFrowardContentBinding implements ViewBinding {
  /**
   * The layout root returned by getRoot; it is the view bind searches under, not one of the ten
   * children.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final TextView contentTv;

  @NonNull
  public final AppCompatImageView gifIv;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final AppCompatImageView playIv;

  @NonNull
  public final CircularProgressView progressView;

  @NonNull
  public final TextView timeTv;

  /**
   * Declared as plain View, so any view type with R.id.viewLine satisfies the lookup.
   */
  @NonNull
  public final View viewLine;

  /**
   * Private and called only from bind with views it has already checked. Its parameter order must
   * stay in step with the call there.
   */
  private ItemChatMultiFrowardContentBinding(@NonNull LinearLayout rootView,
      @NonNull AvatarView avatarView, @NonNull FrameLayout contentLayout,
      @NonNull TextView contentTv, @NonNull AppCompatImageView gifIv,
      @NonNull AppCompatImageView imageView, @NonNull TextView nameTv,
      @NonNull AppCompatImageView playIv, @NonNull CircularProgressView progressView,
      @NonNull TextView timeTv, @NonNull View viewLine) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.contentLayout = contentLayout;
    this.contentTv = contentTv;
    this.gifIv = gifIv;
    this.imageView = imageView;
    this.nameTv = nameTv;
    this.playIv = playIv;
    this.progressView = progressView;
    this.timeTv = timeTv;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatMultiFrowardContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatMultiFrowardContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params and returns the layout root itself because
    // attaching is off. The code then adds the root when attachToParent is set, which requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.item_chat_multi_froward_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatMultiFrowardContentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Lookups go avatarView, contentLayout, contentTv, gifIv, imageView, nameTv, playIv,
    // progressView, timeTv, viewLine. When several are missing, only the earliest in this order is
    // reported.
    missingId: {
      id = R.id.avatarView;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.contentTv;
      TextView contentTv = ViewBindings.findChildViewById(rootView, id);
      if (contentTv == null) {
        break missingId;
      }

      id = R.id.gifIv;
      AppCompatImageView gifIv = ViewBindings.findChildViewById(rootView, id);
      if (gifIv == null) {
        break missingId;
      }

      id = R.id.imageView;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.playIv;
      AppCompatImageView playIv = ViewBindings.findChildViewById(rootView, id);
      if (playIv == null) {
        break missingId;
      }

      id = R.id.progressView;
      CircularProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.timeTv;
      TextView timeTv = ViewBindings.findChildViewById(rootView, id);
      if (timeTv == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // All ten lookups succeeded. The cast requires rootView to be a LinearLayout and otherwise
      // throws a ClassCastException rather than the missing-view error.
      return new ItemChatMultiFrowardContentBinding((LinearLayout) rootView, avatarView,
          contentLayout, contentTv, gifIv, imageView, nameTv, playIv, progressView, timeTv,
          viewLine);
    }
    // Example: if avatarView through nameTv are found but playIv is absent, id holds R.id.playIv,
    // the last three views are never searched, and the message names playIv's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
