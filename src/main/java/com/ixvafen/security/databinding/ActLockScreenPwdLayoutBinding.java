/*
 * Maps four children of act_lock_screen_pwd_layout onto final fields of one binding: two
 * LinearLayout containers and two TextViews. inflate builds the tree, adds it to a parent only
 * when asked, then calls bind. bind can also be used on a tree inflated elsewhere, as long as
 * every id it checks exists somewhere under that root.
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

import com.ixvafen.security.R;

public final class ActLockScreenPwdLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * chooseTimeLayout and updateLayout have the same type as the root, so callers reach them
   * through these fields; getRoot returns only the outer LinearLayout.
   */
  @NonNull
  public final LinearLayout chooseTimeLayout;

  @NonNull
  public final TextView closeTv;

  @NonNull
  public final TextView lockTimeTv;

  @NonNull
  public final LinearLayout updateLayout;

  private ActLockScreenPwdLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout chooseTimeLayout, @NonNull TextView closeTv,
      @NonNull TextView lockTimeTv, @NonNull LinearLayout updateLayout) {
    this.rootView = rootView;
    this.chooseTimeLayout = chooseTimeLayout;
    this.closeTv = closeTv;
    this.lockTimeTv = lockTimeTv;
    this.updateLayout = updateLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActLockScreenPwdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attach false, leaving the root free for the caller to
    // place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActLockScreenPwdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here. Attaching waits for the flag check
    // below, so passing attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.act_lock_screen_pwd_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActLockScreenPwdLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The four lookups run in field order, and the first one that finds nothing breaks out with id
    // still set to it. For example, if chooseTimeLayout and closeTv are found but lockTimeTv is
    // absent, the message names lockTimeTv and updateLayout is never searched.
    missingId: {
      id = R.id.chooseTimeLayout;
      LinearLayout chooseTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (chooseTimeLayout == null) {
        break missingId;
      }

      id = R.id.closeTv;
      TextView closeTv = ViewBindings.findChildViewById(rootView, id);
      if (closeTv == null) {
        break missingId;
      }

      id = R.id.lockTimeTv;
      TextView lockTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (lockTimeTv == null) {
        break missingId;
      }

      id = R.id.updateLayout;
      LinearLayout updateLayout = ViewBindings.findChildViewById(rootView, id);
      if (updateLayout == null) {
        break missingId;
      }

      // The holder is built only after all four views are non-null. The cast requires the layout's
      // top element to be a LinearLayout.
      return new ActLockScreenPwdLayoutBinding((LinearLayout) rootView, chooseTimeLayout, closeTv,
          lockTimeTv, updateLayout);
    }
    // Converts the failing numeric id into its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
