/*
 * Binds the act_user_detail_layout layout to a holder with 25 typed child views: ten TextViews,
 * ten LinearLayouts, two MaterialButtons, an AvatarView, a SmartRefreshLayout and an
 * AppCompatImageView. inflate builds the view tree from the resource, adds it to the parent only
 * when asked, and passes the root to bind. bind resolves each child by id in alphabetical order of
 * field name. It calls the constructor only after every child is found, so no public field is ever
 * null. A missing view ends the lookups at once and becomes a NullPointerException naming that
 * view's resource.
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

import com.google.android.material.button.MaterialButton;
import com.ixvafen.base.ui.components.AvatarView;
import com.ixvafen.kongbai.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActUserDetailLayoutBinding implements ViewBinding {
  /**
   * The root is kept private and reached through getRoot(); each public field below is a view
   * found under it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appIdNumLeftTv;

  @NonNull
  public final TextView appIdNumTv;

  /**
   * applyBtn and sendMsgBtn are the only MaterialButtons in the binding.
   */
  @NonNull
  public final MaterialButton applyBtn;

  /**
   * AvatarView comes from the base module's ui.components package, not from the Android framework.
   */
  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final TextView blacklistDescTv;

  @NonNull
  public final TextView blacklistTv;

  /**
   * The ten LinearLayout fields are resolved by id like the text views and are separate from the
   * root LinearLayout.
   */
  @NonNull
  public final LinearLayout complaintLayout;

  @NonNull
  public final LinearLayout deleteLayout;

  @NonNull
  public final LinearLayout fromLayout;

  @NonNull
  public final LinearLayout identityLayout;

  @NonNull
  public final LinearLayout inGroupNameLayout;

  @NonNull
  public final TextView inGroupNameTv;

  @NonNull
  public final LinearLayout joinGroupWayLayout;

  @NonNull
  public final TextView joinGroupWayTv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final LinearLayout nickNameLayout;

  @NonNull
  public final TextView nickNameTv;

  @NonNull
  public final LinearLayout otherLayout;

  @NonNull
  public final LinearLayout pushBlackLayout;

  /**
   * refreshLayout is found by id like the rest; it is not the root, which is the LinearLayout held
   * in rootView.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final LinearLayout remarkLayout;

  @NonNull
  public final TextView reportTv;

  @NonNull
  public final MaterialButton sendMsgBtn;

  /**
   * sexIv is an AppCompatImageView, the only image view the binding exposes.
   */
  @NonNull
  public final AppCompatImageView sexIv;

  @NonNull
  public final TextView sourceFromTv;

  /**
   * Every argument is positional and many share a type, so the call in bind must list views in
   * exactly this order. Swapping two TextViews would still compile, yet each view would be stored
   * in the other's field.
   */
  private ActUserDetailLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView appIdNumLeftTv, @NonNull TextView appIdNumTv,
      @NonNull MaterialButton applyBtn, @NonNull AvatarView avatarView,
      @NonNull TextView blacklistDescTv, @NonNull TextView blacklistTv,
      @NonNull LinearLayout complaintLayout, @NonNull LinearLayout deleteLayout,
      @NonNull LinearLayout fromLayout, @NonNull LinearLayout identityLayout,
      @NonNull LinearLayout inGroupNameLayout, @NonNull TextView inGroupNameTv,
      @NonNull LinearLayout joinGroupWayLayout, @NonNull TextView joinGroupWayTv,
      @NonNull TextView nameTv, @NonNull LinearLayout nickNameLayout,
      @NonNull TextView nickNameTv, @NonNull LinearLayout otherLayout,
      @NonNull LinearLayout pushBlackLayout, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull LinearLayout remarkLayout, @NonNull TextView reportTv,
      @NonNull MaterialButton sendMsgBtn, @NonNull AppCompatImageView sexIv,
      @NonNull TextView sourceFromTv) {
    this.rootView = rootView;
    this.appIdNumLeftTv = appIdNumLeftTv;
    this.appIdNumTv = appIdNumTv;
    this.applyBtn = applyBtn;
    this.avatarView = avatarView;
    this.blacklistDescTv = blacklistDescTv;
    this.blacklistTv = blacklistTv;
    this.complaintLayout = complaintLayout;
    this.deleteLayout = deleteLayout;
    this.fromLayout = fromLayout;
    this.identityLayout = identityLayout;
    this.inGroupNameLayout = inGroupNameLayout;
    this.inGroupNameTv = inGroupNameTv;
    this.joinGroupWayLayout = joinGroupWayLayout;
    this.joinGroupWayTv = joinGroupWayTv;
    this.nameTv = nameTv;
    this.nickNameLayout = nickNameLayout;
    this.nickNameTv = nickNameTv;
    this.otherLayout = otherLayout;
    this.pushBlackLayout = pushBlackLayout;
    this.refreshLayout = refreshLayout;
    this.remarkLayout = remarkLayout;
    this.reportTv = reportTv;
    this.sendMsgBtn = sendMsgBtn;
    this.sexIv = sexIv;
    this.sourceFromTv = sourceFromTv;
  }

  /**
   * Overrides ViewBinding.getRoot() with the narrower LinearLayout return type, so callers need no
   * cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActUserDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no parent generates layout params for the root, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActUserDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and calling addView separately means root is always the layout's own top view,
    // which bind requires. A non-null parent still lends its layout params.
    View root = inflater.inflate(R.layout.act_user_detail_layout, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActUserDetailLayoutBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still in "id" for the error message.
    int id;
    missingId: {
      // Each block below repeats three steps: record the id, search rootView's descendants for it,
      // and leave the labeled block if nothing is found. The order matches the field declarations.
      id = R.id.appIdNumLeftTv;
      // findChildViewById is generic, so the assignment casts; a view of another class under this
      // id throws ClassCastException instead of taking the null branch.
      TextView appIdNumLeftTv = ViewBindings.findChildViewById(rootView, id);
      if (appIdNumLeftTv == null) {
        break missingId;
      }

      id = R.id.appIdNumTv;
      TextView appIdNumTv = ViewBindings.findChildViewById(rootView, id);
      if (appIdNumTv == null) {
        break missingId;
      }

      id = R.id.applyBtn;
      MaterialButton applyBtn = ViewBindings.findChildViewById(rootView, id);
      if (applyBtn == null) {
        break missingId;
      }

      id = R.id.avatarView;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.blacklistDescTv;
      TextView blacklistDescTv = ViewBindings.findChildViewById(rootView, id);
      if (blacklistDescTv == null) {
        break missingId;
      }

      id = R.id.blacklistTv;
      TextView blacklistTv = ViewBindings.findChildViewById(rootView, id);
      if (blacklistTv == null) {
        break missingId;
      }

      id = R.id.complaintLayout;
      LinearLayout complaintLayout = ViewBindings.findChildViewById(rootView, id);
      if (complaintLayout == null) {
        break missingId;
      }

      id = R.id.deleteLayout;
      LinearLayout deleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (deleteLayout == null) {
        break missingId;
      }

      id = R.id.fromLayout;
      LinearLayout fromLayout = ViewBindings.findChildViewById(rootView, id);
      if (fromLayout == null) {
        break missingId;
      }

      id = R.id.identityLayout;
      LinearLayout identityLayout = ViewBindings.findChildViewById(rootView, id);
      if (identityLayout == null) {
        break missingId;
      }

      id = R.id.inGroupNameLayout;
      LinearLayout inGroupNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (inGroupNameLayout == null) {
        break missingId;
      }

      id = R.id.inGroupNameTv;
      TextView inGroupNameTv = ViewBindings.findChildViewById(rootView, id);
      if (inGroupNameTv == null) {
        break missingId;
      }

      id = R.id.joinGroupWayLayout;
      LinearLayout joinGroupWayLayout = ViewBindings.findChildViewById(rootView, id);
      if (joinGroupWayLayout == null) {
        break missingId;
      }

      id = R.id.joinGroupWayTv;
      TextView joinGroupWayTv = ViewBindings.findChildViewById(rootView, id);
      if (joinGroupWayTv == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.nickNameLayout;
      LinearLayout nickNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nickNameLayout == null) {
        break missingId;
      }

      id = R.id.nickNameTv;
      TextView nickNameTv = ViewBindings.findChildViewById(rootView, id);
      if (nickNameTv == null) {
        break missingId;
      }

      id = R.id.otherLayout;
      LinearLayout otherLayout = ViewBindings.findChildViewById(rootView, id);
      if (otherLayout == null) {
        break missingId;
      }

      id = R.id.pushBlackLayout;
      LinearLayout pushBlackLayout = ViewBindings.findChildViewById(rootView, id);
      if (pushBlackLayout == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.remarkLayout;
      LinearLayout remarkLayout = ViewBindings.findChildViewById(rootView, id);
      if (remarkLayout == null) {
        break missingId;
      }

      id = R.id.reportTv;
      TextView reportTv = ViewBindings.findChildViewById(rootView, id);
      if (reportTv == null) {
        break missingId;
      }

      id = R.id.sendMsgBtn;
      MaterialButton sendMsgBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendMsgBtn == null) {
        break missingId;
      }

      // If the layout lacked sexIv, the first 23 lookups would succeed and this one would break
      // out with id still set to R.id.sexIv. sourceFromTv would never be searched, and the message
      // would name sexIv.
      id = R.id.sexIv;
      AppCompatImageView sexIv = ViewBindings.findChildViewById(rootView, id);
      if (sexIv == null) {
        break missingId;
      }

      id = R.id.sourceFromTv;
      TextView sourceFromTv = ViewBindings.findChildViewById(rootView, id);
      if (sourceFromTv == null) {
        break missingId;
      }

      // Reached only after all 25 checks pass; the cast requires the layout's root to be a
      // LinearLayout.
      return new ActUserDetailLayoutBinding((LinearLayout) rootView, appIdNumLeftTv, appIdNumTv,
          applyBtn, avatarView, blacklistDescTv, blacklistTv, complaintLayout, deleteLayout,
          fromLayout, identityLayout, inGroupNameLayout, inGroupNameTv, joinGroupWayLayout,
          joinGroupWayTv, nameTv, nickNameLayout, nickNameTv, otherLayout, pushBlackLayout,
          refreshLayout, remarkLayout, reportTv, sendMsgBtn, sexIv, sourceFromTv);
    }
    // getResourceName converts the value left in id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
