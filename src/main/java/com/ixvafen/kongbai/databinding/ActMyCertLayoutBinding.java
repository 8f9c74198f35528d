/*
 * Binds the act_my_cert_layout resource's twelve views, which are cards, text views, an image, two
 * edit texts and a button, to typed final fields. inflate creates the layout without attaching it
 * first, then hands the root to bind. bind looks up each ID in turn and builds the binding only if
 * every view is present. Otherwise, it throws a NullPointerException naming the first missing ID,
 * and no lookups run after that point.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.ixvafen.kongbai.R;

public final class ActMyCertLayoutBinding implements ViewBinding {
  /**
   * Holds the root passed to bind; the public fields all refer to views inside it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView certCollectPurposeTv;

  @NonNull
  public final MaterialCardView certFormCard;

  @NonNull
  public final TextView certIdCardTv;

  @NonNull
  public final MaterialCardView certInfoCard;

  @NonNull
  public final TextView certNameTv;

  @NonNull
  public final MaterialCardView certStatusCard;

  @NonNull
  public final TextView certStatusDescTv;

  @NonNull
  public final AppCompatImageView certStatusIv;

  @NonNull
  public final TextView certStatusTv;

  @NonNull
  public final AppCompatEditText idCardEt;

  @NonNull
  public final AppCompatEditText nameEt;

  @NonNull
  public final MaterialButton submitBtn;

  /**
   * Private, so construction goes only through bind after all twelve views have been found and
   * cast.
   */
  private ActMyCertLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView certCollectPurposeTv, @NonNull MaterialCardView certFormCard,
      @NonNull TextView certIdCardTv, @NonNull MaterialCardView certInfoCard,
      @NonNull TextView certNameTv, @NonNull MaterialCardView certStatusCard,
      @NonNull TextView certStatusDescTv, @NonNull AppCompatImageView certStatusIv,
      @NonNull TextView certStatusTv, @NonNull AppCompatEditText idCardEt,
      @NonNull AppCompatEditText nameEt, @NonNull MaterialButton submitBtn) {
    this.rootView = rootView;
    this.certCollectPurposeTv = certCollectPurposeTv;
    this.certFormCard = certFormCard;
    this.certIdCardTv = certIdCardTv;
    this.certInfoCard = certInfoCard;
    this.certNameTv = certNameTv;
    this.certStatusCard = certStatusCard;
    this.certStatusDescTv = certStatusDescTv;
    this.certStatusIv = certStatusIv;
    this.certStatusTv = certStatusTv;
    this.idCardEt = idCardEt;
    this.nameEt = nameEt;
    this.submitBtn = submitBtn;
  }

  /**
   * Returns the root LinearLayout, the view to hand to setContentView or add to a container.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached with no parent, so the root has no container layout parameters until someone
   * adds it.
   */
  @NonNull
  public static ActMyCertLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true adds the root to parent after inflation, so it requires a non-null parent;
   * with false, parent only supplies layout parameters.
   */
  @NonNull
  public static ActMyCertLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached even when attachToParent is true, because attaching here
    // would make inflate return the parent instead of the layout root.
    View root = inflater.inflate(R.layout.act_my_cert_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookup order matters only for error reporting: id is reassigned before each search, so if
   * certFormCard is found but certIdCardTv is not, the exception names certIdCardTv. A view of the
   * wrong type under a listed ID throws ClassCastException at its cast.
   */
  @NonNull
  public static ActMyCertLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.certCollectPurposeTv;
      TextView certCollectPurposeTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (certCollectPurposeTv == null) {
        break missingId;
      }

      id = R.id.certFormCard;
      MaterialCardView certFormCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (certFormCard == null) {
        break missingId;
      }

      id = R.id.certIdCardTv;
      TextView certIdCardTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (certIdCardTv == null) {
        break missingId;
      }

      id = R.id.certInfoCard;
      MaterialCardView certInfoCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (certInfoCard == null) {
        break missingId;
      }

      id = R.id.certNameTv;
      TextView certNameTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (certNameTv == null) {
        break missingId;
      }

      id = R.id.certStatusCard;
      MaterialCardView certStatusCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (certStatusCard == null) {
        break missingId;
      }

      id = R.id.certStatusDescTv;
      TextView certStatusDescTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (certStatusDescTv == null) {
        break missingId;
      }

      id = R.id.certStatusIv;
      AppCompatImageView certStatusIv = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (certStatusIv == null) {
        break missingId;
      }

      id = R.id.certStatusTv;
      TextView certStatusTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (certStatusTv == null) {
        break missingId;
      }

      id = R.id.idCardEt;
      AppCompatEditText idCardEt = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (idCardEt == null) {
        break missingId;
      }

      id = R.id.nameEt;
      AppCompatEditText nameEt = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (nameEt == null) {
        break missingId;
      }

      id = R.id.submitBtn;
      MaterialButton submitBtn = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (submitBtn == null) {
        break missingId;
      }

      // Runs only after all twelve lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException at this cast.
      return new ActMyCertLayoutBinding((LinearLayout) rootView, certCollectPurposeTv,
          certFormCard, certIdCardTv, certInfoCard, certNameTv, certStatusCard, certStatusDescTv,
          certStatusIv, certStatusTv, idCardEt, nameEt, submitBtn);
    }
    // The message uses the resource name of the last ID tried, which is always the one that was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
