/*
 * Binds the views of the act_login_layout resource to typed fields so callers need no lookups of
 * their own. Either inflate method inflates the layout, may add it to a parent, and hands the root
 * to bind. bind searches the root's descendants for each required id and either builds an instance
 * holding all of them or throws on the first one absent. Fields are final and set once, and the
 * root FrameLayout is reachable both through getRoot and the mainView field.
 */
package com.ixvafen.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.ixvafen.login.R;

/**
 * Implementing ViewBinding lets code that accepts any binding reach the top view through getRoot;
 * the class keeps no state beyond the view references set in the constructor.
 */
public final class ActLoginLayoutBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to FrameLayout; it is the same object as mainView.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout authConsentRow;

  @NonNull
  public final ScrollView authScroll;

  @NonNull
  public final AppCompatImageView backIv;

  @NonNull
  public final TextView baseUrlTv;

  @NonNull
  public final View bottomWaveView;

  @NonNull
  public final CheckBox checkBox;

  /**
   * Resolved from R.id.checkbox, an id separate from R.id.checkBox and differing only in letter
   * case, and typed as the base module's CheckBox component rather than the platform class used by
   * checkBox.
   */
  @NonNull
  public final com.ixvafen.base.ui.components.CheckBox checkbox;

  @NonNull
  public final LinearLayout chooseCodeTv;

  @NonNull
  public final TextView codeTv;

  @NonNull
  public final TextView forgetPwdTv;

  @NonNull
  public final TextView loginBtn;

  @NonNull
  public final MaterialCardView loginLayout;

  @NonNull
  public final TextView loginSubtitleTv;

  @NonNull
  public final TextView loginTitleTv;

  /**
   * Not searched for: bind assigns the root view itself here, so this equals rootView.
   */
  @NonNull
  public final FrameLayout mainView;

  @NonNull
  public final TextView myTv;

  @NonNull
  public final AppCompatEditText nameEt;

  @NonNull
  public final FrameLayout otherView;

  @NonNull
  public final TextView privacyPolicyTv;

  @NonNull
  public final AppCompatEditText pwdEt;

  @NonNull
  public final TextView registerTv;

  @NonNull
  public final TextView resetTv;

  @NonNull
  public final LinearLayout settingLayout;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final View topWaveView;

  @NonNull
  public final TextView userAgreementTv;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument; the
   * constructor just copies references.
   */
  private ActLoginLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout authConsentRow, @NonNull ScrollView authScroll,
      @NonNull AppCompatImageView backIv, @NonNull TextView baseUrlTv,
      @NonNull View bottomWaveView, @NonNull CheckBox checkBox,
      @NonNull com.ixvafen.base.ui.components.CheckBox checkbox,
      @NonNull LinearLayout chooseCodeTv, @NonNull TextView codeTv, @NonNull TextView forgetPwdTv,
      @NonNull TextView loginBtn, @NonNull MaterialCardView loginLayout,
      @NonNull TextView loginSubtitleTv, @NonNull TextView loginTitleTv,
      @NonNull FrameLayout mainView, @NonNull TextView myTv, @NonNull AppCompatEditText nameEt,
      @NonNull FrameLayout otherView, @NonNull TextView privacyPolicyTv,
      @NonNull AppCompatEditText pwdEt, @NonNull TextView registerTv, @NonNull TextView resetTv,
      @NonNull LinearLayout settingLayout, @NonNull LinearLayout titleLayout,
      @NonNull View topWaveView, @NonNull TextView userAgreementTv) {
    this.rootView = rootView;
    this.authConsentRow = authConsentRow;
    this.authScroll = authScroll;
    this.backIv = backIv;
    this.baseUrlTv = baseUrlTv;
    this.bottomWaveView = bottomWaveView;
    this.checkBox = checkBox;
    this.checkbox = checkbox;
    this.chooseCodeTv = chooseCodeTv;
    this.codeTv = codeTv;
    this.forgetPwdTv = forgetPwdTv;
    this.loginBtn = loginBtn;
    this.loginLayout = loginLayout;
    this.loginSubtitleTv = loginSubtitleTv;
    this.loginTitleTv = loginTitleTv;
    this.mainView = mainView;
    this.myTv = myTv;
    this.nameEt = nameEt;
    this.otherView = otherView;
    this.privacyPolicyTv = privacyPolicyTv;
    this.pwdEt = pwdEt;
    this.registerTv = registerTv;
    this.resetTv = resetTv;
    this.settingLayout = settingLayout;
    this.titleLayout = titleLayout;
    this.topWaveView = topWaveView;
    this.userAgreementTv = userAgreementTv;
  }

  /**
   * The narrowed FrameLayout return type spares callers a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater creates no LayoutParams for the root, so the root's layout_
   * attributes take no effect here.
   */
  @NonNull
  public static ActLoginLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActLoginLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that a non-null parent still supplies LayoutParams while the call
    // returns the layout's own root; with true it would return the parent, which bind cannot use.
    View root = inflater.inflate(R.layout.act_login_layout, parent, false);
    // A true flag needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the root of act_login_layout: lookups search only views beneath it, and a root that is
   * not a FrameLayout makes the casts throw ClassCastException.
   */
  @NonNull
  public static ActLoginLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends the lookup
    // and its id is reported.
    int id;
    // The labeled block lets each null check jump straight to the throw below while id still holds
    // the id that failed; a full pass returns from inside the block and never reaches the throw.
    missingId: {
      id = R.id.authConsentRow;
      LinearLayout authConsentRow = ViewBindings.findChildViewById(rootView, id);
      if (authConsentRow == null) {
        break missingId;
      }

      id = R.id.authScroll;
      ScrollView authScroll = ViewBindings.findChildViewById(rootView, id);
      if (authScroll == null) {
        break missingId;
      }

      id = R.id.backIv;
      AppCompatImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.baseUrlTv;
      TextView baseUrlTv = ViewBindings.findChildViewById(rootView, id);
      if (baseUrlTv == null) {
        break missingId;
      }

      id = R.id.bottomWaveView;
      View bottomWaveView = ViewBindings.findChildViewById(rootView, id);
      if (bottomWaveView == null) {
        break missingId;
      }

      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.checkbox;
      com.ixvafen.base.ui.components.CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.chooseCodeTv;
      LinearLayout chooseCodeTv = ViewBindings.findChildViewById(rootView, id);
      if (chooseCodeTv == null) {
        break missingId;
      }

      id = R.id.codeTv;
      TextView codeTv = ViewBindings.findChildViewById(rootView, id);
      if (codeTv == null) {
        break missingId;
      }

      id = R.id.forgetPwdTv;
      TextView forgetPwdTv = ViewBindings.findChildViewById(rootView, id);
      if (forgetPwdTv == null) {
        break missingId;
      }

      id = R.id.loginBtn;
      TextView loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.loginLayout;
      MaterialCardView loginLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginLayout == null) {
        break missingId;
      }

      id = R.id.loginSubtitleTv;
      TextView loginSubtitleTv = ViewBindings.findChildViewById(rootView, id);
      if (loginSubtitleTv == null) {
        break missingId;
      }

      id = R.id.loginTitleTv;
      TextView loginTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (loginTitleTv == null) {
        break missingId;
      }

      // findChildViewById searches only the root's descendants and would not match the root's own
      // id, so the root is cast and used as mainView.
      FrameLayout mainView = (FrameLayout) rootView;

      id = R.id.myTv;
      TextView myTv = ViewBindings.findChildViewById(rootView, id);
      if (myTv == null) {
        break missingId;
      }

      id = R.id.nameEt;
      AppCompatEditText nameEt = ViewBindings.findChildViewById(rootView, id);
      if (nameEt == null) {
        break missingId;
      }

      id = R.id.otherView;
      FrameLayout otherView = ViewBindings.findChildViewById(rootView, id);
      if (otherView == null) {
        break missingId;
      }

      id = R.id.privacyPolicyTv;
      TextView privacyPolicyTv = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyTv == null) {
        break missingId;
      }

      id = R.id.pwdEt;
      AppCompatEditText pwdEt = ViewBindings.findChildViewById(rootView, id);
      if (pwdEt == null) {
        break missingId;
      }

      id = R.id.registerTv;
      TextView registerTv = ViewBindings.findChildViewById(rootView, id);
      if (registerTv == null) {
        break missingId;
      }

      id = R.id.resetTv;
      TextView resetTv = ViewBindings.findChildViewById(rootView, id);
      if (resetTv == null) {
        break missingId;
      }

      id = R.id.settingLayout;
      LinearLayout settingLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingLayout == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.topWaveView;
      View topWaveView = ViewBindings.findChildViewById(rootView, id);
      if (topWaveView == null) {
        break missingId;
      }

      id = R.id.userAgreementTv;
      TextView userAgreementTv = ViewBindings.findChildViewById(rootView, id);
      if (userAgreementTv == null) {
        break missingId;
      }

      // Reached only when all 25 searched views were found; the root goes in twice, as rootView
      // and as mainView.
      return new ActLoginLayoutBinding((FrameLayout) rootView, authConsentRow, authScroll, backIv,
          baseUrlTv, bottomWaveView, checkBox, checkbox, chooseCodeTv, codeTv, forgetPwdTv,
          loginBtn, loginLayout, loginSubtitleTv, loginTitleTv, mainView, myTv, nameEt, otherView,
          privacyPolicyTv, pwdEt, registerTv, resetTv, settingLayout, titleLayout, topWaveView,
          userAgreementTv);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so if every lookup
    // before pwdEt passes and pwdEt is absent, the message names pwdEt's id instead of a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means any binding that exists has every @NonNull field
    // set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
