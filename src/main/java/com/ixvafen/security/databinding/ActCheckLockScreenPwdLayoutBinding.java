/*
 * Binds act_check_lock_screen_pwd_layout to an avatar, a text switcher and a numeric password view
 * under a LinearLayout root. The inflate methods delegate to bind after creating the view tree.
 * bind looks up the three ids in order and throws as soon as one is absent, so a returned binding
 * always has all three views.
 */
package com.ixvafen.security.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.base.ui.components.AvatarView;
import com.ixvafen.base.ui.views.pwdview.NumPwdView;
import com.ixvafen.security.R;

public final class ActCheckLockScreenPwdLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final TextSwitcher leftCountTv;

  @NonNull
  public final NumPwdView pwdView;

  /**
   * Private and called only from bind once every view has been found.
   */
  private ActCheckLockScreenPwdLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AvatarView avatarView, @NonNull TextSwitcher leftCountTv,
      @NonNull NumPwdView pwdView) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.leftCountTv = leftCountTv;
    this.pwdView = pwdView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActCheckLockScreenPwdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the layout with no parent, leaving it detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActCheckLockScreenPwdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached; attachToParent true adds the root afterwards and requires parent
    // to be non-null.
    View root = inflater.inflate(R.layout.act_check_lock_screen_pwd_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActCheckLockScreenPwdLayoutBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so a missing view leaves the block with its id.
    int id;
    missingId: {
      // If avatarView is absent, neither of the later lookups runs and the exception names
      // avatarView.
      id = R.id.avatarView;
      AvatarView avatarView = (AvatarView) ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.leftCountTv;
      TextSwitcher leftCountTv = (TextSwitcher) ViewBindings.findChildViewById(rootView, id);
      if (leftCountTv == null) {
        break missingId;
      }

      id = R.id.pwdView;
      NumPwdView pwdView = (NumPwdView) ViewBindings.findChildViewById(rootView, id);
      if (pwdView == null) {
        break missingId;
      }

      // Requires the layout's root to be a LinearLayout, or the cast throws ClassCastException.
      return new ActCheckLockScreenPwdLayoutBinding((LinearLayout) rootView, avatarView,
          leftCountTv, pwdView);
    }
    // Only reached through a break, where id is the resource that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
