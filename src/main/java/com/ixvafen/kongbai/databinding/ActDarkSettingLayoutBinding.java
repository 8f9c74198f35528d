/*
 * Binds a layout with a LinearLayout root and exposes eleven view fields: five LinearLayouts,
 * three TextViews, two AppCompatImageViews and a SwitchCompat. Ten of these are children found by
 * id in a fixed order inside bind, which throws on the first one that is missing. The eleventh,
 * contentLayout, is never looked up; it is the root itself, so it and getRoot return the same
 * object. Both inflate overloads end in bind.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.kongbai.R;

public final class ActDarkSettingLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomView;

  /**
   * Holds the same reference as rootView, since bind fills it from the cast root. Changes made
   * through either field act on one view.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout darkLayout;

  @NonNull
  public final TextView darkTv;

  @NonNull
  public final SwitchCompat followSystemSwitch;

  @NonNull
  public final AppCompatImageView nightIv;

  @NonNull
  public final AppCompatImageView normalIv;

  @NonNull
  public final LinearLayout normalLayout;

  @NonNull
  public final TextView normalTv;

  @NonNull
  public final TextView systemTv;

  @NonNull
  public final LinearLayout topLayout;

  private ActDarkSettingLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomView, @NonNull LinearLayout contentLayout,
      @NonNull LinearLayout darkLayout, @NonNull TextView darkTv,
      @NonNull SwitchCompat followSystemSwitch, @NonNull AppCompatImageView nightIv,
      @NonNull AppCompatImageView normalIv, @NonNull LinearLayout normalLayout,
      @NonNull TextView normalTv, @NonNull TextView systemTv, @NonNull LinearLayout topLayout) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.contentLayout = contentLayout;
    this.darkLayout = darkLayout;
    this.darkTv = darkTv;
    this.followSystemSwitch = followSystemSwitch;
    this.nightIv = nightIv;
    this.normalIv = normalIv;
    this.normalLayout = normalLayout;
    this.normalTv = normalTv;
    this.systemTv = systemTv;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActDarkSettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActDarkSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching yields layout params sized for that parent;
    // attachment happens only in the branch below.
    View root = inflater.inflate(R.layout.act_dark_setting_layout, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActDarkSettingLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    // Trace: if bottomView is found but darkLayout is missing, id holds R.id.darkLayout at the
    // break. The contentLayout step between them never changes id, so it can never appear in the
    // error.
    missingId: {
      id = R.id.bottomView;
      LinearLayout bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      // Taken from the root cast instead of a lookup, so this field cannot make bind fail. It can
      // only break if the root is not a LinearLayout, which throws a ClassCastException.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.darkLayout;
      LinearLayout darkLayout = ViewBindings.findChildViewById(rootView, id);
      if (darkLayout == null) {
        break missingId;
      }

      id = R.id.darkTv;
      TextView darkTv = ViewBindings.findChildViewById(rootView, id);
      if (darkTv == null) {
        break missingId;
      }

      id = R.id.followSystemSwitch;
      SwitchCompat followSystemSwitch = ViewBindings.findChildViewById(rootView, id);
      if (followSystemSwitch == null) {
        break missingId;
      }

      id = R.id.nightIv;
      AppCompatImageView nightIv = ViewBindings.findChildViewById(rootView, id);
      if (nightIv == null) {
        break missingId;
      }

      id = R.id.normalIv;
      AppCompatImageView normalIv = ViewBindings.findChildViewById(rootView, id);
      if (normalIv == null) {
        break missingId;
      }

      id = R.id.normalLayout;
      LinearLayout normalLayout = ViewBindings.findChildViewById(rootView, id);
      if (normalLayout == null) {
        break missingId;
      }

      id = R.id.normalTv;
      TextView normalTv = ViewBindings.findChildViewById(rootView, id);
      if (normalTv == null) {
        break missingId;
      }

      id = R.id.systemTv;
      TextView systemTv = ViewBindings.findChildViewById(rootView, id);
      if (systemTv == null) {
        break missingId;
      }

      id = R.id.topLayout;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      // The root is cast a second time here. Both casts yield the same object, which is stored
      // both as rootView and as contentLayout.
      return new ActDarkSettingLayoutBinding((LinearLayout) rootView, bottomView, contentLayout,
          darkLayout, darkTv, followSystemSwitch, nightIv, normalIv, normalLayout, normalTv,
          systemTv, topLayout);
    }
    // id names the first missing child, converted to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
