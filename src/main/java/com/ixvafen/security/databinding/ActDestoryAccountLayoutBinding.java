/*
 * Binds act_destory_account_layout to two buttons and three text views under a LinearLayout root.
 * inflate creates the tree and calls bind, and bind can also wrap a tree that is already inflated.
 * bind checks the five ids in order and either returns a complete binding or throws with the first
 * missing id's name.
 */
package com.ixvafen.security.databinding;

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
import com.ixvafen.security.R;

public final class ActDestoryAccountLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton cancelBtn;

  @NonNull
  public final TextView closeAccountUserPolicy;

  @NonNull
  public final MaterialButton logOffBtn;

  @NonNull
  public final TextView noticeTv;

  @NonNull
  public final TextView tvNum;

  /**
   * Only bind constructs this, after checking that every view exists.
   */
  private ActDestoryAccountLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton cancelBtn, @NonNull TextView closeAccountUserPolicy,
      @NonNull MaterialButton logOffBtn, @NonNull TextView noticeTv, @NonNull TextView tvNum) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.closeAccountUserPolicy = closeAccountUserPolicy;
    this.logOffBtn = logOffBtn;
    this.noticeTv = noticeTv;
    this.tvNum = tvNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActDestoryAccountLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; getRoot() must be added to a hierarchy by the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActDestoryAccountLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done separately below, so a true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.act_destory_account_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActDestoryAccountLayoutBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so a missing view leaves the block with its id.
    int id;
    missingId: {
      id = R.id.cancelBtn;
      MaterialButton cancelBtn = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      // The field name is the camel-case form of the snake_case id, so a failure message shows
      // close_account_user_policy rather than closeAccountUserPolicy.
      id = R.id.close_account_user_policy;
      TextView closeAccountUserPolicy = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (closeAccountUserPolicy == null) {
        break missingId;
      }

      id = R.id.logOffBtn;
      MaterialButton logOffBtn = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (logOffBtn == null) {
        break missingId;
      }

      id = R.id.noticeTv;
      TextView noticeTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noticeTv == null) {
        break missingId;
      }

      // Likewise, tv_num backs the tvNum field, and the error message uses tv_num.
      id = R.id.tv_num;
      TextView tvNum = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's root is not a LinearLayout.
      return new ActDestoryAccountLayoutBinding((LinearLayout) rootView, cancelBtn,
          closeAccountUserPolicy, logOffBtn, noticeTv, tvNum);
    }
    // Only reached via a break; the id left in the variable is converted to its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
