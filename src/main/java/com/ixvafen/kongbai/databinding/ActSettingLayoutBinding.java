/*
 * Holds typed references to the settings screen's views, taken from the act_setting_layout
 * resource. Callers either inflate the layout through one of the two inflate overloads, which both
 * end in bind, or pass an already inflated root straight to bind. bind resolves every child id in
 * field order and builds the object only when all of them are found. As a result, any instance has
 * all twenty-four child fields and the root set. The fields are public and final, so callers reach
 * the views directly and the binding never changes after construction.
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Implements ViewBinding so that generic code can reach the root through getRoot without knowing
 * this concrete layout type.
 */
public final class ActSettingLayoutBinding implements ViewBinding {
  /**
   * The inflated layout's top view, kept private and exposed only through getRoot; bind fills it
   * by casting the view it was given to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout aboutLayout;

  @NonNull
  public final LinearLayout chatBgLayout;

  @NonNull
  public final LinearLayout clearChatMsgLayout;

  @NonNull
  public final LinearLayout clearImgCacheLayout;

  @NonNull
  public final LinearLayout complianceCenterLayout;

  @NonNull
  public final LinearLayout darkLayout;

  @NonNull
  public final TextView darkStatusTv;

  @NonNull
  public final LinearLayout errorLogLayout;

  @NonNull
  public final LinearLayout feedbackLayout;

  @NonNull
  public final LinearLayout fontSizeLayout;

  @NonNull
  public final TextView imageCacheTv;

  @NonNull
  public final LinearLayout languageLayout;

  @NonNull
  public final TextView languageValueTv;

  @NonNull
  public final TextView loginOutTv;

  @NonNull
  public final LinearLayout msgBackupLayout;

  @NonNull
  public final LinearLayout msgRecoveryLayout;

  /**
   * Declared as a LinearLayout, the same type as the row containers, so only LinearLayout and View
   * methods are available on it.
   */
  @NonNull
  public final LinearLayout newVersionIv;

  @NonNull
  public final LinearLayout personalCertLayout;

  @NonNull
  public final LinearLayout personalSettingLayout;

  @NonNull
  public final LinearLayout privacyPolicyLayout;

