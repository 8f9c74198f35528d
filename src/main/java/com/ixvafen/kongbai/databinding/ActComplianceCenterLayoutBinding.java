/*
 * Binds a layout whose root is a LinearLayout and exposes ten TextView children as public final
 * fields. Both inflate overloads build the view tree and pass its root to bind. bind resolves the
 * ten ids in a fixed order and stops at the first one that is missing. The private constructor
 * runs only after all ten are found, so every field of a built binding refers to a real view under
 * the same root.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.kongbai.R;

public final class ActComplianceCenterLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView blacklistTv;

  @NonNull
  public final TextView customerServiceEmailTv;

  @NonNull
  public final TextView deleteAccountTv;

  @NonNull
  public final TextView feedbackTv;

  @NonNull
  public final TextView permissionTv;

  @NonNull
  public final TextView privacyPolicyTv;

  @NonNull
  public final TextView teenModeTv;

  @NonNull
  public final TextView thirdPartyTv;

  @NonNull
  public final TextView userAgreementTv;

  @NonNull
  public final TextView withdrawConsentTv;

  /**
   * All ten parameters share the TextView type, so a swapped argument would still compile; each
   * must match the field that bind resolved under the same id.
   */
  private ActComplianceCenterLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView blacklistTv, @NonNull TextView customerServiceEmailTv,
      @NonNull TextView deleteAccountTv, @NonNull TextView feedbackTv,
      @NonNull TextView permissionTv, @NonNull TextView privacyPolicyTv,
      @NonNull TextView teenModeTv, @NonNull TextView thirdPartyTv,
      @NonNull TextView userAgreementTv, @NonNull TextView withdrawConsentTv) {
    this.rootView = rootView;
    this.blacklistTv = blacklistTv;
    this.customerServiceEmailTv = customerServiceEmailTv;
    this.deleteAccountTv = deleteAccountTv;
    this.feedbackTv = feedbackTv;
    this.permissionTv = permissionTv;
    this.privacyPolicyTv = privacyPolicyTv;
    this.teenModeTv = teenModeTv;
    this.thirdPartyTv = thirdPartyTv;
    this.userAgreementTv = userAgreementTv;
    this.withdrawConsentTv = withdrawConsentTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActComplianceCenterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the root comes back unattached, and the caller must add it
    // to a container if one is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActComplianceCenterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params for the root; attachment is decided by the
    // explicit addView that follows.
    View root = inflater.inflate(R.layout.act_compliance_center_layout, parent, false);
    if (attachToParent) {
      // When the flag is true the parent must not be null; a null parent throws here before any
      // lookup happens.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActComplianceCenterLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    // The order of checks only affects the error. If blacklistTv and customerServiceEmailTv exist
    // but deleteAccountTv does not, id ends as R.id.deleteAccountTv, and the seven later ids are
    // never looked up.
    missingId: {
      id = R.id.blacklistTv;
      TextView blacklistTv = ViewBindings.findChildViewById(rootView, id);
      if (blacklistTv == null) {
        break missingId;
      }

      id = R.id.customerServiceEmailTv;
      TextView customerServiceEmailTv = ViewBindings.findChildViewById(rootView, id);
      if (customerServiceEmailTv == null) {
        break missingId;
      }

      id = R.id.deleteAccountTv;
      TextView deleteAccountTv = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountTv == null) {
        break missingId;
      }

      id = R.id.feedbackTv;
      TextView feedbackTv = ViewBindings.findChildViewById(rootView, id);
      if (feedbackTv == null) {
        break missingId;
      }

      id = R.id.permissionTv;
      TextView permissionTv = ViewBindings.findChildViewById(rootView, id);
      if (permissionTv == null) {
        break missingId;
      }

      id = R.id.privacyPolicyTv;
      TextView privacyPolicyTv = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyTv == null) {
        break missingId;
      }

      id = R.id.teenModeTv;
      TextView teenModeTv = ViewBindings.findChildViewById(rootView, id);
      if (teenModeTv == null) {
        break missingId;
      }

      id = R.id.thirdPartyTv;
      TextView thirdPartyTv = ViewBindings.findChildViewById(rootView, id);
      if (thirdPartyTv == null) {
        break missingId;
      }

      id = R.id.userAgreementTv;
      TextView userAgreementTv = ViewBindings.findChildViewById(rootView, id);
      if (userAgreementTv == null) {
        break missingId;
      }

      id = R.id.withdrawConsentTv;
      TextView withdrawConsentTv = ViewBindings.findChildViewById(rootView, id);
      if (withdrawConsentTv == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other root type raises a
      // ClassCastException even after every child was found.
      return new ActComplianceCenterLayoutBinding((LinearLayout) rootView, blacklistTv,
          customerServiceEmailTv, deleteAccountTv, feedbackTv, permissionTv, privacyPolicyTv,
          teenModeTv, thirdPartyTv, userAgreementTv, withdrawConsentTv);
    }
    // getResourceName turns the failing int id back into its resource name so the message is
    // readable. No partial binding is ever returned; a NullPointerException is thrown instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
