/*
 * Binds act_device_manage_layout to a device section, its description text, a switch, a list and
 * the list's refresh wrapper under a LinearLayout root. Inflation always goes through bind. bind
 * looks up the five ids in order and throws naming the first absent one, so callers never see a
 * binding with a missing view.
 */
package com.ixvafen.security.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.base.ui.components.SwitchView;
import com.ixvafen.security.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActDeviceManageLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout deviceLayout;

  @NonNull
  public final TextView deviceLockDescTv;

  @NonNull
  public final SwitchView deviceSwitchView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * Called only from bind after all five views have been found, so every field it sets is
   * non-null.
   */
  private ActDeviceManageLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout deviceLayout, @NonNull TextView deviceLockDescTv,
      @NonNull SwitchView deviceSwitchView, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.deviceLayout = deviceLayout;
    this.deviceLockDescTv = deviceLockDescTv;
    this.deviceSwitchView = deviceSwitchView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActDeviceManageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience path that creates the layout detached, with no parent for layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActDeviceManageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater never attaches the root; the branch below does it, and it
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.act_device_manage_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActDeviceManageLayoutBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so a missing view leaves the block with its id.
    int id;
    missingId: {
      // The order matters for the message: if both deviceSwitchView and recyclerView were absent,
      // the break happens at deviceSwitchView and recyclerView is never checked.
      id = R.id.deviceLayout;
      LinearLayout deviceLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (deviceLayout == null) {
        break missingId;
      }

      id = R.id.deviceLockDescTv;
      TextView deviceLockDescTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (deviceLockDescTv == null) {
        break missingId;
      }

      id = R.id.deviceSwitchView;
      SwitchView deviceSwitchView = (SwitchView) ViewBindings.findChildViewById(rootView, id);
      if (deviceSwitchView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // Requires the layout's root to be a LinearLayout, or this cast throws ClassCastException.
      return new ActDeviceManageLayoutBinding((LinearLayout) rootView, deviceLayout,
          deviceLockDescTv, deviceSwitchView, recyclerView, refreshLayout);
    }
    // Only reached after a break; getResourceName expands the saved id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
