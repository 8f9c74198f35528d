/*
 * Binds the chat_item_video layout, a LinearLayout root whose children include a ShapeBlurView, a
 * FilterImageView, a CircularProgressView, two TextViews, a play icon, a cover View and two
 * FrameLayouts. inflate creates the layout without attaching it and then calls bind. bind collects
 * each child by id, reuses the root itself as contentLayout, and returns a new instance or throws
 * naming the first child it could not find. The contentLayout and rootView fields therefore refer
 * to the same LinearLayout.
 */
package com.ixvafen.video.databinding;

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

import com.ixvafen.base.ui.components.FilterImageView;
import com.ixvafen.base.views.CircularProgressView;
import com.ixvafen.base.views.blurview.ShapeBlurView;
import com.ixvafen.video.R;

public final class ChatItemVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeBlurView blurView;

  /**
   * Same object as rootView; bind fills it from the root rather than from a child lookup.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final View coverView;

  @NonNull
  public final TextView durationTv;

  @NonNull
  public final FilterImageView imageView;

  @NonNull
  public final FrameLayout otherLayout;

  @NonNull
  public final AppCompatImageView playIv;

  @NonNull
  public final TextView progressTv;

  @NonNull
  public final CircularProgressView progressView;

  @NonNull
  public final FrameLayout videoLayout;

  private ChatItemVideoBinding(@NonNull LinearLayout rootView, @NonNull ShapeBlurView blurView,
      @NonNull LinearLayout contentLayout, @NonNull View coverView, @NonNull TextView durationTv,
      @NonNull FilterImageView imageView, @NonNull FrameLayout otherLayout,
      @NonNull AppCompatImageView playIv, @NonNull TextView progressTv,
      @NonNull CircularProgressView progressView, @NonNull FrameLayout videoLayout) {
    this.rootView = rootView;
    this.blurView = blurView;
    this.contentLayout = contentLayout;
    this.coverView = coverView;
    this.durationTv = durationTv;
    this.imageView = imageView;
    this.otherLayout = otherLayout;
    this.playIv = playIv;
    this.progressTv = progressTv;
    this.progressView = progressView;
    this.videoLayout = videoLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatItemVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatItemVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached during inflation; adding it to parent is a separate step taken
    // only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.chat_item_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatItemVideoBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the first one not found.
    int id;
    missingId: {
      // If blurView is missing, the exception is thrown before the root is cast below, so a root
      // that is not a LinearLayout is only detected when blurView exists.
      id = R.id.blurView;
      ShapeBlurView blurView = ViewBindings.findChildViewById(rootView, id);
      if (blurView == null) {
        break missingId;
      }

      // No lookup and no id change here: the root stands in for contentLayout, so a failure after
      // this still reports the id of the child that was searched, not this one.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.coverView;
      // coverView is typed as a plain View, so any view type with this id satisfies the lookup.
      View coverView = ViewBindings.findChildViewById(rootView, id);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.durationTv;
      TextView durationTv = ViewBindings.findChildViewById(rootView, id);
      if (durationTv == null) {
        break missingId;
      }

      id = R.id.imageView;
      FilterImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.otherLayout;
      FrameLayout otherLayout = ViewBindings.findChildViewById(rootView, id);
      if (otherLayout == null) {
        break missingId;
      }

      id = R.id.playIv;
      AppCompatImageView playIv = ViewBindings.findChildViewById(rootView, id);
      if (playIv == null) {
        break missingId;
      }

      id = R.id.progressTv;
      TextView progressTv = ViewBindings.findChildViewById(rootView, id);
      if (progressTv == null) {
        break missingId;
      }

      id = R.id.progressView;
      CircularProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.videoLayout;
      FrameLayout videoLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoLayout == null) {
        break missingId;
      }

      // rootView goes through the same cast as contentLayout, giving two references to one view.
      return new ChatItemVideoBinding((LinearLayout) rootView, blurView, contentLayout, coverView,
          durationTv, imageView, otherLayout, playIv, progressTv, progressView, videoLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
