/*
 * Binds act_black_list_layout, whose root is a LinearLayout, to eight typed child views, including
 * a status card, a scroll container, a list and its refresh wrapper. inflate always inflates
 * without attaching, then optionally adds the root to the parent, then delegates to bind. bind
 * resolves the ids one after another and stops at the first that is absent, throwing with that
 * id's name. If bind returns, every public field is non-null.
 */
package com.ixvafen.security.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.security.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActBlackListLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView backIv;

  @NonNull
  public final TextView blacklistHint;

  @NonNull
  public final AppCompatImageView blacklistRefresh;

  @NonNull
  public final TextView blacklistStatus;

  @NonNull
  public final LinearLayout blacklistStatusCard;

  @NonNull
  public final NestedScrollView blacklistStatusScroll;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * Only bind calls this, after every lookup has succeeded, so no argument here is ever null.
   */
  private ActBlackListLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView backIv, @NonNull TextView blacklistHint,
      @NonNull AppCompatImageView blacklistRefresh, @NonNull TextView blacklistStatus,
      @NonNull LinearLayout blacklistStatusCard, @NonNull NestedScrollView blacklistStatusScroll,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.blacklistHint = blacklistHint;
    this.blacklistRefresh = blacklistRefresh;
    this.blacklistStatus = blacklistStatus;
    this.blacklistStatusCard = blacklistStatusCard;
    this.blacklistStatusScroll = blacklistStatusScroll;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActBlackListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent; the result is detached, and the caller must add
    // getRoot() to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActBlackListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the branch below so one code path serves both cases; attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.act_black_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActBlackListLayoutBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so a missing view leaves the block with its id.
    int id;
    missingId: {
      // Views are checked in declaration order; with blacklistStatus and refreshLayout both
      // absent, id still holds R.id.blacklistStatus at the break, so only that name is reported.
      id = R.id.backIv;
      AppCompatImageView backIv = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.blacklistHint;
      TextView blacklistHint = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (blacklistHint == null) {
        break missingId;
      }

      id = R.id.blacklistRefresh;
      AppCompatImageView blacklistRefresh = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (blacklistRefresh == null) {
        break missingId;
      }

      id = R.id.blacklistStatus;
      TextView blacklistStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (blacklistStatus == null) {
        break missingId;
      }

      id = R.id.blacklistStatusCard;
      LinearLayout blacklistStatusCard = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (blacklistStatusCard == null) {
        break missingId;
      }

      id = R.id.blacklistStatusScroll;
      NestedScrollView blacklistStatusScroll = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (blacklistStatusScroll == null) {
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

      // The cast requires the layout's root to be a LinearLayout; if the root were changed to
      // another container type, this line would throw ClassCastException.
      return new ActBlackListLayoutBinding((LinearLayout) rootView, backIv, blacklistHint,
          blacklistRefresh, blacklistStatus, blacklistStatusCard, blacklistStatusScroll,
          recyclerView, refreshLayout);
    }
    // Only reachable by breaking out of the block; getResourceName converts the stored id into its
    // full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
