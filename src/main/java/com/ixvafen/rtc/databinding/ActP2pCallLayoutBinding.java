/*
 * Holds typed references to every required view of the act_p2p_call_layout layout. Callers either
 * inflate the layout through inflate or wrap an existing tree through bind. Both paths end in
 * bind, which looks up each id below the root in a fixed order. It then either builds one
 * immutable holder with all 24 views or throws, naming the first id it could not find. The fields
 * are public and final, so callers reach views directly instead of calling findViewById
 * themselves.
 */
package com.ixvafen.rtc.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.rtc.R;

public final class ActP2pCallLayoutBinding implements ViewBinding {
  /**
   * Root of the tree, returned by getRoot. bind requires it to be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * answerIV and answerIv differ only in case and are distinct views of different types: this one
   * is an image view, the next a LinearLayout.
   */
  @NonNull
  public final AppCompatImageView answerIV;

  @NonNull
  public final LinearLayout answerIv;

  @NonNull
  public final LinearLayout answerLayout;

  @NonNull
  public final LinearLayout audioLayout;

  @NonNull
  public final AppCompatImageView avatarIv;

  /**
   * Typed as plain View, so a widget of any type with this id satisfies bind.
   */
  @NonNull
  public final View coverView;

  /**
   * fullRenderer and smallRenderer are TextureViews. A widget of another type under either id
   * fails bind with ClassCastException.
   */
  @NonNull
  public final TextureView fullRenderer;

  @NonNull
  public final AppCompatImageView hangUpIV;

  @NonNull
  public final AppCompatImageView minimizeIv;

  @NonNull
  public final AppCompatImageView muteIV;

  @NonNull
  public final LinearLayout muteLayout;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextureView smallRenderer;

  @NonNull
  public final AppCompatImageView speakerIV;

  @NonNull
  public final AppCompatImageView switchAudioIV;

  @NonNull
  public final AppCompatImageView switchCameraIV;

  @NonNull
  public final AppCompatImageView switchVideoIV;

  @NonNull
  public final TextView timeTv;

  @NonNull
  public final LinearLayout userLayout;

  @NonNull
  public final AppCompatImageView videoAnswerIV;

  @NonNull
  public final LinearLayout videoAnswerLayout;

  @NonNull
  public final LinearLayout videoLayout;

