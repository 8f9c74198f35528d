/*
 * Binds the views of the act_about_layout resource to typed fields. Instances come only from bind,
 * either called on an existing view or reached through inflate, which inflates the layout first
 * and then binds it. bind looks up each child ID in turn and, at the first one absent, throws
 * NullPointerException naming that ID, so a returned binding has every field non-null. The root
 * must be a LinearLayout, since bind casts it to one.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.kongbai.R;

/** View binding for act_about_layout. */
public final class ActAboutLayoutBinding implements ViewBinding {
/**
 * Top-level view of the layout, held privately and returned only through getRoot.
 */
@NonNull
private final LinearLayout rootView;

@NonNull
public final AppCompatImageView appLogoIv;

@NonNull
public final TextView appNameTv;

@NonNull
public final LinearLayout checkNewVersionLayout;

@NonNull
public final TextView icpTV;

@NonNull
public final AppCompatImageView newVersionIv;

@NonNull
public final LinearLayout privacyPolicyLayout;

@NonNull
public final ProgressBar qhDiagnosticProgressBar;

@NonNull
public final LinearLayout qhDiagnosticProgressLayout;

@NonNull
public final TextView qhDiagnosticProgressText;

@NonNull
public final LinearLayout qhDiagnosticUploadLayout;

@NonNull
public final TextView qhDiagnosticUploadText;

@NonNull
public final LinearLayout userAgreementLayout;

@NonNull
public final TextView versionTv;

/**
 * Private, so bind is the only way to build one; it just stores the views bind has already
 * checked.
 */
private ActAboutLayoutBinding(@NonNull LinearLayout rootView,
                              @NonNull AppCompatImageView appLogoIv,
                              @NonNull TextView appNameTv,
                              @NonNull LinearLayout checkNewVersionLayout,
                              @NonNull TextView icpTV,
                              @NonNull AppCompatImageView newVersionIv,
                              @NonNull LinearLayout privacyPolicyLayout,
                              @NonNull ProgressBar qhDiagnosticProgressBar,
                              @NonNull LinearLayout qhDiagnosticProgressLayout,
                              @NonNull TextView qhDiagnosticProgressText,
                              @NonNull LinearLayout qhDiagnosticUploadLayout,
                              @NonNull TextView qhDiagnosticUploadText,
                              @NonNull LinearLayout userAgreementLayout,
                              @NonNull TextView versionTv) {
  this.rootView = rootView;
  this.appLogoIv = appLogoIv;
  this.appNameTv = appNameTv;
  this.checkNewVersionLayout = checkNewVersionLayout;
  this.icpTV = icpTV;
  this.newVersionIv = newVersionIv;
  this.privacyPolicyLayout = privacyPolicyLayout;
  this.qhDiagnosticProgressBar = qhDiagnosticProgressBar;
  this.qhDiagnosticProgressLayout = qhDiagnosticProgressLayout;
  this.qhDiagnosticProgressText = qhDiagnosticProgressText;
  this.qhDiagnosticUploadLayout = qhDiagnosticUploadLayout;
  this.qhDiagnosticUploadText = qhDiagnosticUploadText;
  this.userAgreementLayout = userAgreementLayout;
  this.versionTv = versionTv;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

/**
 * With no parent the inflater has nothing to build layout params from, so the root's own layout
 * size attributes are dropped until it is added somewhere.
 */
@NonNull
public static ActAboutLayoutBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static ActAboutLayoutBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // attachToRoot is always false here; a given parent only supplies layout params, and attaching
  // is done by hand below so bind receives the inflated root rather than the parent.
  View root = inflater.inflate(R.layout.act_about_layout, parent, false);
  // With attachToParent true the parent must be non-null, because addView is called on it.
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static ActAboutLayoutBinding bind(@NonNull View rootView) {
  // Holds the ID of the lookup in progress, so after a break it still names the view that was
  // missing.
  int id;
  // Labeled block: any failed lookup breaks out to the error path below, skipping the constructor
  // call.
  missingId: {
    // Lookups run in field order, and only the first absent view is reported; if both icpTV and
    // versionTv were absent, the message would name icpTV.
    id = R.id.appLogoIv;
    AppCompatImageView appLogoIv = ViewBindings.findChildViewById(rootView, id);
    if (appLogoIv == null) {
      break missingId;
    }

    id = R.id.appNameTv;
    TextView appNameTv = ViewBindings.findChildViewById(rootView, id);
    if (appNameTv == null) {
      break missingId;
    }

    id = R.id.checkNewVersionLayout;
    LinearLayout checkNewVersionLayout = ViewBindings.findChildViewById(rootView, id);
    if (checkNewVersionLayout == null) {
      break missingId;
    }

    id = R.id.icpTV;
    TextView icpTV = ViewBindings.findChildViewById(rootView, id);
    if (icpTV == null) {
      break missingId;
    }

    id = R.id.newVersionIv;
    AppCompatImageView newVersionIv = ViewBindings.findChildViewById(rootView, id);
    if (newVersionIv == null) {
      break missingId;
    }

    id = R.id.privacyPolicyLayout;
    LinearLayout privacyPolicyLayout = ViewBindings.findChildViewById(rootView, id);
    if (privacyPolicyLayout == null) {
      break missingId;
    }

    id = R.id.qhDiagnosticProgressBar;
    ProgressBar qhDiagnosticProgressBar = ViewBindings.findChildViewById(rootView, id);
    if (qhDiagnosticProgressBar == null) {
      break missingId;
    }

    id = R.id.qhDiagnosticProgressLayout;
    LinearLayout qhDiagnosticProgressLayout = ViewBindings.findChildViewById(rootView, id);
    if (qhDiagnosticProgressLayout == null) {
      break missingId;
    }

    id = R.id.qhDiagnosticProgressText;
    TextView qhDiagnosticProgressText = ViewBindings.findChildViewById(rootView, id);
    if (qhDiagnosticProgressText == null) {
      break missingId;
    }

    id = R.id.qhDiagnosticUploadLayout;
    LinearLayout qhDiagnosticUploadLayout = ViewBindings.findChildViewById(rootView, id);
    if (qhDiagnosticUploadLayout == null) {
      break missingId;
    }

    id = R.id.qhDiagnosticUploadText;
    TextView qhDiagnosticUploadText = ViewBindings.findChildViewById(rootView, id);
    if (qhDiagnosticUploadText == null) {
      break missingId;
    }

    id = R.id.userAgreementLayout;
    LinearLayout userAgreementLayout = ViewBindings.findChildViewById(rootView, id);
    if (userAgreementLayout == null) {
      break missingId;
    }

    id = R.id.versionTv;
    TextView versionTv = ViewBindings.findChildViewById(rootView, id);
    if (versionTv == null) {
      break missingId;
    }

    // The root is cast to LinearLayout; a layout whose root is another class fails here with
    // ClassCastException.
    return new ActAboutLayoutBinding((LinearLayout) rootView, appLogoIv, appNameTv,
        checkNewVersionLayout, icpTV, newVersionIv, privacyPolicyLayout, qhDiagnosticProgressBar,
        qhDiagnosticProgressLayout, qhDiagnosticProgressText, qhDiagnosticUploadLayout,
        qhDiagnosticUploadText, userAgreementLayout, versionTv);
  }
  // getResourceName turns the numeric ID into its full package:type/entry name, so a missing
  // versionTv yields a name ending in id/versionTv.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
