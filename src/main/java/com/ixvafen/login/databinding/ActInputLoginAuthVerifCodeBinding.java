/*
 * Gives typed access to the views of the act_input_login_auth_verif_code layout, whose root must
 * be a FrameLayout. Both inflate overloads inflate that layout and pass the root to bind. Bind
 * looks up seven required children by id in a fixed order and takes mainView from the root itself.
 * It builds the binding only when every lookup succeeds and otherwise throws with the resource
 * name of the first missing id. Callers show getRoot and reach the children through the public
 * final fields.
 */
package com.ixvafen.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.login.R;

public final class ActInputLoginAuthVerifCodeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ScrollView authScroll;

  @NonNull
  public final TextView authTitle;

  @NonNull
  public final AppCompatImageView backIv;

  @NonNull
  public final AppCompatButton getVerfiCodeBtn;

  /**
   * The same object as rootView, since bind assigns the root to both.
   */
  @NonNull
  public final FrameLayout mainView;

  @NonNull
  public final TextView sendCodeTv;

  @NonNull
  public final AppCompatButton sureBtn;

  @NonNull
  public final AppCompatEditText verfiEt;

  /**
   * Private so that instances come only from bind, once no required view is null.
   */
  private ActInputLoginAuthVerifCodeBinding(@NonNull FrameLayout rootView,
      @NonNull ScrollView authScroll, @NonNull TextView authTitle,
      @NonNull AppCompatImageView backIv, @NonNull AppCompatButton getVerfiCodeBtn,
      @NonNull FrameLayout mainView, @NonNull TextView sendCodeTv,
      @NonNull AppCompatButton sureBtn, @NonNull AppCompatEditText verfiEt) {
    this.rootView = rootView;
    this.authScroll = authScroll;
    this.authTitle = authTitle;
    this.backIv = backIv;
    this.getVerfiCodeBtn = getVerfiCodeBtn;
    this.mainView = mainView;
    this.sendCodeTv = sendCodeTv;
    this.sureBtn = sureBtn;
    this.verfiEt = verfiEt;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActInputLoginAuthVerifCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, as addView is called on it.
   */
  @NonNull
  public static ActInputLoginAuthVerifCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root rather than the parent, which is what bind
    // expects; attaching, if asked, is done just below.
    View root = inflater.inflate(R.layout.act_input_login_auth_verif_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws ClassCastException if the root is not a FrameLayout, since it is cast for both mainView
   * and the constructor.
   */
  @NonNull
  public static ActInputLoginAuthVerifCodeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, reported below.
    int id;
    // Earlier checks win: with both authTitle and verfiEt absent, authTitle is the one reported.
    missingId: {
      id = R.id.authScroll;
      ScrollView authScroll = ViewBindings.findChildViewById(rootView, id);
      if (authScroll == null) {
        break missingId;
      }

      id = R.id.authTitle;
      TextView authTitle = ViewBindings.findChildViewById(rootView, id);
      if (authTitle == null) {
        break missingId;
      }

      id = R.id.backIv;
      AppCompatImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.getVerfiCodeBtn;
      AppCompatButton getVerfiCodeBtn = ViewBindings.findChildViewById(rootView, id);
      if (getVerfiCodeBtn == null) {
        break missingId;
      }

      // Taken from the root with no lookup, so mainView can never be the missing view, and id
      // keeps the previous value harmlessly because no break follows.
      FrameLayout mainView = (FrameLayout) rootView;

      id = R.id.sendCodeTv;
      TextView sendCodeTv = ViewBindings.findChildViewById(rootView, id);
      if (sendCodeTv == null) {
        break missingId;
      }

      id = R.id.sureBtn;
      AppCompatButton sureBtn = ViewBindings.findChildViewById(rootView, id);
      if (sureBtn == null) {
        break missingId;
      }

      id = R.id.verfiEt;
      AppCompatEditText verfiEt = ViewBindings.findChildViewById(rootView, id);
      if (verfiEt == null) {
        break missingId;
      }

      return new ActInputLoginAuthVerifCodeBinding((FrameLayout) rootView, authScroll, authTitle,
          backIv, getVerfiCodeBtn, mainView, sendCodeTv, sureBtn, verfiEt);
    }
    // Converts the id to its package:type/entry resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
