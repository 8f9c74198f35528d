/*
 * Holds typed references to the choose_call_members_layout views: two RecyclerViews and a
 * SmartRefreshLayout under a LinearLayout root. bind takes the root as contentLayout and looks up
 * the other three views in order. It either returns the holder or throws, naming the first missing
 * id.
 */
package com.ixvafen.rtc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.rtc.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ChooseCallMembersLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root, so changes made through contentLayout apply to the view getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The refresh container type comes from the SmartRefreshLayout library. A plain view under this
   * id fails bind with ClassCastException.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * recyclerView and selectUserRecyclerView are separate lists, and both must exist for bind to
   * succeed.
   */
  @NonNull
  public final RecyclerView selectUserRecyclerView;

  private ChooseCallMembersLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView selectUserRecyclerView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.selectUserRecyclerView = selectUserRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseCallMembersLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooseCallMembersLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the root is added after inflation, and a null parent then throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.choose_call_members_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseCallMembersLayoutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    // No break can occur before id is first assigned, because the root cast below needs no lookup.
    // So id always holds a real id when the error path reads it.
    missingId: {
      // The root serves as contentLayout directly. A non-LinearLayout root throws
      // ClassCastException here, before any lookup.
      LinearLayout contentLayout = (LinearLayout) rootView;

      // Lookup order is recyclerView, refreshLayout, then selectUserRecyclerView, and that order
      // decides which missing id is reported.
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

      id = R.id.selectUserRecyclerView;
      RecyclerView selectUserRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (selectUserRecyclerView == null) {
        break missingId;
      }

      return new ChooseCallMembersLayoutBinding((LinearLayout) rootView, contentLayout,
          recyclerView, refreshLayout, selectUserRecyclerView);
    }
    // getResourceName turns the failed id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
