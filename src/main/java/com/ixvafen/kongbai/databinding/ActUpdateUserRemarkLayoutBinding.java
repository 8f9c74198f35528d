/*
 * Exposes the contentEt edit field of the act_update_user_remark_layout layout through a typed
 * holder. The single-argument inflate forwards with no parent and no attachment. The
 * three-argument form inflates, optionally adds the root to parent, and hands it to bind. bind
 * resolves contentEt by id and stores it together with the root.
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

public final class ActUpdateUserRemarkLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText contentEt;

  private ActUpdateUserRemarkLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText contentEt) {
    this.rootView = rootView;
    this.contentEt = contentEt;
  }

  /**
   * Returns the root as a LinearLayout, a narrower type than ViewBinding.getRoot() declares, so
   * callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActUpdateUserRemarkLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActUpdateUserRemarkLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachment off keeps root as the layout's top view for bind, whatever
    // attachToParent says.
    View root = inflater.inflate(R.layout.act_update_user_remark_layout, parent, false);
    // Calling addView on a null parent throws, so a true attachToParent needs a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActUpdateUserRemarkLayoutBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still in "id" for the error message.
    int id;
    missingId: {
      id = R.id.contentEt;
      AppCompatEditText contentEt = ViewBindings.findChildViewById(rootView, id);
      if (contentEt == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new ActUpdateUserRemarkLayoutBinding((LinearLayout) rootView, contentEt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
