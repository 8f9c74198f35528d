/*
 * Holds typed references to the five required views of the act_p2p_call_waiting_answer_layout
 * layout, under a RelativeLayout root. inflate creates the tree and, when asked, adds it to a
 * parent. Then bind looks up each id in order and either builds the holder or throws, naming the
 * first missing id.
 */
package com.ixvafen.rtc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.rtc.R;

public final class ActP2pCallWaitingAnswerLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * answerIv and fullRenderer are FrameLayouts here, unlike the same-named views in the main call
   * layout binding. A different widget type under these ids fails bind.
   */
  @NonNull
  public final FrameLayout answerIv;

  @NonNull
  public final AppCompatImageView avatarIv;

  @NonNull
  public final FrameLayout fullRenderer;

  /**
   * hangUpIv uses a lowercase v, so it is a different id name from hangUpIV in the call layout
   * binding.
   */
  @NonNull
  public final AppCompatImageView hangUpIv;

  @NonNull
  public final TextView nameTv;

  private ActP2pCallWaitingAnswerLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout answerIv, @NonNull AppCompatImageView avatarIv,
      @NonNull FrameLayout fullRenderer, @NonNull AppCompatImageView hangUpIv,
      @NonNull TextView nameTv) {
    this.rootView = rootView;
    this.answerIv = answerIv;
    this.avatarIv = avatarIv;
    this.fullRenderer = fullRenderer;
    this.hangUpIv = hangUpIv;
    this.nameTv = nameTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActP2pCallWaitingAnswerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActP2pCallWaitingAnswerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The root is added below, after inflation, and
    // only if attachToParent is true, in which case a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.act_p2p_call_waiting_answer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActP2pCallWaitingAnswerLayoutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Each failing lookup breaks here with id set, so the error below names that view. When
    // avatarIv and nameTv are both missing, avatarIv is reported.
    missingId: {
      id = R.id.answerIv;
      FrameLayout answerIv = ViewBindings.findChildViewById(rootView, id);
      if (answerIv == null) {
        break missingId;
      }

      id = R.id.avatarIv;
      AppCompatImageView avatarIv = ViewBindings.findChildViewById(rootView, id);
      if (avatarIv == null) {
        break missingId;
      }

      id = R.id.fullRenderer;
      FrameLayout fullRenderer = ViewBindings.findChildViewById(rootView, id);
      if (fullRenderer == null) {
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

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new ActP2pCallWaitingAnswerLayoutBinding((RelativeLayout) rootView, answerIv, avatarIv,
          fullRenderer, hangUpIv, nameTv);
    }
    // Reached only by a break, so id always names a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
