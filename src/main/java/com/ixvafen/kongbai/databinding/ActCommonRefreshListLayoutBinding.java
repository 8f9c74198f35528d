/*
 * Wraps a list screen whose root is a LinearLayout and exposes four of its children as final
 * fields: a TextView, a RecyclerView, a SmartRefreshLayout and a CommonLoadingView. Both inflate
 * overloads build the view tree and pass its root to bind. bind resolves every child by id before
 * the private constructor runs, so a built instance never holds a null view.
 */
package com.ixvafen.kongbai.databinding;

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

import com.ixvafen.base.ui.components.CommonLoadingView;
import com.ixvafen.kongbai.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActCommonRefreshListLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView noDataTv;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final CommonLoadingView spinKit;

  /**
   * Private, so the only way to get an instance is through bind after all four lookups have
   * succeeded.
   */
  private ActCommonRefreshListLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView noDataTv, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull CommonLoadingView spinKit) {
    this.rootView = rootView;
    this.noDataTv = noDataTv;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.spinKit = spinKit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActCommonRefreshListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated on its own and is not attached to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActCommonRefreshListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater give the root layout params
    // that fit that parent; the view is added below only when the caller asks for it.
    View root = inflater.inflate(R.layout.act_common_refresh_list_layout, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, or this call throws a
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActCommonRefreshListLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.noDataTv;
      TextView noDataTv = ViewBindings.findChildViewById(rootView, id);
      if (noDataTv == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.spin_kit;
      CommonLoadingView spinKit = ViewBindings.findChildViewById(rootView, id);
      if (spinKit == null) {
        break missingId;
      }

      return new ActCommonRefreshListLayoutBinding((LinearLayout) rootView, noDataTv, recyclerView,
          refreshLayout, spinKit);
    }
    // Reached only through a break, so id holds the first lookup that failed. For example, if
    // noDataTv is found but recyclerView is not, the message names the recyclerView id and the
    // later ids are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
