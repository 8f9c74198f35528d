/*
 * Binds a dialog layout whose root is a ScrollView, giving typed access to its two buttons, input
 * field, error and title text and the scroll view itself. Both inflate overloads funnel into bind,
 * which looks up five children by id. Because the scroll view field is the root itself, it is
 * filled by a cast rather than a lookup. A missing child makes bind throw a NullPointerException
 * that names the absent resource, and no binding is created.
 */
package com.ixvafen.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.login.R;

public final class DialogLoginGoogleCodeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button googleCodeCancel;

  @NonNull
  public final Button googleCodeConfirm;

  @NonNull
  public final TextView googleCodeError;

  @NonNull
  public final EditText googleCodeInput;

  /**
   * Holds the same object as rootView, since bind fills it by casting the root rather than by
   * searching.
   */
  @NonNull
  public final ScrollView googleCodeScroll;

  @NonNull
  public final TextView googleCodeTitle;

  private DialogLoginGoogleCodeBinding(@NonNull ScrollView rootView,
      @NonNull Button googleCodeCancel, @NonNull Button googleCodeConfirm,
      @NonNull TextView googleCodeError, @NonNull EditText googleCodeInput,
      @NonNull ScrollView googleCodeScroll, @NonNull TextView googleCodeTitle) {
    this.rootView = rootView;
    this.googleCodeCancel = googleCodeCancel;
    this.googleCodeConfirm = googleCodeConfirm;
    this.googleCodeError = googleCodeError;
    this.googleCodeInput = googleCodeInput;
    this.googleCodeScroll = googleCodeScroll;
    this.googleCodeTitle = googleCodeTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoginGoogleCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root stays detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoginGoogleCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with false and attaches by hand afterwards; attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.dialog_login_google_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginGoogleCodeBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, breaks out with its id.
    int id;
    missingId: {
      id = R.id.googleCodeCancel;
      Button googleCodeCancel = ViewBindings.findChildViewById(rootView, id);
      if (googleCodeCancel == null) {
        break missingId;
      }

      id = R.id.googleCodeConfirm;
      Button googleCodeConfirm = ViewBindings.findChildViewById(rootView, id);
      if (googleCodeConfirm == null) {
        break missingId;
      }

      id = R.id.googleCodeError;
      TextView googleCodeError = ViewBindings.findChildViewById(rootView, id);
      if (googleCodeError == null) {
        break missingId;
      }

      id = R.id.googleCodeInput;
      EditText googleCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (googleCodeInput == null) {
        break missingId;
      }

      // The scroll view is the root itself, so it is cast instead of looked up and needs no
      // missing-id check; a root that is not a ScrollView throws ClassCastException here.
      ScrollView googleCodeScroll = (ScrollView) rootView;

      id = R.id.googleCodeTitle;
      TextView googleCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (googleCodeTitle == null) {
        break missingId;
      }

      // The root is cast again for rootView, so both rootView and googleCodeScroll refer to one
      // object.
      return new DialogLoginGoogleCodeBinding((ScrollView) rootView, googleCodeCancel,
          googleCodeConfirm, googleCodeError, googleCodeInput, googleCodeScroll, googleCodeTitle);
    }
    // Only reachable through a break, so id is the first child that was not found, turned into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
