/*
 * Binds the activity_create_moment view tree: a LinearLayout root and ten children, among them an
 * EditText, a RecyclerView, three RadioButtons and a RadioGroup. Both inflate overloads inflate
 * the layout without attaching it and route the result through bind, which looks up each child by
 * ID in a fixed order. When every lookup succeeds, bind passes the views to the private
 * constructor, which stores them in final fields that callers read directly. The first failed
 * lookup instead ends in a NullPointerException naming that ID.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.kongbai.R;

/** View binding class for R.layout.activity_create_moment. */
public final class ActivityCreateMomentBinding implements ViewBinding {
  /**
   * Returned by getRoot; its LinearLayout type is enforced by the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView closeBtn;

  @NonNull
  public final EditText contentEt;

  @NonNull
  public final RecyclerView mediaRv;

  @NonNull
  public final AppCompatImageView pickImageBtn;

  @NonNull
  public final AppCompatImageView pickVideoBtn;

  /**
   * publishBtn is typed as a TextView, so bind accepts a TextView or any subclass under that ID,
   * and callers see only TextView methods through this field.
   */
  @NonNull
  public final TextView publishBtn;

  /**
   * rbAll, rbFriends and rbSelf are looked up independently of visibilityGroup; bind does not
   * check that they sit inside it.
   */
  @NonNull
  public final RadioButton rbAll;

  @NonNull
  public final RadioButton rbFriends;

  @NonNull
  public final RadioButton rbSelf;

  @NonNull
  public final RadioGroup visibilityGroup;

  private ActivityCreateMomentBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView closeBtn, @NonNull EditText contentEt,
      @NonNull RecyclerView mediaRv, @NonNull AppCompatImageView pickImageBtn,
      @NonNull AppCompatImageView pickVideoBtn, @NonNull TextView publishBtn,
      @NonNull RadioButton rbAll, @NonNull RadioButton rbFriends, @NonNull RadioButton rbSelf,
      @NonNull RadioGroup visibilityGroup) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.contentEt = contentEt;
    this.mediaRv = mediaRv;
    this.pickImageBtn = pickImageBtn;
    this.pickVideoBtn = pickVideoBtn;
    this.publishBtn = publishBtn;
    this.rbAll = rbAll;
    this.rbFriends = rbFriends;
    this.rbSelf = rbSelf;
    this.visibilityGroup = visibilityGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateMomentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateMomentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets parent supply layout params without the
    // inflater returning parent itself. bind needs the layout's own root.
    View root = inflater.inflate(R.layout.activity_create_moment, parent, false);
    // Requires a non-null parent when attachToParent is true, since addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateMomentBinding bind(@NonNull View rootView) {
    int id;
    // Because id is assigned before each lookup, its value at any break is the ID that was just
    // not found.
    missingId: {
      id = R.id.closeBtn;
      AppCompatImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.contentEt;
      EditText contentEt = ViewBindings.findChildViewById(rootView, id);
      if (contentEt == null) {
        break missingId;
      }

      id = R.id.mediaRv;
      RecyclerView mediaRv = ViewBindings.findChildViewById(rootView, id);
      if (mediaRv == null) {
        break missingId;
      }

      id = R.id.pickImageBtn;
      AppCompatImageView pickImageBtn = ViewBindings.findChildViewById(rootView, id);
      if (pickImageBtn == null) {
        break missingId;
      }

      id = R.id.pickVideoBtn;
      AppCompatImageView pickVideoBtn = ViewBindings.findChildViewById(rootView, id);
      if (pickVideoBtn == null) {
        break missingId;
      }

      id = R.id.publishBtn;
      TextView publishBtn = ViewBindings.findChildViewById(rootView, id);
      if (publishBtn == null) {
        break missingId;
      }

      id = R.id.rbAll;
      RadioButton rbAll = ViewBindings.findChildViewById(rootView, id);
      if (rbAll == null) {
        break missingId;
      }

      id = R.id.rbFriends;
      RadioButton rbFriends = ViewBindings.findChildViewById(rootView, id);
      if (rbFriends == null) {
        break missingId;
      }

      id = R.id.rbSelf;
      RadioButton rbSelf = ViewBindings.findChildViewById(rootView, id);
      if (rbSelf == null) {
        break missingId;
      }

      id = R.id.visibilityGroup;
      RadioGroup visibilityGroup = ViewBindings.findChildViewById(rootView, id);
      if (visibilityGroup == null) {
        break missingId;
      }

      // Reached only after all ten lookups return non-null. The cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new ActivityCreateMomentBinding((LinearLayout) rootView, closeBtn, contentEt, mediaRv,
          pickImageBtn, pickVideoBtn, publishBtn, rbAll, rbFriends, rbSelf, visibilityGroup);
    }
    // Example: if closeBtn, contentEt and mediaRv resolve but pickImageBtn does not, id is
    // R.id.pickImageBtn here and the message carries its resource name. pickVideoBtn and the later
    // IDs are never looked up, so one call reports only one missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
