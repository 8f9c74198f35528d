/*
 * Collects sixteen views of act_security_layout into one binding object with a LinearLayout root.
 * The views are nine LinearLayout rows, two TextViews, four SwitchView toggles and one
 * SmartRefreshLayout. inflate and bind form a single path: inflation produces the tree, optional
 * attachment adds it to a parent, and bind resolves every child by id beneath the root before the
 * private constructor stores them. No field is optional, so a layout lacking any of these ids
 * fails at bind time rather than leaving a field null.
 */
package com.ixvafen.security.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.base.ui.components.SwitchView;
import com.ixvafen.security.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActSecurityLayoutBinding implements ViewBinding {
  /**
   * The outer LinearLayout, returned by getRoot. It is distinct from refreshLayout and from the
   * LinearLayout row fields below.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout blackListLayout;

  @NonNull
  public final LinearLayout chatPwdLayout;

  @NonNull
  public final LinearLayout commonPrivacyLayout;

  @NonNull
  public final LinearLayout destroyAccountLayout;

  @NonNull
  public final LinearLayout deviceLayout;

  @NonNull
  public final TextView deviceStatusTv;

  @NonNull
  public final LinearLayout disconnectedScreenSaverLayout;

  /**
   * The four SwitchView fields (disconnectedSwitch, idSwitch, phoneSwitch, screenshotSwitchView)
   * are separate views found by separate ids. The binding ties none of them to a neighbouring row
   * layout.
   */
  @NonNull
  public final SwitchView disconnectedSwitch;

  @NonNull
  public final SwitchView idSwitch;

  @NonNull
  public final LinearLayout lockScreenPasswordLayout;

  @NonNull
  public final LinearLayout loginPwdLayout;

  @NonNull
  public final SwitchView phoneSwitch;

  /**
   * refreshLayout is a SmartRefreshLayout found beneath the root, not the root itself, so refresh
   * calls go through this field rather than getRoot.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final SwitchView screenshotSwitchView;

  @NonNull
  public final TextView searchIdTv;

  @NonNull
  public final LinearLayout searchWithPhoneLayout;

  /**
   * Private, so instances come only from bind, and only after every lookup has succeeded.
   * Parameters follow the same order as the lookups in bind.
   */
  private ActSecurityLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout blackListLayout, @NonNull LinearLayout chatPwdLayout,
      @NonNull LinearLayout commonPrivacyLayout, @NonNull LinearLayout destroyAccountLayout,
      @NonNull LinearLayout deviceLayout, @NonNull TextView deviceStatusTv,
      @NonNull LinearLayout disconnectedScreenSaverLayout,
      @NonNull SwitchView disconnectedSwitch, @NonNull SwitchView idSwitch,
      @NonNull LinearLayout lockScreenPasswordLayout, @NonNull LinearLayout loginPwdLayout,
      @NonNull SwitchView phoneSwitch, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull SwitchView screenshotSwitchView, @NonNull TextView searchIdTv,
      @NonNull LinearLayout searchWithPhoneLayout) {
    this.rootView = rootView;
    this.blackListLayout = blackListLayout;
    this.chatPwdLayout = chatPwdLayout;
    this.commonPrivacyLayout = commonPrivacyLayout;
    this.destroyAccountLayout = destroyAccountLayout;
    this.deviceLayout = deviceLayout;
    this.deviceStatusTv = deviceStatusTv;
    this.disconnectedScreenSaverLayout = disconnectedScreenSaverLayout;
    this.disconnectedSwitch = disconnectedSwitch;
    this.idSwitch = idSwitch;
    this.lockScreenPasswordLayout = lockScreenPasswordLayout;
    this.loginPwdLayout = loginPwdLayout;
    this.phoneSwitch = phoneSwitch;
    this.refreshLayout = refreshLayout;
    this.screenshotSwitchView = screenshotSwitchView;
    this.searchIdTv = searchIdTv;
    this.searchWithPhoneLayout = searchWithPhoneLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActSecurityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach; the caller decides where the detached root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActSecurityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and attachment happens below via addView.
    // attachToParent true with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.act_security_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActSecurityLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // With sixteen lookups in a row, id always holds the one being tried. For example, if the
    // first twelve succeed and refreshLayout is absent, id equals R.id.refreshLayout at the break,
    // and the last three views are never searched.
    missingId: {
      id = R.id.blackListLayout;
      LinearLayout blackListLayout = ViewBindings.findChildViewById(rootView, id);
      if (blackListLayout == null) {
        break missingId;
      }

      id = R.id.chatPwdLayout;
      LinearLayout chatPwdLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatPwdLayout == null) {
        break missingId;
      }

      id = R.id.commonPrivacyLayout;
      LinearLayout commonPrivacyLayout = ViewBindings.findChildViewById(rootView, id);
      if (commonPrivacyLayout == null) {
        break missingId;
      }

      id = R.id.destroyAccountLayout;
      LinearLayout destroyAccountLayout = ViewBindings.findChildViewById(rootView, id);
      if (destroyAccountLayout == null) {
        break missingId;
      }

      id = R.id.deviceLayout;
      LinearLayout deviceLayout = ViewBindings.findChildViewById(rootView, id);
      if (deviceLayout == null) {
        break missingId;
      }

      id = R.id.deviceStatusTv;
      TextView deviceStatusTv = ViewBindings.findChildViewById(rootView, id);
      if (deviceStatusTv == null) {
        break missingId;
      }

      id = R.id.disconnectedScreenSaverLayout;
      LinearLayout disconnectedScreenSaverLayout = ViewBindings.findChildViewById(rootView, id);
      if (disconnectedScreenSaverLayout == null) {
        break missingId;
      }

      id = R.id.disconnectedSwitch;
      SwitchView disconnectedSwitch = ViewBindings.findChildViewById(rootView, id);
      if (disconnectedSwitch == null) {
        break missingId;
      }

      id = R.id.idSwitch;
      SwitchView idSwitch = ViewBindings.findChildViewById(rootView, id);
      if (idSwitch == null) {
        break missingId;
      }

      id = R.id.lockScreenPasswordLayout;
      LinearLayout lockScreenPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (lockScreenPasswordLayout == null) {
        break missingId;
      }

      id = R.id.loginPwdLayout;
      LinearLayout loginPwdLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginPwdLayout == null) {
        break missingId;
      }

      id = R.id.phoneSwitch;
      SwitchView phoneSwitch = ViewBindings.findChildViewById(rootView, id);
      if (phoneSwitch == null) {
        break missingId;
      }

      // The lookup is typed by the assignment target, so a view with this id that is not a
      // SmartRefreshLayout fails with ClassCastException rather than the missing-id message.
      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.screenshotSwitchView;
      SwitchView screenshotSwitchView = ViewBindings.findChildViewById(rootView, id);
      if (screenshotSwitchView == null) {
        break missingId;
      }

      id = R.id.searchIdTv;
      TextView searchIdTv = ViewBindings.findChildViewById(rootView, id);
      if (searchIdTv == null) {
        break missingId;
      }

      id = R.id.searchWithPhoneLayout;
      LinearLayout searchWithPhoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchWithPhoneLayout == null) {
        break missingId;
      }

      // Arguments must match the constructor's parameter order exactly. Adjacent parameters share
      // types (nine LinearLayouts, four SwitchViews), so a swapped pair would still compile but
      // bind the wrong views.
      return new ActSecurityLayoutBinding((LinearLayout) rootView, blackListLayout, chatPwdLayout,
          commonPrivacyLayout, destroyAccountLayout, deviceLayout, deviceStatusTv,
          disconnectedScreenSaverLayout, disconnectedSwitch, idSwitch, lockScreenPasswordLayout,
          loginPwdLayout, phoneSwitch, refreshLayout, screenshotSwitchView, searchIdTv,
          searchWithPhoneLayout);
    }
    // Only the first missing id in lookup order reaches this message, even if several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
