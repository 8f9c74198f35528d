/*
 * Binds act_choose_video_call_members_layout to three typed fields: a main list, a refresh
 * container and a second list named for selected users. Its field set and lookup order match the
 * member chooser binding, but it inflates its own layout resource. Both inflate variants end in
 * bind. bind throws, naming the missing resource, as soon as any child cannot be found, so a
 * returned binding has every field set.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.kongbai.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActChooseVideoCallMembersLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView selectUserRecyclerView;

  /**
   * Private constructor; bind is the only path in and has already checked every view for null.
   */
  private ActChooseVideoCallMembersLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RecyclerView selectUserRecyclerView) {
    this.rootView = rootView;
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
  public static ActChooseVideoCallMembersLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form means no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActChooseVideoCallMembersLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand below instead of by the inflater, so root is always this layout's
    // LinearLayout and never the parent.
    View root = inflater.inflate(R.layout.act_choose_video_call_members_layout, parent, false);
    // Adds the view to parent only when asked; parent must then be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActChooseVideoCallMembersLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order: the main list, then the refresh container, then the selected-user
    // list. If recyclerView is missing, id stays at R.id.recyclerView and neither later view is
    // searched.
    missingId: {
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

      id = R.id.selectUserRecyclerView;
      RecyclerView selectUserRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (selectUserRecyclerView == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a LinearLayout; otherwise a
      // ClassCastException is thrown here.
      return new ActChooseVideoCallMembersLayoutBinding((LinearLayout) rootView, recyclerView,
          refreshLayout, selectUserRecyclerView);
    }
    // Resolves the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
