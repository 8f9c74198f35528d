/*
 * Binds the act_update_group_name_layout layout to a typed holder that exposes its nameEt edit
 * field. inflate turns the layout resource into a view tree, optionally adds it to a parent, and
 * delegates to bind. bind looks nameEt up by id and either returns a new holder or throws an
 * exception naming the missing id.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.kongbai.R;

public final class ActUpdateGroupNameLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText nameEt;

  private ActUpdateGroupNameLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText nameEt) {
    this.rootView = rootView;
    this.nameEt = nameEt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActUpdateGroupNameLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActUpdateGroupNameLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below rather than passed to the inflater. As a result, the
    // value handed to bind is the layout's own root and not the parent.
    View root = inflater.inflate(R.layout.act_update_group_name_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActUpdateGroupNameLayoutBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still in "id" for the error message.
    int id;
    missingId: {
      id = R.id.nameEt;
      AppCompatEditText nameEt = ViewBindings.findChildViewById(rootView, id);
      if (nameEt == null) {
        break missingId;
      }

      // Only rootView's type is assumed here; a layout whose root is not a LinearLayout fails this
      // cast.
      return new ActUpdateGroupNameLayoutBinding((LinearLayout) rootView, nameEt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
