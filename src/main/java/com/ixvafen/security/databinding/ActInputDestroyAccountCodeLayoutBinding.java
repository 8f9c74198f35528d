/*
 * Gives typed access to the code entry field and the get-code button of
 * act_input_destroy_account_code_layout. Either inflate overload builds the tree and hands it to
 * bind. bind resolves both children beneath the root and returns a holder whose fields are final,
 * so each binding object stays tied to one view tree.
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

public final class ActInputDestroyAccountCodeLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText codeEt;

  @NonNull
  public final MaterialButton getVCodeBtn;

  private ActInputDestroyAccountCodeLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText codeEt, @NonNull MaterialButton getVCodeBtn) {
    this.rootView = rootView;
    this.codeEt = codeEt;
    this.getVCodeBtn = getVCodeBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActInputDestroyAccountCodeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form for callers with no container: the root is inflated without parent-derived layout
    // params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActInputDestroyAccountCodeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done with addView after inflation rather than by the inflater, so the root
    // exists either way and bind always receives it. A true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.act_input_destroy_account_code_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActInputDestroyAccountCodeLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run codeEt first, then getVCodeBtn. If both are absent, only codeEt is reported,
    // because the first null jumps straight past the constructor call.
    missingId: {
      id = R.id.codeEt;
      AppCompatEditText codeEt = ViewBindings.findChildViewById(rootView, id);
      if (codeEt == null) {
        break missingId;
      }

      id = R.id.getVCodeBtn;
      MaterialButton getVCodeBtn = ViewBindings.findChildViewById(rootView, id);
      if (getVCodeBtn == null) {
        break missingId;
      }

      // This line is reached only when both lookups succeeded, so the @NonNull fields never hold
      // null.
      return new ActInputDestroyAccountCodeLayoutBinding((LinearLayout) rootView, codeEt,
          getVCodeBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
