/*
 * Binds the views of the act_register_layout resource to typed fields, so screen code can reach
 * them without its own findViewById calls. Either inflate overload builds the view tree and passes
 * its root to bind. bind can also be called directly on a tree inflated elsewhere. It finds each
 * child by ID and hands them all to the private constructor. The root must be a FrameLayout and is
 * kept twice, as rootView and as mainView. All fields are final and non-null, so a binding is a
 * fixed set of references taken at bind time.
 */
package com.ixvafen.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.ixvafen.base.ui.components.CheckBox;
import com.ixvafen.login.R;

/**
 * Holds one reference per bound view. A layout change that adds, removes or retypes one of these
 * IDs has to be matched in the field list, the constructor and bind together.
 */
public final class ActRegisterLayoutBinding implements ViewBinding {
  /**
   * Backing value for getRoot. It is the same object as mainView, because bind passes the cast
   * root for both.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the app's own CheckBox component from the base UI package, not the platform widget
   * used for checkBox below. Writing android.widget.CheckBox in full is what lets both types sit
   * in one file despite sharing a simple name.
   */
  @NonNull
  public final CheckBox authCheckBox;

  @NonNull
  public final LinearLayout authConsentRow;

  @NonNull
  public final ScrollView authScroll;

  @NonNull
  public final AppCompatImageView backIv;

  @NonNull
  public final TextView baseUrlTv;

  @NonNull
  public final android.widget.CheckBox checkBox;

  @NonNull
  public final LinearLayout chooseCodeTv;

  @NonNull
  public final TextView codeTv;

  @NonNull
  public final TextView getVCodeBtn;

  @NonNull
  public final TextView loginTv;

  /**
   * Never looked up by ID: bind fills it with the root view itself, so it cannot trigger the
   * missing-view error.
   */
  @NonNull
  public final FrameLayout mainView;

  @NonNull
  public final TextView myTv;

  @NonNull
  public final AppCompatEditText nameEt;

  @NonNull
  public final TextView privacyPolicyTv;

  @NonNull
  public final AppCompatEditText pwdEt;

  @NonNull
  public final TextView registerAppTv;

  @NonNull
  public final TextView registerBtn;

  @NonNull
  public final LinearLayout settingLayout;

  @NonNull
  public final LinearLayout smsLayout;

  @NonNull
  public final TextView subtitleTv;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final TextView userAgreementTv;

  @NonNull
  public final AppCompatEditText verfiEt;

  /**
   * Private, so instances come only from bind, which has already null-checked every child. The
   * references are stored exactly as given.
   */
  private ActRegisterLayoutBinding(@NonNull FrameLayout rootView, @NonNull CheckBox authCheckBox,
      @NonNull LinearLayout authConsentRow, @NonNull ScrollView authScroll,
      @NonNull AppCompatImageView backIv, @NonNull TextView baseUrlTv,
      @NonNull android.widget.CheckBox checkBox, @NonNull LinearLayout chooseCodeTv,
      @NonNull TextView codeTv, @NonNull TextView getVCodeBtn, @NonNull TextView loginTv,
      @NonNull FrameLayout mainView, @NonNull TextView myTv, @NonNull AppCompatEditText nameEt,
      @NonNull TextView privacyPolicyTv, @NonNull AppCompatEditText pwdEt,
      @NonNull TextView registerAppTv, @NonNull TextView registerBtn,
      @NonNull LinearLayout settingLayout, @NonNull LinearLayout smsLayout,
      @NonNull TextView subtitleTv, @NonNull LinearLayout titleLayout,
      @NonNull TextView userAgreementTv, @NonNull AppCompatEditText verfiEt) {
    this.rootView = rootView;
    this.authCheckBox = authCheckBox;
    this.authConsentRow = authConsentRow;
    this.authScroll = authScroll;
    this.backIv = backIv;
    this.baseUrlTv = baseUrlTv;
    this.checkBox = checkBox;
    this.chooseCodeTv = chooseCodeTv;
    this.codeTv = codeTv;
    this.getVCodeBtn = getVCodeBtn;
    this.loginTv = loginTv;
    this.mainView = mainView;
    this.myTv = myTv;
    this.nameEt = nameEt;
    this.privacyPolicyTv = privacyPolicyTv;
    this.pwdEt = pwdEt;
    this.registerAppTv = registerAppTv;
    this.registerBtn = registerBtn;
    this.settingLayout = settingLayout;
    this.smsLayout = smsLayout;
    this.subtitleTv = subtitleTv;
    this.titleLayout = titleLayout;
    this.userAgreementTv = userAgreementTv;
    this.verfiEt = verfiEt;
  }

