/*
 * Wraps the act_chat_personal_layout view tree in an object whose final fields point straight at
 * its twelve required child views. Both inflate methods end in bind, and a caller that already
 * holds an inflated root can call bind directly. bind looks up each child in a fixed order and
 * builds the instance only when all twelve are found. Otherwise it throws, naming the first id
 * that was absent. All fields then refer into the same hierarchy that getRoot returns.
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

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.base.ui.components.AvatarView;
import com.ixvafen.base.ui.components.SwitchView;
import com.ixvafen.kongbai.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActChatPersonalLayoutBinding implements ViewBinding {
  /**
   * The layout's top-level view; bind casts the view it receives to LinearLayout, so this is the
   * same object the children were looked up under.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView addIv;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final LinearLayout chatPwdView;

  @NonNull
  public final LinearLayout clearChatMsgLayout;

  @NonNull
  public final LinearLayout findContentLayout;

  @NonNull
  public final LinearLayout msgRemindLayout;

  @NonNull
  public final LinearLayout msgSettingLayout;

  @NonNull
  public final SwitchView muteSwitchView;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final LinearLayout reportLayout;

  @NonNull
  public final SwitchView stickSwitchView;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private ActChatPersonalLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView addIv, @NonNull AvatarView avatarView,
      @NonNull LinearLayout chatPwdView, @NonNull LinearLayout clearChatMsgLayout,
      @NonNull LinearLayout findContentLayout, @NonNull LinearLayout msgRemindLayout,
      @NonNull LinearLayout msgSettingLayout, @NonNull SwitchView muteSwitchView,
      @NonNull TextView nameTv, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull LinearLayout reportLayout, @NonNull SwitchView stickSwitchView) {
    this.rootView = rootView;
    this.addIv = addIv;
    this.avatarView = avatarView;
    this.chatPwdView = chatPwdView;
    this.clearChatMsgLayout = clearChatMsgLayout;
    this.findContentLayout = findContentLayout;
    this.msgRemindLayout = msgRemindLayout;
    this.msgSettingLayout = msgSettingLayout;
    this.muteSwitchView = muteSwitchView;
    this.nameTv = nameTv;
    this.refreshLayout = refreshLayout;
    this.reportLayout = reportLayout;
    this.stickSwitchView = stickSwitchView;
  }

  /**
   * Gives the top-level view, beneath which every public field lives, so the caller can place the
   * whole layout on screen.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no parent-derived layout params and stays detached.
   */
  @NonNull
  public static ActChatPersonalLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActChatPersonalLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params from the root's XML
    // attributes. Attaching is left false and done by hand below, so bind always gets the layout's
    // own root and not the parent.
    View root = inflater.inflate(R.layout.act_chat_personal_layout, parent, false);
    // Needs a non-null parent whenever attachToParent is true, because the view is added to it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view inflated from this layout; if that view is not a LinearLayout, the cast at
   * construction throws ClassCastException.
   */
  @NonNull
  public static ActChatPersonalLayoutBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up, so after a break it still names the view that was not found.
    int id;
    // Each lookup leaves this labeled block at the first null. For example, if chatPwdView is
    // absent, id stays at R.id.chatPwdView and the later checks never run.
    missingId: {
      id = R.id.addIv;
      AppCompatImageView addIv = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (addIv == null) {
        break missingId;
      }

      id = R.id.avatarView;
      AvatarView avatarView = (AvatarView) ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.chatPwdView;
      LinearLayout chatPwdView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (chatPwdView == null) {
        break missingId;
      }

      id = R.id.clearChatMsgLayout;
      LinearLayout clearChatMsgLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (clearChatMsgLayout == null) {
        break missingId;
      }

      id = R.id.findContentLayout;
      LinearLayout findContentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (findContentLayout == null) {
        break missingId;
      }

      id = R.id.msgRemindLayout;
      LinearLayout msgRemindLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (msgRemindLayout == null) {
        break missingId;
      }

      id = R.id.msgSettingLayout;
      LinearLayout msgSettingLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (msgSettingLayout == null) {
        break missingId;
      }

      id = R.id.muteSwitchView;
      SwitchView muteSwitchView = (SwitchView) ViewBindings.findChildViewById(rootView, id);
      if (muteSwitchView == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.reportLayout;
      LinearLayout reportLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (reportLayout == null) {
        break missingId;
      }

      id = R.id.stickSwitchView;
      SwitchView stickSwitchView = (SwitchView) ViewBindings.findChildViewById(rootView, id);
      if (stickSwitchView == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned a view.
      return new ActChatPersonalLayoutBinding((LinearLayout) rootView, addIv, avatarView,
          chatPwdView, clearChatMsgLayout, findContentLayout, msgRemindLayout, msgSettingLayout,
          muteSwitchView, nameTv, refreshLayout, reportLayout, stickSwitchView);
    }
    // Turns the numeric id into its full resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
