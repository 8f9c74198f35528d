/*
 * Gives typed access to the views of the act_login_auth_layout layout, whose root must be a
 * FrameLayout. Both inflate overloads inflate that layout and hand the root to bind. Bind finds
 * six required children by id in order and uses the root itself as mainView. It either returns a
 * complete binding or throws naming the first id it could not find. Callers display getRoot and
 * use the public final fields for the children.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.login.R;

public final class ActLoginAuthLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ScrollView authScroll;

  @NonNull
  public final TextView authTitle;

  @NonNull
  public final AppCompatImageView backIv;

  @NonNull
  public final AppCompatButton loginAuthBtn;

  @NonNull
  public final TextView loginAuthDescTv;

  /**
   * Refers to the same FrameLayout as rootView and getRoot.
   */
  @NonNull
  public final FrameLayout mainView;

  @NonNull
  public final TextView phoneNumTv;

  /**
   * Private so that instances come only from bind, after every required view has been found.
   */
  private ActLoginAuthLayoutBinding(@NonNull FrameLayout rootView, @NonNull ScrollView authScroll,
      @NonNull TextView authTitle, @NonNull AppCompatImageView backIv,
      @NonNull AppCompatButton loginAuthBtn, @NonNull TextView loginAuthDescTv,
      @NonNull FrameLayout mainView, @NonNull TextView phoneNumTv) {
    this.rootView = rootView;
    this.authScroll = authScroll;
    this.authTitle = authTitle;
    this.backIv = backIv;
    this.loginAuthBtn = loginAuthBtn;
    this.loginAuthDescTv = loginAuthDescTv;
    this.mainView = mainView;
    this.phoneNumTv = phoneNumTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActLoginAuthLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Calling this with attachToParent true and a null parent fails at addView.
   */
  @NonNull
  public static ActLoginAuthLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False here makes inflate return the layout root, not the parent; adding to the parent is
    // done separately below.
    View root = inflater.inflate(R.layout.act_login_auth_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root is cast to FrameLayout twice, so any other root type throws ClassCastException.
   */
  @NonNull
  public static ActLoginAuthLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, reported below.
    int id;
    // Check order decides the reported id: if authScroll and phoneNumTv are both absent,
    // authScroll is reported.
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

      id = R.id.loginAuthBtn;
      AppCompatButton loginAuthBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginAuthBtn == null) {
        break missingId;
      }

      id = R.id.loginAuthDescTv;
      TextView loginAuthDescTv = ViewBindings.findChildViewById(rootView, id);
      if (loginAuthDescTv == null) {
        break missingId;
      }

      // Needs no lookup because it is the root, so this step cannot fail and leaves id unchanged.
      FrameLayout mainView = (FrameLayout) rootView;

      id = R.id.phoneNumTv;
      TextView phoneNumTv = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumTv == null) {
        break missingId;
      }

      return new ActLoginAuthLayoutBinding((FrameLayout) rootView, authScroll, authTitle, backIv,
          loginAuthBtn, loginAuthDescTv, mainView, phoneNumTv);
    }
    // Resolves the numeric id to its resource name so the thrown message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
