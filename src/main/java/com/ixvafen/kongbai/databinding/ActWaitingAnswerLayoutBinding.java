/*
 * Holds typed references to seven child views of the act_waiting_answer_layout tree together with
 * its LinearLayout root. inflate produces the tree from the resource and hands it to bind. bind
 * resolves each child by ID in field order and passes them to the private constructor. A lookup
 * that returns null stops the process with a NullPointerException carrying the resource name of
 * that ID.
 */
package com.ixvafen.kongbai.databinding;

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

import com.ixvafen.kongbai.R;

/** View binding class for R.layout.act_waiting_answer_layout. */
public final class ActWaitingAnswerLayoutBinding implements ViewBinding {
  /**
   * getRoot returns this LinearLayout. bind fills it by casting the view it receives, so that view
   * must be the layout's root, not a parent or child of it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView answerIv;

  @NonNull
  public final AppCompatImageView avatarIv;

  @NonNull
  public final AppCompatImageView hangUpIv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView otherTv;

  @NonNull
  public final LinearLayout userLayout;

  /**
   * userLayout and userLayout1 are separate IDs resolved by separate lookups, and both must be
   * present for bind to succeed.
   */
  @NonNull
  public final LinearLayout userLayout1;

  private ActWaitingAnswerLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView answerIv, @NonNull AppCompatImageView avatarIv,
      @NonNull AppCompatImageView hangUpIv, @NonNull TextView nameTv, @NonNull TextView otherTv,
      @NonNull LinearLayout userLayout, @NonNull LinearLayout userLayout1) {
    this.rootView = rootView;
    this.answerIv = answerIv;
    this.avatarIv = avatarIv;
    this.hangUpIv = hangUpIv;
    this.nameTv = nameTv;
    this.otherTv = otherTv;
    this.userLayout = userLayout;
    this.userLayout1 = userLayout1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActWaitingAnswerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false, leaving the caller to place getRoot() in
    // a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActWaitingAnswerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's own root rather than parent.
    // Attaching is done separately below, and only when asked.
    View root = inflater.inflate(R.layout.act_waiting_answer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActWaitingAnswerLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so breaking out leaves it holding the ID whose view was
    // missing.
    missingId: {
      id = R.id.answerIv;
      AppCompatImageView answerIv = ViewBindings.findChildViewById(rootView, id);
      if (answerIv == null) {
        break missingId;
      }

      id = R.id.avatarIv;
      AppCompatImageView avatarIv = ViewBindings.findChildViewById(rootView, id);
      if (avatarIv == null) {
        break missingId;
      }

      id = R.id.hangUpIv;
      AppCompatImageView hangUpIv = ViewBindings.findChildViewById(rootView, id);
      if (hangUpIv == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.otherTv;
      TextView otherTv = ViewBindings.findChildViewById(rootView, id);
      if (otherTv == null) {
        break missingId;
      }

      id = R.id.userLayout;
      LinearLayout userLayout = ViewBindings.findChildViewById(rootView, id);
      if (userLayout == null) {
        break missingId;
      }

      id = R.id.userLayout1;
      LinearLayout userLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (userLayout1 == null) {
        break missingId;
      }

      return new ActWaitingAnswerLayoutBinding((LinearLayout) rootView, answerIv, avatarIv,
          hangUpIv, nameTv, otherTv, userLayout, userLayout1);
    }
    // Example: with answerIv, avatarIv and hangUpIv found but nameTv missing, id is R.id.nameTv at
    // the break and the message reports that name. otherTv, userLayout and userLayout1 are not
    // looked up at all.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
