/*
 * Gives callers typed, final references to ten child views of the frag_groups_layout tree, plus
 * its LinearLayout root. Either inflate overload builds the tree and passes its root to bind. bind
 * can also take a root that was inflated elsewhere. bind looks up each child by id, in a fixed
 * order, and calls the private constructor only when all of them are found. As a result, an
 * existing instance never holds a null field, and its fields never change after bind returns.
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
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.kongbai.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragGroupsLayoutBinding implements ViewBinding {
  /**
   * getRoot returns this view; bind casts the supplied root to LinearLayout, so a root of any
   * other type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView createBtn;

  @NonNull
  public final TextView emptyTv;

  @NonNull
  public final TextView groupChipAllTv;

  @NonNull
  public final TextView groupChipCreatedTv;

  @NonNull
  public final TextView groupChipJoinedTv;

  @NonNull
  public final TextView groupsSubtitleTv;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final AppCompatImageView searchIv;

  @NonNull
  public final TextView titleTv;

  /**
   * Private, so bind is the only path to an instance, and bind has already rejected every null
   * argument.
   */
  private FragGroupsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView createBtn, @NonNull TextView emptyTv,
      @NonNull TextView groupChipAllTv, @NonNull TextView groupChipCreatedTv,
      @NonNull TextView groupChipJoinedTv, @NonNull TextView groupsSubtitleTv,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull AppCompatImageView searchIv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.createBtn = createBtn;
    this.emptyTv = emptyTv;
    this.groupChipAllTv = groupChipAllTv;
    this.groupChipCreatedTv = groupChipCreatedTv;
    this.groupChipJoinedTv = groupChipJoinedTv;
    this.groupsSubtitleTv = groupsSubtitleTv;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.searchIv = searchIv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragGroupsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is not attached, and the inflater has no parent to generate its
    // layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragGroupsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only for layout params. Attaching is forced off here so that
    // inflate returns the layout's own root rather than the parent, which bind needs. The root is
    // then added by hand below.
    View root = inflater.inflate(R.layout.frag_groups_layout, parent, false);
    // If attachToParent is true and parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragGroupsLayoutBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing one is reported by its resource name.
    int id;
    // Before each search, id receives that view's id. So when a break leaves this block, id still
    // holds the id that was not found.
    missingId: {
      id = R.id.createBtn;
      AppCompatImageView createBtn = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (createBtn == null) {
        break missingId;
      }

      // Lookups stop at the first miss. If emptyTv and titleTv were both absent, the break happens
      // here and titleTv is never searched.
      id = R.id.emptyTv;
      TextView emptyTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyTv == null) {
        break missingId;
      }

      id = R.id.groupChipAllTv;
      TextView groupChipAllTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (groupChipAllTv == null) {
        break missingId;
      }

      id = R.id.groupChipCreatedTv;
      TextView groupChipCreatedTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (groupChipCreatedTv == null) {
        break missingId;
      }

      id = R.id.groupChipJoinedTv;
      TextView groupChipJoinedTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (groupChipJoinedTv == null) {
        break missingId;
      }

      id = R.id.groupsSubtitleTv;
      TextView groupsSubtitleTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (groupsSubtitleTv == null) {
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

      id = R.id.searchIv;
      AppCompatImageView searchIv = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (searchIv == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      return new FragGroupsLayoutBinding((LinearLayout) rootView, createBtn, emptyTv,
          groupChipAllTv, groupChipCreatedTv, groupChipJoinedTv, groupsSubtitleTv, recyclerView,
          refreshLayout, searchIv, titleTv);
    }
    // getResourceName turns the stored int back into a name in package:type/entry form, so the
    // message names the view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
