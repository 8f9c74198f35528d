/*
 * Binds a popup layout with a top list and a paging view under a LinearLayout root. Unlike the
 * other fields, contentLayout is not looked up by id: bind assigns the root itself to it, so
 * contentLayout and getRoot() return the same view. The inflate overloads load the layout and pass
 * its root to bind, which throws if the list or the paging view is missing.
 */
package com.ixvafen.advanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.advanced.R;

public final class AllMsgReactionsPopupViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final RecyclerView topRecyclerView;

  @NonNull
  public final ViewPager2 viewPage;

  private AllMsgReactionsPopupViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull RecyclerView topRecyclerView,
      @NonNull ViewPager2 viewPage) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.topRecyclerView = topRecyclerView;
    this.viewPage = viewPage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AllMsgReactionsPopupViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AllMsgReactionsPopupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.all_msg_reactions_popup_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AllMsgReactionsPopupViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root view itself serves as the content layout.
      LinearLayout contentLayout = (LinearLayout) rootView;

      // Only two ids are checked. The root never goes through findChildViewById, which searches
      // beneath the root's children and so could not match the root.
      id = R.id.topRecyclerView;
      RecyclerView topRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (topRecyclerView == null) {
        break missingId;
      }

      id = R.id.viewPage;
      ViewPager2 viewPage = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (viewPage == null) {
        break missingId;
      }

      return new AllMsgReactionsPopupViewBinding((LinearLayout) rootView, contentLayout,
          topRecyclerView, viewPage);
    }
    // id is assigned only at the two lookups, so on this path it names either topRecyclerView or
    // viewPage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
