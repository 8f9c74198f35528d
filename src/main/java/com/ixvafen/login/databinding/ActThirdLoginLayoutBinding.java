/*
 * Wraps the inflated act_third_login_layout view tree. inflate builds the views and passes the
 * root to bind, which looks up the four required children by id. bind either returns a binding
 * holding them or throws with the name of the first id it could not find. The fields are set once
 * in the private constructor, and the root must be a LinearLayout because bind casts it to one.
 */
package com.ixvafen.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.login.R;

/**
 * Binding for act_third_login_layout, the third-party login screen.
 */
public final class ActThirdLoginLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView giteeIV;

  @NonNull
  public final AppCompatImageView githubIV;

  @NonNull
  public final TextView loginTitleTv;

  @NonNull
  public final AppCompatImageView settingIV;

  private ActThirdLoginLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView giteeIV, @NonNull AppCompatImageView githubIV,
      @NonNull TextView loginTitleTv, @NonNull AppCompatImageView settingIV) {
    this.rootView = rootView;
    this.giteeIV = giteeIV;
    this.githubIV = githubIV;
    this.loginTitleTv = loginTitleTv;
    this.settingIV = settingIV;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActThirdLoginLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActThirdLoginLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the view by hand afterwards, so bind always
    // receives the layout's own root rather than the parent group.
    View root = inflater.inflate(R.layout.act_third_login_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActThirdLoginLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets every failed lookup jump to the shared error path while id still
    // holds the id that was not found. For example, if githubIV is absent, id equals R.id.githubIV
    // when the block is left.
    missingId: {
      id = R.id.giteeIV;
      AppCompatImageView giteeIV = ViewBindings.findChildViewById(rootView, id);
      if (giteeIV == null) {
        break missingId;
      }

      id = R.id.githubIV;
      AppCompatImageView githubIV = ViewBindings.findChildViewById(rootView, id);
      if (githubIV == null) {
        break missingId;
      }

      id = R.id.loginTitleTv;
      TextView loginTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (loginTitleTv == null) {
        break missingId;
      }

      id = R.id.settingIV;
      AppCompatImageView settingIV = ViewBindings.findChildViewById(rootView, id);
      if (settingIV == null) {
        break missingId;
      }

      // Reached only when all four lookups found a view. The cast requires the layout's root to be
      // a LinearLayout.
      return new ActThirdLoginLayoutBinding((LinearLayout) rootView, giteeIV, githubIV,
          loginTitleTv, settingIV);
    }
    // getResourceName turns the numeric id into its resource name, so the exception names the
    // missing view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
