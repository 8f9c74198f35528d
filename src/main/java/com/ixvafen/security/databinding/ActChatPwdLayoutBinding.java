/*
 * Binds act_chat_pwd_layout to three text fields and a submit button under a LinearLayout root.
 * The two inflate methods create the views and pass the root to bind. bind resolves each id in
 * turn and refuses to build a partial binding: it either returns with all four views set or throws
 * naming the first id that is absent.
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

public final class ActChatPwdLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText chatPwdEt;

  @NonNull
  public final AppCompatEditText chatPwdEtAgain;

  @NonNull
  public final AppCompatEditText loginPwdEt;

  @NonNull
  public final MaterialButton submitBtn;

  /**
   * Reached only from bind once all four lookups have returned views, which keeps every field
   * non-null.
   */
  private ActChatPwdLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText chatPwdEt, @NonNull AppCompatEditText chatPwdEtAgain,
      @NonNull AppCompatEditText loginPwdEt, @NonNull MaterialButton submitBtn) {
    this.rootView = rootView;
    this.chatPwdEt = chatPwdEt;
    this.chatPwdEtAgain = chatPwdEtAgain;
    this.loginPwdEt = loginPwdEt;
    this.submitBtn = submitBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActChatPwdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActChatPwdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; attaching happens only in the branch below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.act_chat_pwd_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActChatPwdLayoutBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so a missing view leaves the block with its id.
    int id;
    missingId: {
      // The first failed lookup ends the search, so if loginPwdEt and submitBtn were both absent,
      // only loginPwdEt would appear in the exception.
      id = R.id.chatPwdEt;
      AppCompatEditText chatPwdEt = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (chatPwdEt == null) {
        break missingId;
      }

      id = R.id.chatPwdEtAgain;
      AppCompatEditText chatPwdEtAgain = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (chatPwdEtAgain == null) {
        break missingId;
      }

      id = R.id.loginPwdEt;
      AppCompatEditText loginPwdEt = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (loginPwdEt == null) {
        break missingId;
      }

      id = R.id.submitBtn;
      MaterialButton submitBtn = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (submitBtn == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a layout whose root is another type makes this throw
      // ClassCastException.
      return new ActChatPwdLayoutBinding((LinearLayout) rootView, chatPwdEt, chatPwdEtAgain,
          loginPwdEt, submitBtn);
    }
    // Runs only after a break, with id holding the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
