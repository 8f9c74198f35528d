/*
 * Binds the views of the act_perfect_user_info_layout resource to typed fields. inflate inflates
 * the layout, may add it to a parent, and passes the root to bind; bind looks up each required
 * child and builds an instance or throws naming the first id it could not find. The root
 * FrameLayout is exposed through getRoot and mainView.
 */
package com.ixvafen.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.base.ui.components.AvatarView;
import com.ixvafen.login.R;

/**
 * Holds only final view references set once in the constructor.
 */
public final class ActPerfectUserInfoLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ScrollView authScroll;

  @NonNull
  public final TextView authTitle;

  @NonNull
  public final FrameLayout avatarPicker;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final AppCompatImageView backIv;

  @NonNull
  public final AppCompatImageView coverIv;

  /**
   * Assigned the root view by bind, so it is the same object as rootView.
   */
  @NonNull
  public final FrameLayout mainView;

  @NonNull
  public final AppCompatEditText nameEt;

  @NonNull
  public final AppCompatButton sureBtn;

  private ActPerfectUserInfoLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ScrollView authScroll, @NonNull TextView authTitle, @NonNull FrameLayout avatarPicker,
      @NonNull AvatarView avatarView, @NonNull AppCompatImageView backIv,
      @NonNull AppCompatImageView coverIv, @NonNull FrameLayout mainView,
      @NonNull AppCompatEditText nameEt, @NonNull AppCompatButton sureBtn) {
    this.rootView = rootView;
    this.authScroll = authScroll;
    this.authTitle = authTitle;
    this.avatarPicker = avatarPicker;
    this.avatarView = avatarView;
    this.backIv = backIv;
    this.coverIv = coverIv;
    this.mainView = mainView;
    this.nameEt = nameEt;
    this.sureBtn = sureBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActPerfectUserInfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActPerfectUserInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets it supply LayoutParams while the returned
    // view is still the layout's root, which bind needs.
    View root = inflater.inflate(R.layout.act_perfect_user_info_layout, parent, false);
    // Attaching needs a non-null parent, because addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActPerfectUserInfoLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends the lookup
    // and its id is reported.
    int id;
    // Breaking out of this labeled block skips the return and reaches the throw with id still set
    // to the id that was not found.
    missingId: {
      id = R.id.authScroll;
      ScrollView authScroll = ViewBindings.findChildViewById(rootView, id);
      if (authScroll == null) {
        break missingId;
      }

      id = R.id.authTitle;
      TextView authTitle = ViewBindings.findChildViewById(rootView, id);
      if (authTitle == null) {
        break missingId;
      }

      id = R.id.avatarPicker;
      FrameLayout avatarPicker = ViewBindings.findChildViewById(rootView, id);
      if (avatarPicker == null) {
        break missingId;
      }

      id = R.id.avatarView;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.backIv;
      AppCompatImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.coverIv;
      AppCompatImageView coverIv = ViewBindings.findChildViewById(rootView, id);
      if (coverIv == null) {
        break missingId;
      }

      // The root is cast rather than searched for, since findChildViewById would not match the
      // root's own id.
      FrameLayout mainView = (FrameLayout) rootView;

      id = R.id.nameEt;
      AppCompatEditText nameEt = ViewBindings.findChildViewById(rootView, id);
      if (nameEt == null) {
        break missingId;
      }

      id = R.id.sureBtn;
      AppCompatButton sureBtn = ViewBindings.findChildViewById(rootView, id);
      if (sureBtn == null) {
        break missingId;
      }

      // Reached only after all eight searched views were found.
      return new ActPerfectUserInfoLayoutBinding((FrameLayout) rootView, authScroll, authTitle,
          avatarPicker, avatarView, backIv, coverIv, mainView, nameEt, sureBtn);
    }
    // The resource name, not the raw integer, goes into the message, so an absent sureBtn, with
    // the earlier lookups passing, is reported by its id's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
