/*
 * Binds other_login_type_layout, a LinearLayout root holding two AppCompatImageView children,
 * phoneLoginLayout and wxLoginLayout. Both inflate overloads inflate without attaching, add the
 * root to the parent only when attachToParent is true, and pass it to bind. bind resolves
 * phoneLoginLayout first and wxLoginLayout second, so when both are absent the exception names
 * phoneLoginLayout.
 */
package com.ixvafen.advanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.advanced.R;

public final class OtherLoginTypeLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Despite the Layout suffix, this field and wxLoginLayout hold image views, not layouts.
   */
  @NonNull
  public final AppCompatImageView phoneLoginLayout;

  @NonNull
  public final AppCompatImageView wxLoginLayout;

  private OtherLoginTypeLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView phoneLoginLayout, @NonNull AppCompatImageView wxLoginLayout) {
    this.rootView = rootView;
    this.phoneLoginLayout = phoneLoginLayout;
    this.wxLoginLayout = wxLoginLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OtherLoginTypeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OtherLoginTypeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; adding the view through addView afterward
    // means the returned view is always the layout's own root, not the parent.
    View root = inflater.inflate(R.layout.other_login_type_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OtherLoginTypeLayoutBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource id that was not found.
    int id;
    missingId: {
      id = R.id.phoneLoginLayout;
      // A view with this id that is not an AppCompatImageView throws ClassCastException instead of
      // the missing-view error.
      AppCompatImageView phoneLoginLayout = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (phoneLoginLayout == null) {
        break missingId;
      }

      id = R.id.wxLoginLayout;
      AppCompatImageView wxLoginLayout = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (wxLoginLayout == null) {
        break missingId;
      }

      // Reached only after both lookups succeed; the root cast still needs the top element to be a
      // LinearLayout.
      return new OtherLoginTypeLayoutBinding((LinearLayout) rootView, phoneLoginLayout,
          wxLoginLayout);
    }
    // getResourceName gives the full resource name, so the message shows which of the two ids was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
