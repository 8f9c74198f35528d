/*
 * Gives typed access to the views of act_group_manage_layout, so callers can reach each switch,
 * row, text, list and refresh container without looking it up by id. A caller either inflates the
 * layout through one of the two inflate methods or hands an already inflated tree to bind. Both
 * roads end in bind, which resolves all fourteen child views and only then builds the object.
 * Every reference is final, so an instance keeps pointing at the same views for as long as it is
 * held.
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

import com.ixvafen.base.ui.components.SwitchView;
import com.ixvafen.kongbai.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActGroupManageLayoutBinding implements ViewBinding {
  /**
   * The outermost view of the layout, kept private and exposed only through getRoot to meet the
   * ViewBinding contract; the public fields below are all found under it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout allowMemberPinnedMessageLayout;

  @NonNull
  public final SwitchView allowMemberPinnedMessageSwitch;

  @NonNull
  public final TextView allowMemberPinnedMessageTV;

  @NonNull
  public final SwitchView allowNewMembersViewHistoryMsgSwitch;

  @NonNull
  public final LinearLayout blackListLayout;

  @NonNull
  public final TextView disbandBtn;

  @NonNull
  public final LinearLayout disbandLayout;

  @NonNull
  public final SwitchView forbiddenAddFriendSwitch;

  @NonNull
  public final SwitchView fullStaffBanSwitch;

  @NonNull
  public final LinearLayout groupOwnerTransferLayout;

  @NonNull
  public final SwitchView invitConfirmationSwitch;

  @NonNull
  public final LinearLayout outUserLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * Private so instances come only from bind, which has already rejected every null before this
   * runs.
   */
  private ActGroupManageLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout allowMemberPinnedMessageLayout,
      @NonNull SwitchView allowMemberPinnedMessageSwitch,
      @NonNull TextView allowMemberPinnedMessageTV,
      @NonNull SwitchView allowNewMembersViewHistoryMsgSwitch,
      @NonNull LinearLayout blackListLayout, @NonNull TextView disbandBtn,
      @NonNull LinearLayout disbandLayout, @NonNull SwitchView forbiddenAddFriendSwitch,
      @NonNull SwitchView fullStaffBanSwitch, @NonNull LinearLayout groupOwnerTransferLayout,
      @NonNull SwitchView invitConfirmationSwitch, @NonNull LinearLayout outUserLayout,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.allowMemberPinnedMessageLayout = allowMemberPinnedMessageLayout;
    this.allowMemberPinnedMessageSwitch = allowMemberPinnedMessageSwitch;
    this.allowMemberPinnedMessageTV = allowMemberPinnedMessageTV;
    this.allowNewMembersViewHistoryMsgSwitch = allowNewMembersViewHistoryMsgSwitch;
    this.blackListLayout = blackListLayout;
    this.disbandBtn = disbandBtn;
    this.disbandLayout = disbandLayout;
    this.forbiddenAddFriendSwitch = forbiddenAddFriendSwitch;
    this.fullStaffBanSwitch = fullStaffBanSwitch;
    this.groupOwnerTransferLayout = groupOwnerTransferLayout;
    this.invitConfirmationSwitch = invitConfirmationSwitch;
    this.outUserLayout = outUserLayout;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  /**
   * Returns the same LinearLayout that bind cast from its argument.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent, so the root's XML layout parameters are dropped and
   * the view stays detached until the caller adds it.
   */
  @NonNull
  public static ActGroupManageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, because addView is
   * called on it directly.
   */
  @NonNull
  public static ActGroupManageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // the parent; the parent only supplies layout parameters, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.act_group_manage_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Uses the same lookup as external callers, so a layout missing any required id fails here
    // with the exception from bind.
    return bind(root);
  }

  @NonNull
  public static ActGroupManageLayoutBinding bind(@NonNull View rootView) {
    // Holds the id currently being resolved; when a lookup fails the block is left with this still
    // set, which is how the error below knows which view was missing.
    int id;
    // Labeled block used as a forward jump: any null lookup breaks out to the throw, and only a
    // run that finds every view reaches the return inside.
    missingId: {
      // Each step sets id before its lookup, and the order is fixed, so only the first missing
      // view is reported; for example, if blackListLayout is absent the block exits with id equal
      // to R.id.blackListLayout and the four views already found are discarded.
      id = R.id.allowMemberPinnedMessageLayout;
      LinearLayout allowMemberPinnedMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (allowMemberPinnedMessageLayout == null) {
        break missingId;
      }

      id = R.id.allowMemberPinnedMessageSwitch;
      SwitchView allowMemberPinnedMessageSwitch = ViewBindings.findChildViewById(rootView, id);
      if (allowMemberPinnedMessageSwitch == null) {
        break missingId;
      }

      id = R.id.allowMemberPinnedMessageTV;
      TextView allowMemberPinnedMessageTV = ViewBindings.findChildViewById(rootView, id);
      if (allowMemberPinnedMessageTV == null) {
        break missingId;
      }

      id = R.id.allowNewMembersViewHistoryMsgSwitch;
      SwitchView allowNewMembersViewHistoryMsgSwitch = ViewBindings.findChildViewById(rootView, id);
      if (allowNewMembersViewHistoryMsgSwitch == null) {
        break missingId;
      }

      id = R.id.blackListLayout;
      LinearLayout blackListLayout = ViewBindings.findChildViewById(rootView, id);
      if (blackListLayout == null) {
        break missingId;
      }

      id = R.id.disbandBtn;
      TextView disbandBtn = ViewBindings.findChildViewById(rootView, id);
      if (disbandBtn == null) {
        break missingId;
      }

      id = R.id.disbandLayout;
      LinearLayout disbandLayout = ViewBindings.findChildViewById(rootView, id);
      if (disbandLayout == null) {
        break missingId;
      }

      id = R.id.forbiddenAddFriendSwitch;
      SwitchView forbiddenAddFriendSwitch = ViewBindings.findChildViewById(rootView, id);
      if (forbiddenAddFriendSwitch == null) {
        break missingId;
      }

      id = R.id.fullStaffBanSwitch;
      SwitchView fullStaffBanSwitch = ViewBindings.findChildViewById(rootView, id);
      if (fullStaffBanSwitch == null) {
        break missingId;
      }

      id = R.id.groupOwnerTransferLayout;
      LinearLayout groupOwnerTransferLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupOwnerTransferLayout == null) {
        break missingId;
      }

      id = R.id.invitConfirmationSwitch;
      SwitchView invitConfirmationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (invitConfirmationSwitch == null) {
        break missingId;
      }

      id = R.id.outUserLayout;
      LinearLayout outUserLayout = ViewBindings.findChildViewById(rootView, id);
      if (outUserLayout == null) {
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

      // The cast assumes the layout's top view is a LinearLayout; any other root type raises
      // ClassCastException here rather than the missing-view error.
      return new ActGroupManageLayoutBinding((LinearLayout) rootView,
          allowMemberPinnedMessageLayout, allowMemberPinnedMessageSwitch, allowMemberPinnedMessageTV,
          allowNewMembersViewHistoryMsgSwitch, blackListLayout, disbandBtn, disbandLayout,
          forbiddenAddFriendSwitch, fullStaffBanSwitch, groupOwnerTransferLayout,
          invitConfirmationSwitch, outUserLayout, recyclerView, refreshLayout);
    }
    // Turns the numeric id back into its full package:type/entry resource name, so the message
    // names the view instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException because each field is declared non-null; the failure surfaces
    // at bind time rather than on later use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
