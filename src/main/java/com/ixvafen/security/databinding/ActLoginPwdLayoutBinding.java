/*
 * Binds the two new-password edit fields and the submit button of act_login_pwd_layout. inflate
 * creates the tree and forwards its root to bind. bind checks newPwdEt, newPwdEtAgain and
 * submitBtn in that order, builds the holder only once all three exist, and otherwise throws with
 * the name of the first missing id.
 */
package com.ixvafen.security.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.ixvafen.security.R;

public final class ActLoginPwdLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText newPwdEt;

  /**
   * newPwdEtAgain is a separate view from newPwdEt with its own id. The binding only holds both
   * fields and compares nothing between them.
   */
  @NonNull
  public final AppCompatEditText newPwdEtAgain;

  @NonNull
  public final MaterialButton submitBtn;

  private ActLoginPwdLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText newPwdEt, @NonNull AppCompatEditText newPwdEtAgain,
      @NonNull MaterialButton submitBtn) {
    this.rootView = rootView;
    this.newPwdEt = newPwdEt;
    this.newPwdEtAgain = newPwdEtAgain;
    this.submitBtn = submitBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActLoginPwdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent, so the root is neither attached nor given container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActLoginPwdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the root take layout params from it, while
    // attaching stays under the explicit flag; a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.act_login_pwd_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActLoginPwdLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each id is assigned before its lookup, so on a null result id names the view that failed. If
    // newPwdEt exists but newPwdEtAgain does not, newPwdEtAgain is reported and submitBtn is
    // skipped.
    missingId: {
      id = R.id.newPwdEt;
      AppCompatEditText newPwdEt = ViewBindings.findChildViewById(rootView, id);
      if (newPwdEt == null) {
        break missingId;
      }

      id = R.id.newPwdEtAgain;
      AppCompatEditText newPwdEtAgain = ViewBindings.findChildViewById(rootView, id);
      if (newPwdEtAgain == null) {
        break missingId;
      }

      id = R.id.submitBtn;
      MaterialButton submitBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitBtn == null) {
        break missingId;
      }

      // Reached only when all three lookups returned views. Throws ClassCastException if the root
      // is not a LinearLayout.
      return new ActLoginPwdLayoutBinding((LinearLayout) rootView, newPwdEt, newPwdEtAgain,
          submitBtn);
    }
    // The leftover id is turned into its full resource name so the error points at the exact
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
