/*
 * Binds the item_mail_list_layout resource into one holder of seven child views under a
 * LinearLayout root: a button, an avatar and five text views. inflate creates the tree with the
 * parent's layout params, optionally adds it to that parent, then passes it to bind. bind resolves
 * every child by id in a fixed order and either returns the filled holder or throws, naming the
 * first absent id. The fields are final, so a binding keeps pointing at the tree it was built
 * from.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.ixvafen.base.ui.components.AvatarView;
import com.ixvafen.kongbai.R;

public final class ItemMailListLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton addBtn;

  @NonNull
  public final TextView addedTv;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final TextView nameIv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView phoneTv;

  @NonNull
  public final TextView pyTv;

  private ItemMailListLayoutBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton addBtn,
      @NonNull TextView addedTv, @NonNull AvatarView avatarView, @NonNull TextView nameIv,
      @NonNull TextView nameTv, @NonNull TextView phoneTv, @NonNull TextView pyTv) {
    this.rootView = rootView;
    this.addBtn = addBtn;
    this.addedTv = addedTv;
    this.avatarView = avatarView;
    this.nameIv = nameIv;
    this.nameTv = nameTv;
    this.phoneTv = phoneTv;
    this.pyTv = pyTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMailListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMailListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params. The view is added below
    // only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_mail_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMailListLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported.
    int id;
    // The labeled block gives all seven lookups one shared error path: any null lookup breaks out
    // and skips the constructor. For example, if addBtn, addedTv and avatarView resolve but nameIv
    // does not, id is left at R.id.nameIv and only that name is reported.
    missingId: {
      id = R.id.addBtn;
      MaterialButton addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.addedTv;
      TextView addedTv = ViewBindings.findChildViewById(rootView, id);
      if (addedTv == null) {
        break missingId;
      }

      id = R.id.avatarView;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.nameIv;
      TextView nameIv = ViewBindings.findChildViewById(rootView, id);
      if (nameIv == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.phoneTv;
      TextView phoneTv = ViewBindings.findChildViewById(rootView, id);
      if (phoneTv == null) {
        break missingId;
      }

      id = R.id.pyTv;
      TextView pyTv = ViewBindings.findChildViewById(rootView, id);
      if (pyTv == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout. Any other root type throws
      // ClassCastException here rather than the missing-view error.
      return new ItemMailListLayoutBinding((LinearLayout) rootView, addBtn, addedTv, avatarView,
          nameIv, nameTv, phoneTv, pyTv);
    }
    // getResourceName turns the numeric id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