  /**
   * A SmartRefreshLayout from the refresh library rather than a platform view; bind looks it up
   * like the other children, so it must sit somewhere beneath the root.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final LinearLayout teenModeLayout;

  @NonNull
  public final LinearLayout thirdShareLayout;

  @NonNull
  public final LinearLayout userAgreementLayout;

  /**
   * Private so that only bind creates instances, and only after every lookup has returned
   * non-null; each argument goes into the field of the same name.
   */
  private ActSettingLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout aboutLayout,
      @NonNull LinearLayout chatBgLayout, @NonNull LinearLayout clearChatMsgLayout,
      @NonNull LinearLayout clearImgCacheLayout, @NonNull LinearLayout complianceCenterLayout,
      @NonNull LinearLayout darkLayout, @NonNull TextView darkStatusTv,
      @NonNull LinearLayout errorLogLayout, @NonNull LinearLayout feedbackLayout,
      @NonNull LinearLayout fontSizeLayout, @NonNull TextView imageCacheTv,
      @NonNull LinearLayout languageLayout, @NonNull TextView languageValueTv,
      @NonNull TextView loginOutTv, @NonNull LinearLayout msgBackupLayout,
      @NonNull LinearLayout msgRecoveryLayout, @NonNull LinearLayout newVersionIv,
      @NonNull LinearLayout personalCertLayout, @NonNull LinearLayout personalSettingLayout,
      @NonNull LinearLayout privacyPolicyLayout, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull LinearLayout teenModeLayout, @NonNull LinearLayout thirdShareLayout,
      @NonNull LinearLayout userAgreementLayout) {
    this.rootView = rootView;
    this.aboutLayout = aboutLayout;
    this.chatBgLayout = chatBgLayout;
    this.clearChatMsgLayout = clearChatMsgLayout;
    this.clearImgCacheLayout = clearImgCacheLayout;
    this.complianceCenterLayout = complianceCenterLayout;
    this.darkLayout = darkLayout;
    this.darkStatusTv = darkStatusTv;
    this.errorLogLayout = errorLogLayout;
    this.feedbackLayout = feedbackLayout;
    this.fontSizeLayout = fontSizeLayout;
    this.imageCacheTv = imageCacheTv;
    this.languageLayout = languageLayout;
    this.languageValueTv = languageValueTv;
    this.loginOutTv = loginOutTv;
    this.msgBackupLayout = msgBackupLayout;
    this.msgRecoveryLayout = msgRecoveryLayout;
    this.newVersionIv = newVersionIv;
    this.personalCertLayout = personalCertLayout;
    this.personalSettingLayout = personalSettingLayout;
    this.privacyPolicyLayout = privacyPolicyLayout;
    this.refreshLayout = refreshLayout;
    this.teenModeLayout = teenModeLayout;
    this.thirdShareLayout = thirdShareLayout;
    this.userAgreementLayout = userAgreementLayout;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, matching the cast performed in bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActSettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout parameters from a container and is left
    // unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is always false here; the parent is still given so the inflater can build
    // layout parameters for the root, and attaching happens separately below.
    View root = inflater.inflate(R.layout.act_setting_layout, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly; a null parent on this path throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach, so the root is already inside the parent when the ids
    // are checked.
    return bind(root);
  }

  /**
   * Works on any inflated root, not only one from inflate; the root must be a LinearLayout,
   * because the final step casts it and any other root type throws ClassCastException.
   */
  @NonNull
  public static ActSettingLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing breaks out with its id.
    int id;
    // The labelled block either returns the finished binding or is left early; in the latter case
    // id still holds the lookup that failed, which the code after the block reports.
    missingId: {
      // Checks run in field declaration order, so when several views are missing only the first,
      // aboutLayout if it is absent, appears in the message.
      id = R.id.aboutLayout;
      // findChildViewById searches the root's children and their descendants but not the root
      // itself, and finds nothing at all if rootView is not a ViewGroup.
      LinearLayout aboutLayout = ViewBindings.findChildViewById(rootView, id);
      if (aboutLayout == null) {
        break missingId;
      }

      id = R.id.chatBgLayout;
      LinearLayout chatBgLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatBgLayout == null) {
        break missingId;
      }

      id = R.id.clearChatMsgLayout;
      LinearLayout clearChatMsgLayout = ViewBindings.findChildViewById(rootView, id);
      if (clearChatMsgLayout == null) {
        break missingId;
      }

      id = R.id.clearImgCacheLayout;
      LinearLayout clearImgCacheLayout = ViewBindings.findChildViewById(rootView, id);
      if (clearImgCacheLayout == null) {
        break missingId;
      }

      id = R.id.complianceCenterLayout;
      LinearLayout complianceCenterLayout = ViewBindings.findChildViewById(rootView, id);
      if (complianceCenterLayout == null) {
        break missingId;
      }

      id = R.id.darkLayout;
      LinearLayout darkLayout = ViewBindings.findChildViewById(rootView, id);
      if (darkLayout == null) {
        break missingId;
      }

      id = R.id.darkStatusTv;
      TextView darkStatusTv = ViewBindings.findChildViewById(rootView, id);
      if (darkStatusTv == null) {
        break missingId;
      }

      id = R.id.errorLogLayout;
      LinearLayout errorLogLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLogLayout == null) {
        break missingId;
      }

      id = R.id.feedbackLayout;
      LinearLayout feedbackLayout = ViewBindings.findChildViewById(rootView, id);
      if (feedbackLayout == null) {
        break missingId;
      }

      id = R.id.fontSizeLayout;
      LinearLayout fontSizeLayout = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeLayout == null) {
        break missingId;
      }

      id = R.id.imageCacheTv;
      TextView imageCacheTv = ViewBindings.findChildViewById(rootView, id);
      if (imageCacheTv == null) {
        break missingId;
      }

      id = R.id.languageLayout;
      LinearLayout languageLayout = ViewBindings.findChildViewById(rootView, id);
      if (languageLayout == null) {
        break missingId;
      }

      id = R.id.languageValueTv;
      TextView languageValueTv = ViewBindings.findChildViewById(rootView, id);
      if (languageValueTv == null) {
        break missingId;
      }

      id = R.id.loginOutTv;
      TextView loginOutTv = ViewBindings.findChildViewById(rootView, id);
      if (loginOutTv == null) {
        break missingId;
      }

      id = R.id.msgBackupLayout;
      LinearLayout msgBackupLayout = ViewBindings.findChildViewById(rootView, id);
      if (msgBackupLayout == null) {
        break missingId;
      }

      id = R.id.msgRecoveryLayout;
      LinearLayout msgRecoveryLayout = ViewBindings.findChildViewById(rootView, id);
      if (msgRecoveryLayout == null) {
        break missingId;
      }

      id = R.id.newVersionIv;
      LinearLayout newVersionIv = ViewBindings.findChildViewById(rootView, id);
      if (newVersionIv == null) {
        break missingId;
      }

      id = R.id.personalCertLayout;
      LinearLayout personalCertLayout = ViewBindings.findChildViewById(rootView, id);
      if (personalCertLayout == null) {
        break missingId;
      }

      id = R.id.personalSettingLayout;
      LinearLayout personalSettingLayout = ViewBindings.findChildViewById(rootView, id);
      if (personalSettingLayout == null) {
        break missingId;
      }

      id = R.id.privacyPolicyLayout;
      LinearLayout privacyPolicyLayout = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyLayout == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      // The generic lookup is typed by the assignment, so a view with this id that is not a
      // SmartRefreshLayout throws ClassCastException instead of reaching the missing-view error.
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.teenModeLayout;
      LinearLayout teenModeLayout = ViewBindings.findChildViewById(rootView, id);
      if (teenModeLayout == null) {
        break missingId;
      }

      id = R.id.thirdShareLayout;
      LinearLayout thirdShareLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdShareLayout == null) {
        break missingId;
      }

      id = R.id.userAgreementLayout;
      LinearLayout userAgreementLayout = ViewBindings.findChildViewById(rootView, id);
      if (userAgreementLayout == null) {
        break missingId;
      }

      // Reached only when all twenty-four lookups succeeded.
      return new ActSettingLayoutBinding((LinearLayout) rootView, aboutLayout, chatBgLayout,
          clearChatMsgLayout, clearImgCacheLayout, complianceCenterLayout, darkLayout, darkStatusTv,
          errorLogLayout, feedbackLayout, fontSizeLayout, imageCacheTv, languageLayout,
          languageValueTv, loginOutTv, msgBackupLayout, msgRecoveryLayout, newVersionIv,
          personalCertLayout, personalSettingLayout, privacyPolicyLayout, refreshLayout,
          teenModeLayout, thirdShareLayout, userAgreementLayout);
    }
    // Turns the numeric id into its full resource name in package:type/entry form, for example one
    // ending in id/aboutLayout when the first lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the NonNull return contract, so a layout missing
    // any required id fails on its first bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
