/*
 * Binds the item_choose_chat_group_header layout: a LinearLayout root plus an arrow image, an
 * inner header LinearLayout, a group-name text and a select-all CheckBox. inflate builds the tree
 * and passes its root to bind. bind looks up the four children in a fixed order and either
 * constructs the binding with all of them or throws, naming the first ID it could not find.
 * Holders then reach each widget through the public final fields.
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

import com.ixvafen.base.ui.components.CheckBox;
import com.ixvafen.kongbai.R;

public final class ItemChooseChatGroupHeaderBinding implements ViewBinding {
  /**
   * This is the exact view passed to bind, and getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView arrowIv;

  /**
   * Found by ID among the root's descendants, so it is a nested layout, separate from rootView.
   */
  @NonNull
  public final LinearLayout groupHeaderLayout;

  @NonNull
  public final TextView groupNameTv;

  @NonNull
  public final CheckBox selectAllCheckbox;

  private ItemChooseChatGroupHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView arrowIv, @NonNull LinearLayout groupHeaderLayout,
      @NonNull TextView groupNameTv, @NonNull CheckBox selectAllCheckbox) {
    this.rootView = rootView;
    this.arrowIv = arrowIv;
    this.groupHeaderLayout = groupHeaderLayout;
    this.groupNameTv = groupNameTv;
    this.selectAllCheckbox = selectAllCheckbox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChooseChatGroupHeaderBinding bind(@NonNull View view) {
    // A missing child view breaks out with its ID, which is reported below.
    int id;
    missingId: {
      // Lookups run in declaration order. If both arrowIv and groupNameTv were missing, id would
      // still hold arrowIv's ID at the break, so only that ID is reported.
      id = R.id.arrowIv;
      AppCompatImageView arrowIv = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
      if (arrowIv == null) {
        break missingId;
      }

      id = R.id.groupHeaderLayout;
      LinearLayout groupHeaderLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
      if (groupHeaderLayout == null) {
        break missingId;
      }

      id = R.id.groupNameTv;
      TextView groupNameTv = (TextView) ViewBindings.findChildViewById(view, id);
      if (groupNameTv == null) {
        break missingId;
      }

      id = R.id.selectAllCheckbox;
      // The cast targets the project's own CheckBox component, so a layout declaring a different
      // checkbox class fails here with ClassCastException.
      CheckBox selectAllCheckbox = (CheckBox) ViewBindings.findChildViewById(view, id);
      if (selectAllCheckbox == null) {
        break missingId;
      }

      return new ItemChooseChatGroupHeaderBinding((LinearLayout) view, arrowIv, groupHeaderLayout,
          groupNameTv, selectAllCheckbox);
    }
    // The stored ID is converted to its resource name, such as package:id/selectAllCheckbox, so
    // the failure names the view rather than a number.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemChooseChatGroupHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChooseChatGroupHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params for that parent.
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_choose_chat_group_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
