/*
 * Wraps a view tree inflated from the act_user_qr_layout resource in an object that holds typed
 * references to thirteen of its child views plus the LinearLayout root. Both inflate overloads end
 * in bind, so a caller starting from a LayoutInflater and one that already has an inflated View go
 * through the same checks. bind looks up each child by ID in a fixed order. It then either builds
 * the binding through the private constructor or throws, naming the first ID it could not find.
 * Every reference is final and set once, so the binding reflects the tree as it stood when bind
 * ran.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.base.ui.components.AvatarView;
import com.ixvafen.kongbai.R;

/** View binding class for R.layout.act_user_qr_layout. */
public final class ActUserQrLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind fills it by casting the view it receives
   * to LinearLayout, so a root of another type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every public view field below, this is assigned only by the constructor, which bind calls
   * only after each lookup has returned non-null.
   */
  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final AppCompatImageView qrBack;

  @NonNull
  public final TextView qrDescTv;

  @NonNull
  public final ConstraintLayout qrFrame;

  @NonNull
  public final TextView qrIdentity;

  @NonNull
  public final AppCompatImageView qrIv;

  @NonNull
  public final AppCompatButton qrRetry;

  @NonNull
  public final AppCompatButton qrSave;

  @NonNull
  public final NestedScrollView qrScroll;

  @NonNull
  public final TextView qrStatus;

  @NonNull
  public final TextView qrSubtitle;

  @NonNull
  public final LinearLayout shadowLayout;

  private ActUserQrLayoutBinding(@NonNull LinearLayout rootView, @NonNull AvatarView avatarView,
      @NonNull TextView nameTv, @NonNull AppCompatImageView qrBack, @NonNull TextView qrDescTv,
      @NonNull ConstraintLayout qrFrame, @NonNull TextView qrIdentity,
      @NonNull AppCompatImageView qrIv, @NonNull AppCompatButton qrRetry,
      @NonNull AppCompatButton qrSave, @NonNull NestedScrollView qrScroll,
      @NonNull TextView qrStatus, @NonNull TextView qrSubtitle, @NonNull LinearLayout shadowLayout) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.nameTv = nameTv;
    this.qrBack = qrBack;
    this.qrDescTv = qrDescTv;
    this.qrFrame = qrFrame;
    this.qrIdentity = qrIdentity;
    this.qrIv = qrIv;
    this.qrRetry = qrRetry;
    this.qrSave = qrSave;
    this.qrScroll = qrScroll;
    this.qrStatus = qrStatus;
    this.qrSubtitle = qrSubtitle;
    this.shadowLayout = shadowLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActUserQrLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, so the returned root has no parent and the
    // caller must place it in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActUserQrLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so parent only supplies layout params.
    // The returned View is therefore the layout's own root rather than parent, and that root is
    // what bind casts.
    View root = inflater.inflate(R.layout.act_user_qr_layout, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActUserQrLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup jump to the same error path. id is assigned
    // before each lookup, so after a break it still holds the ID whose view came back null.
    missingId: {
      id = R.id.avatarView;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.qrBack;
      AppCompatImageView qrBack = ViewBindings.findChildViewById(rootView, id);
      if (qrBack == null) {
        break missingId;
      }

      id = R.id.qrDescTv;
      TextView qrDescTv = ViewBindings.findChildViewById(rootView, id);
      if (qrDescTv == null) {
        break missingId;
      }

      id = R.id.qrFrame;
      ConstraintLayout qrFrame = ViewBindings.findChildViewById(rootView, id);
      if (qrFrame == null) {
        break missingId;
      }

      id = R.id.qrIdentity;
      TextView qrIdentity = ViewBindings.findChildViewById(rootView, id);
      if (qrIdentity == null) {
        break missingId;
      }

      id = R.id.qrIv;
      AppCompatImageView qrIv = ViewBindings.findChildViewById(rootView, id);
      if (qrIv == null) {
        break missingId;
      }

      id = R.id.qrRetry;
      AppCompatButton qrRetry = ViewBindings.findChildViewById(rootView, id);
      if (qrRetry == null) {
        break missingId;
      }

      id = R.id.qrSave;
      AppCompatButton qrSave = ViewBindings.findChildViewById(rootView, id);
      if (qrSave == null) {
        break missingId;
      }

      id = R.id.qrScroll;
      NestedScrollView qrScroll = ViewBindings.findChildViewById(rootView, id);
      if (qrScroll == null) {
        break missingId;
      }

      id = R.id.qrStatus;
      TextView qrStatus = ViewBindings.findChildViewById(rootView, id);
      if (qrStatus == null) {
        break missingId;
      }

      id = R.id.qrSubtitle;
      TextView qrSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (qrSubtitle == null) {
        break missingId;
      }

      id = R.id.shadowLayout;
      LinearLayout shadowLayout = ViewBindings.findChildViewById(rootView, id);
      if (shadowLayout == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded.
      return new ActUserQrLayoutBinding((LinearLayout) rootView, avatarView, nameTv, qrBack,
          qrDescTv, qrFrame, qrIdentity, qrIv, qrRetry, qrSave, qrScroll, qrStatus, qrSubtitle,
          shadowLayout);
    }
    // Example: if avatarView through qrDescTv are found but qrFrame is not, the break leaves id
    // equal to R.id.qrFrame. getResourceName turns that into its full package:type/entry name, so
    // the message names qrFrame. Later IDs are never checked, so one call reports only the first
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
