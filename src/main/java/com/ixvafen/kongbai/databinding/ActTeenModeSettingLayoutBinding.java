/*
 * Holds the views of the act_teen_mode_setting_layout resource: four LinearLayout rows, two
 * SwitchCompat toggles and three text views under a LinearLayout root. Both inflate overloads pass
 * the inflated root to bind. bind looks up all nine children in field order and constructs the
 * binding only when every one exists. A missing id stops the lookups at once and raises an
 * exception naming that id, so a returned binding never carries a null field.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.kongbai.R;

public final class ActTeenModeSettingLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentFilterLayout;

  /**
   * Each switch has its own id separate from its row, so bind requires both the row and the
   * switch; a row present without its switch still fails.
   */
  @NonNull
  public final SwitchCompat contentFilterSwitch;

  @NonNull
  public final LinearLayout enableLayout;

  @NonNull
  public final SwitchCompat enableSwitch;

  @NonNull
  public final LinearLayout passwordLayout;

  /**
   * Plain TextView with no click handling of its own, unlike the LinearLayout rows that surround
   * it.
   */
  @NonNull
  public final TextView passwordStatusTv;

  @NonNull
  public final LinearLayout timeLimitLayout;

  @NonNull
  public final TextView timeLimitTv;

  @NonNull
  public final TextView tipsTv;

  /**
   * Only bind calls this constructor, after all nine lookups have succeeded, and each argument
   * lands in the field of the same name.
   */
  private ActTeenModeSettingLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentFilterLayout, @NonNull SwitchCompat contentFilterSwitch,
      @NonNull LinearLayout enableLayout, @NonNull SwitchCompat enableSwitch,
      @NonNull LinearLayout passwordLayout, @NonNull TextView passwordStatusTv,
      @NonNull LinearLayout timeLimitLayout, @NonNull TextView timeLimitTv,
      @NonNull TextView tipsTv) {
    this.rootView = rootView;
    this.contentFilterLayout = contentFilterLayout;
    this.contentFilterSwitch = contentFilterSwitch;
    this.enableLayout = enableLayout;
    this.enableSwitch = enableSwitch;
    this.passwordLayout = passwordLayout;
    this.passwordStatusTv = passwordStatusTv;
    this.timeLimitLayout = timeLimitLayout;
    this.timeLimitTv = timeLimitTv;
    this.tipsTv = tipsTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActTeenModeSettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActTeenModeSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so the inflater only uses the parent for layout
    // parameters; a null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.act_teen_mode_setting_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActTeenModeSettingLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing breaks out with its id.
    int id;
    // When rootView is not a ViewGroup, every lookup returns null, so contentFilterLayout, the
    // first id, is the one reported.
    missingId: {
      id = R.id.contentFilterLayout;
      LinearLayout contentFilterLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentFilterLayout == null) {
        break missingId;
      }

      id = R.id.contentFilterSwitch;
      // SwitchCompat is the AppCompat switch; a platform Switch under this id is not a subclass of
      // it, so the assignment would throw ClassCastException rather than the missing-view error.
      SwitchCompat contentFilterSwitch = ViewBindings.findChildViewById(rootView, id);
      if (contentFilterSwitch == null) {
        break missingId;
      }

      id = R.id.enableLayout;
      LinearLayout enableLayout = ViewBindings.findChildViewById(rootView, id);
      if (enableLayout == null) {
        break missingId;
      }

      id = R.id.enableSwitch;
      SwitchCompat enableSwitch = ViewBindings.findChildViewById(rootView, id);
      if (enableSwitch == null) {
        break missingId;
      }

      id = R.id.passwordLayout;
      LinearLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.passwordStatusTv;
      TextView passwordStatusTv = ViewBindings.findChildViewById(rootView, id);
      if (passwordStatusTv == null) {
        break missingId;
      }

      id = R.id.timeLimitLayout;
      LinearLayout timeLimitLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeLimitLayout == null) {
        break missingId;
      }

      id = R.id.timeLimitTv;
      TextView timeLimitTv = ViewBindings.findChildViewById(rootView, id);
      if (timeLimitTv == null) {
        break missingId;
      }

      id = R.id.tipsTv;
      TextView tipsTv = ViewBindings.findChildViewById(rootView, id);
      if (tipsTv == null) {
        break missingId;
      }

      // The root cast means the layout's top element must be a LinearLayout, or ClassCastException
      // is thrown after all lookups have already passed.
      return new ActTeenModeSettingLayoutBinding((LinearLayout) rootView, contentFilterLayout,
          contentFilterSwitch, enableLayout, enableSwitch, passwordLayout, passwordStatusTv,
          timeLimitLayout, timeLimitTv, tipsTv);
    }
    // getResourceName maps the failed int id to its package:type/entry name so that the message
    // shows a readable id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