  /**
   * Narrows ViewBinding's View return type to FrameLayout, so callers get layout-specific methods
   * without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent. The root therefore gets no layout params from a container and is attached
   * nowhere; the caller must set it as content or add it itself.
   */
  @NonNull
  public static ActRegisterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to the inflater only so that layout params for that container are
   * generated on the root. attachToRoot is false so the returned View is the layout root rather
   * than the parent, which is what bind needs. Attaching is then done by addView, so
   * attachToParent true needs a non-null parent.
   */
  @NonNull
  public static ActRegisterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_register_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree inflated from this layout. If the root is not a FrameLayout, the cast to
   * mainView throws ClassCastException once the first ten lookups succeed; an earlier missing
   * child is reported first.
   */
  @NonNull
  public static ActRegisterLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this labelled block straight to the error code below, with
    // id still holding the ID that was not found. A complete run returns from inside the block and
    // never reaches that code.
    missingId: {
      id = R.id.authCheckBox;
      // findChildViewById searches the views below rootView, so a matching ID can sit at any depth
      // under the root.
      CheckBox authCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (authCheckBox == null) {
        break missingId;
      }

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

      id = R.id.checkBox;
      android.widget.CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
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

      id = R.id.getVCodeBtn;
      TextView getVCodeBtn = ViewBindings.findChildViewById(rootView, id);
      if (getVCodeBtn == null) {
        break missingId;
      }

      id = R.id.loginTv;
      TextView loginTv = ViewBindings.findChildViewById(rootView, id);
      if (loginTv == null) {
        break missingId;
      }

      // Taken from the root instead of a lookup, so no null check follows. The cast relies on the
      // layout's top element being a FrameLayout.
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

      id = R.id.registerAppTv;
      TextView registerAppTv = ViewBindings.findChildViewById(rootView, id);
      if (registerAppTv == null) {
        break missingId;
      }

      id = R.id.registerBtn;
      TextView registerBtn = ViewBindings.findChildViewById(rootView, id);
      if (registerBtn == null) {
        break missingId;
      }

      id = R.id.settingLayout;
      LinearLayout settingLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingLayout == null) {
        break missingId;
      }

      id = R.id.smsLayout;
      LinearLayout smsLayout = ViewBindings.findChildViewById(rootView, id);
      if (smsLayout == null) {
        break missingId;
      }

      id = R.id.subtitleTv;
      TextView subtitleTv = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTv == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.userAgreementTv;
      TextView userAgreementTv = ViewBindings.findChildViewById(rootView, id);
      if (userAgreementTv == null) {
        break missingId;
      }

      id = R.id.verfiEt;
      AppCompatEditText verfiEt = ViewBindings.findChildViewById(rootView, id);
      if (verfiEt == null) {
        break missingId;
      }

      return new ActRegisterLayoutBinding((FrameLayout) rootView, authCheckBox, authConsentRow,
          authScroll, backIv, baseUrlTv, checkBox, chooseCodeTv, codeTv, getVCodeBtn, loginTv,
          mainView, myTv, nameEt, privacyPolicyTv, pwdEt, registerAppTv, registerBtn, settingLayout,
          smsLayout, subtitleTv, titleLayout, userAgreementTv, verfiEt);
    }
    // getResourceName turns the numeric ID back into a name of the form package:id/entry. For
    // example, if every view before verfiEt exists but verfiEt does not, id equals R.id.verfiEt
    // and the message names verfiEt.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never receives a partly filled binding. When several views are
    // missing, the lookup order decides which single one appears in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
