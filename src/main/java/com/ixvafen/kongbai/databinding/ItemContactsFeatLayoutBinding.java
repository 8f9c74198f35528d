/*
 * Binds the item_contacts_feat_layout entry: a LinearLayout root with an icon background
 * FrameLayout, an image, a counter view and a name text. bind fetches the four children by ID in a
 * fixed order and constructs the binding only when all are present. If any is missing, it throws,
 * naming the first missing ID. Either inflate overload builds the tree and routes its root through
 * bind.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.base.ui.components.CounterView;
import com.ixvafen.kongbai.R;

public final class ItemContactsFeatLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as FrameLayout, so bind fails with ClassCastException if the layout declares another
   * container class under this ID.
   */
  @NonNull
  public final FrameLayout iconBgLayout;

  @NonNull
  public final AppCompatImageView imageView;

  /**
   * Uses the project's CounterView type rather than a TextView, so its cast in bind depends on the
   * layout declaring that class.
   */
  @NonNull
  public final CounterView msgCountTv;

  @NonNull
  public final TextView nameTv;

  private ItemContactsFeatLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout iconBgLayout, @NonNull AppCompatImageView imageView,
      @NonNull CounterView msgCountTv, @NonNull TextView nameTv) {
    this.rootView = rootView;
    this.iconBgLayout = iconBgLayout;
    this.imageView = imageView;
    this.msgCountTv = msgCountTv;
    this.nameTv = nameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContactsFeatLayoutBinding bind(@NonNull View view) {
    // A missing child view breaks out with its ID, which is reported below.
    int id;
    missingId: {
      // The order is iconBgLayout, imageView, msgCountTv, nameTv. If imageView and nameTv were
      // both absent, id would hold R.id.imageView at the break, and that name would be reported.
      id = R.id.iconBgLayout;
      FrameLayout iconBgLayout = (FrameLayout) ViewBindings.findChildViewById(view, id);
      if (iconBgLayout == null) {
        break missingId;
      }

      id = R.id.imageView;
      AppCompatImageView imageView = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.msgCountTv;
      CounterView msgCountTv = (CounterView) ViewBindings.findChildViewById(view, id);
      if (msgCountTv == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = (TextView) ViewBindings.findChildViewById(view, id);
      if (nameTv == null) {
        break missingId;
      }

      // All four children were found by this point. The remaining failure is a ClassCastException
      // if view is not a LinearLayout.
      return new ItemContactsFeatLayoutBinding((LinearLayout) view, iconBgLayout, imageView,
          msgCountTv, nameTv);
    }
    // The resource name makes the message identify the missing child instead of showing a raw
    // integer.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemContactsFeatLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContactsFeatLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params. attachToParent true then adds the root
    // itself and needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_contacts_feat_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
