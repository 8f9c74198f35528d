/*
 * Turns act_disconnect_saver_layout into one object holding four typed child views and the
 * LinearLayout root. Both inflate overloads build the view tree and pass its root to bind. bind
 * looks up each required child by id beneath that root and either returns the holder or throws
 * naming the id it could not find. Callers can also call bind directly on a tree they inflated
 * elsewhere, so both routes share the same lookups and the same failure.
 */
package com.ixvafen.security.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.base.ui.components.AvatarView;
import com.ixvafen.security.R;

public final class ActDisconnectSaverLayoutBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appNameTv;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final Chronometer chronometer;

  @NonNull
  public final TextView saverTv;

  private ActDisconnectSaverLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView appNameTv,
      @NonNull AvatarView avatarView, @NonNull Chronometer chronometer, @NonNull TextView saverTv) {
    this.rootView = rootView;
    this.appNameTv = appNameTv;
    this.avatarView = avatarView;
    this.chronometer = chronometer;
    this.saverTv = saverTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActDisconnectSaverLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params derived from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActDisconnectSaverLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. The inflater
    // itself never attaches, so any attaching happens in the explicit check below. With
    // attachToParent true and a null parent, the addView call throws NullPointerException.
    View root = inflater.inflate(R.layout.act_disconnect_saver_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActDisconnectSaverLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set just before each lookup, so a null result breaks out with id still naming that
    // view. For example, if appNameTv is found but avatarView is not, the message names
    // avatarView, and chronometer and saverTv are never searched.
    missingId: {
      id = R.id.appNameTv;
      TextView appNameTv = ViewBindings.findChildViewById(rootView, id);
      if (appNameTv == null) {
        break missingId;
      }

      id = R.id.avatarView;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.chronometer;
      Chronometer chronometer = ViewBindings.findChildViewById(rootView, id);
      if (chronometer == null) {
        break missingId;
      }

      id = R.id.saverTv;
      TextView saverTv = ViewBindings.findChildViewById(rootView, id);
      if (saverTv == null) {
        break missingId;
      }

      // The layout's top element must be a LinearLayout for this cast to succeed; any other root
      // type throws ClassCastException here.
      return new ActDisconnectSaverLayoutBinding((LinearLayout) rootView, appNameTv, avatarView,
          chronometer, saverTv);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception text
    // shows which id is absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