  @NonNull
  public final TextView waitingAnswerTv;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ActP2pCallLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView answerIV, @NonNull LinearLayout answerIv,
      @NonNull LinearLayout answerLayout, @NonNull LinearLayout audioLayout,
      @NonNull AppCompatImageView avatarIv, @NonNull View coverView,
      @NonNull TextureView fullRenderer, @NonNull AppCompatImageView hangUpIV,
      @NonNull AppCompatImageView minimizeIv, @NonNull AppCompatImageView muteIV,
      @NonNull LinearLayout muteLayout, @NonNull TextView nameTv,
      @NonNull TextureView smallRenderer, @NonNull AppCompatImageView speakerIV,
      @NonNull AppCompatImageView switchAudioIV, @NonNull AppCompatImageView switchCameraIV,
      @NonNull AppCompatImageView switchVideoIV, @NonNull TextView timeTv,
      @NonNull LinearLayout userLayout, @NonNull AppCompatImageView videoAnswerIV,
      @NonNull LinearLayout videoAnswerLayout, @NonNull LinearLayout videoLayout,
      @NonNull TextView waitingAnswerTv) {
    this.rootView = rootView;
    this.answerIV = answerIV;
    this.answerIv = answerIv;
    this.answerLayout = answerLayout;
    this.audioLayout = audioLayout;
    this.avatarIv = avatarIv;
    this.coverView = coverView;
    this.fullRenderer = fullRenderer;
    this.hangUpIV = hangUpIV;
    this.minimizeIv = minimizeIv;
    this.muteIV = muteIV;
    this.muteLayout = muteLayout;
    this.nameTv = nameTv;
    this.smallRenderer = smallRenderer;
    this.speakerIV = speakerIV;
    this.switchAudioIV = switchAudioIV;
    this.switchCameraIV = switchCameraIV;
    this.switchVideoIV = switchVideoIV;
    this.timeTv = timeTv;
    this.userLayout = userLayout;
    this.videoAnswerIV = videoAnswerIV;
    this.videoAnswerLayout = videoAnswerLayout;
    this.videoLayout = videoLayout;
    this.waitingAnswerTv = waitingAnswerTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActP2pCallLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActP2pCallLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, still supplies the root's layout params. Passing false and calling
    // addView below attaches the root only after inflation succeeds.
    View root = inflater.inflate(R.layout.act_p2p_call_layout, parent, false);
    // If attachToParent is true the parent must be non-null, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths go through bind, so a layout missing any required id fails here.
    return bind(root);
  }

  @NonNull
  public static ActP2pCallLayoutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Any failed lookup breaks out of this label past the constructor call. id then still holds
    // the id of the lookup that failed, which the code after the block reports.
    missingId: {
      // Lookups run in field order, so when several views are missing only the earliest one is
      // reported: with both answerIV and fullRenderer absent, the error names answerIV.
      id = R.id.answerIV;
      // findChildViewById searches below the root. If a view with this id has a different widget
      // type, the assignment throws ClassCastException instead of reaching the null check.
      AppCompatImageView answerIV = ViewBindings.findChildViewById(rootView, id);
      if (answerIV == null) {
        break missingId;
      }

      // answerIv is looked up separately from answerIV, and both must be present.
      id = R.id.answerIv;
      LinearLayout answerIv = ViewBindings.findChildViewById(rootView, id);
      if (answerIv == null) {
        break missingId;
      }

      id = R.id.answerLayout;
      LinearLayout answerLayout = ViewBindings.findChildViewById(rootView, id);
      if (answerLayout == null) {
        break missingId;
      }

      id = R.id.audioLayout;
      LinearLayout audioLayout = ViewBindings.findChildViewById(rootView, id);
      if (audioLayout == null) {
        break missingId;
      }

      id = R.id.avatarIv;
      AppCompatImageView avatarIv = ViewBindings.findChildViewById(rootView, id);
      if (avatarIv == null) {
        break missingId;
      }

      id = R.id.coverView;
      View coverView = ViewBindings.findChildViewById(rootView, id);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.fullRenderer;
      TextureView fullRenderer = ViewBindings.findChildViewById(rootView, id);
      if (fullRenderer == null) {
        break missingId;
      }

      id = R.id.hangUpIV;
      AppCompatImageView hangUpIV = ViewBindings.findChildViewById(rootView, id);
      if (hangUpIV == null) {
        break missingId;
      }

      id = R.id.minimizeIv;
      AppCompatImageView minimizeIv = ViewBindings.findChildViewById(rootView, id);
      if (minimizeIv == null) {
        break missingId;
      }

      id = R.id.muteIV;
      AppCompatImageView muteIV = ViewBindings.findChildViewById(rootView, id);
      if (muteIV == null) {
        break missingId;
      }

      id = R.id.muteLayout;
      LinearLayout muteLayout = ViewBindings.findChildViewById(rootView, id);
      if (muteLayout == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.smallRenderer;
      TextureView smallRenderer = ViewBindings.findChildViewById(rootView, id);
      if (smallRenderer == null) {
        break missingId;
      }

      id = R.id.speakerIV;
      AppCompatImageView speakerIV = ViewBindings.findChildViewById(rootView, id);
      if (speakerIV == null) {
        break missingId;
      }

      id = R.id.switchAudioIV;
      AppCompatImageView switchAudioIV = ViewBindings.findChildViewById(rootView, id);
      if (switchAudioIV == null) {
        break missingId;
      }

      id = R.id.switchCameraIV;
      AppCompatImageView switchCameraIV = ViewBindings.findChildViewById(rootView, id);
      if (switchCameraIV == null) {
        break missingId;
      }

      id = R.id.switchVideoIV;
      AppCompatImageView switchVideoIV = ViewBindings.findChildViewById(rootView, id);
      if (switchVideoIV == null) {
        break missingId;
      }

      id = R.id.timeTv;
      TextView timeTv = ViewBindings.findChildViewById(rootView, id);
      if (timeTv == null) {
        break missingId;
      }

      id = R.id.userLayout;
      LinearLayout userLayout = ViewBindings.findChildViewById(rootView, id);
      if (userLayout == null) {
        break missingId;
      }

      id = R.id.videoAnswerIV;
      AppCompatImageView videoAnswerIV = ViewBindings.findChildViewById(rootView, id);
      if (videoAnswerIV == null) {
        break missingId;
      }

      id = R.id.videoAnswerLayout;
      LinearLayout videoAnswerLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoAnswerLayout == null) {
        break missingId;
      }

      id = R.id.videoLayout;
      LinearLayout videoLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoLayout == null) {
        break missingId;
      }

      id = R.id.waitingAnswerTv;
      TextView waitingAnswerTv = ViewBindings.findChildViewById(rootView, id);
      if (waitingAnswerTv == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout. Any other root type throws
      // ClassCastException here, after every lookup has passed.
      return new ActP2pCallLayoutBinding((RelativeLayout) rootView, answerIV, answerIv, answerLayout,
          audioLayout, avatarIv, coverView, fullRenderer, hangUpIV, minimizeIv, muteIV, muteLayout,
          nameTv, smallRenderer, speakerIV, switchAudioIV, switchCameraIV, switchVideoIV,
          timeTv, userLayout, videoAnswerIV, videoAnswerLayout, videoLayout, waitingAnswerTv);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
