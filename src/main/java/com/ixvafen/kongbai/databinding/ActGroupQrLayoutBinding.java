/*
 * Gives typed access to the views of act_group_qr_layout: an AvatarView, three TextViews, an
 * AppCompatImageView, a SmartRefreshLayout and a LinearLayout, all under a LinearLayout root.
 * Creation always runs through bind, which checks the seven children one after another and refuses
 * to build an instance if any is absent.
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
import com.ixvafen.kongbai.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActGroupQrLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final AppCompatImageView qrIv;

  @NonNull
  public final TextView qrTv;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final LinearLayout shadowLayout;

  @NonNull
  public final TextView unusedTv;

  /**
   * Stores the views without checks; bind has already rejected nulls before calling this private
   * constructor.
   */
  private ActGroupQrLayoutBinding(@NonNull LinearLayout rootView, @NonNull AvatarView avatarView,
      @NonNull TextView nameTv, @NonNull AppCompatImageView qrIv, @NonNull TextView qrTv,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull LinearLayout shadowLayout,
      @NonNull TextView unusedTv) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.nameTv = nameTv;
    this.qrIv = qrIv;
    this.qrTv = qrTv;
    this.refreshLayout = refreshLayout;
    this.shadowLayout = shadowLayout;
    this.unusedTv = unusedTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActGroupQrLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the root is added to parent after inflation, so the binding's root
   * is the inflated LinearLayout rather than the parent; a null parent with true fails with
   * NullPointerException at addView.
   */
  @NonNull
  public static ActGroupQrLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_group_qr_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActGroupQrLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is avatarView, nameTv, qrIv, qrTv, refreshLayout, shadowLayout, unusedTv; if
    // both qrIv and shadowLayout were missing, the break at qrIv leaves id set to R.id.qrIv and
    // only that name appears in the message.
    missingId: {
      id = R.id.avatarView;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.qrIv;
      AppCompatImageView qrIv = ViewBindings.findChildViewById(rootView, id);
      if (qrIv == null) {
        break missingId;
      }

      id = R.id.qrTv;
      TextView qrTv = ViewBindings.findChildViewById(rootView, id);
      if (qrTv == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.shadowLayout;
      LinearLayout shadowLayout = ViewBindings.findChildViewById(rootView, id);
      if (shadowLayout == null) {
        break missingId;
      }

      id = R.id.unusedTv;
      TextView unusedTv = ViewBindings.findChildViewById(rootView, id);
      if (unusedTv == null) {
        break missingId;
      }

      // Reached only after all seven lookups returned non-null; the cast requires the layout's top
      // view to be a LinearLayout.
      return new ActGroupQrLayoutBinding((LinearLayout) rootView, avatarView, nameTv, qrIv, qrTv,
          refreshLayout, shadowLayout, unusedTv);
    }
    // getResourceName yields the full package:type/entry form, so in the qrIv case the message
    // ends with the entry qrIv under the id type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
