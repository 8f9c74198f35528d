/*
 * Resolves the lock-screen password text and the NumPwdView of act_input_lock_screen_pwd_layout
 * into a single binding object. Inflation and binding share one path: each inflate overload ends
 * in bind, which either returns both views with the root or throws naming the absent id.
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

import com.ixvafen.base.ui.views.pwdview.NumPwdView;
import com.ixvafen.security.R;

public final class ActInputLockScreenPwdLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView lockScreenPwdTv;

  @NonNull
  public final NumPwdView pwdView;

  private ActInputLockScreenPwdLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView lockScreenPwdTv, @NonNull NumPwdView pwdView) {
    this.rootView = rootView;
    this.lockScreenPwdTv = lockScreenPwdTv;
    this.pwdView = pwdView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActInputLockScreenPwdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attach; the root is detached and has no container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActInputLockScreenPwdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then calling addView keeps bind on one code path whether or
    // not the root ends up in a parent.
    View root = inflater.inflate(R.layout.act_input_lock_screen_pwd_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActInputLockScreenPwdLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A missing lockScreenPwdTv stops the search before pwdView is checked, so a layout lacking
    // both reports lockScreenPwdTv only.
    missingId: {
      id = R.id.lockScreenPwdTv;
      TextView lockScreenPwdTv = ViewBindings.findChildViewById(rootView, id);
      if (lockScreenPwdTv == null) {
        break missingId;
      }

      id = R.id.pwdView;
      NumPwdView pwdView = ViewBindings.findChildViewById(rootView, id);
      if (pwdView == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to work; the child lookups never check the
      // root's own type.
      return new ActInputLockScreenPwdLayoutBinding((LinearLayout) rootView, lockScreenPwdTv,
          pwdView);
    }
    // The id left over from the failed lookup is turned into its resource name so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
