/*
 * Binds the views of act_reset_login_pwd_layout to typed fields. Both inflate overloads create the
 * tree and pass its root to bind, which can also be used on a tree inflated elsewhere. bind looks
 * up every child by ID and feeds them to the private constructor. The FrameLayout root serves as
 * both rootView and mainView, and every field is final and non-null once built.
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

import com.ixvafen.login.R;

/**
 * Field list, constructor arguments and bind lookups must stay in step with the layout's IDs; a
 * retyped view changes the declared type here as well.
 */
public final class ActResetLoginPwdLayoutBinding implements ViewBinding {
  /**
   * Same object as mainView; getRoot returns it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ScrollView authScroll;

  @NonNull
  public final AppCompatImageView backIv;

  /**
   * The plain platform CheckBox, imported directly because this layout uses no custom check box
   * component.
   */
  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final LinearLayout chooseCodeTv;

  @NonNull
  public final TextView codeTv;

  @NonNull
  public final TextView getVerCodeBtn;

  /**
   * Filled from the root itself in bind rather than by an ID lookup, so it can never be the
   * missing view.
   */
  @NonNull
  public final FrameLayout mainView;

  @NonNull
  public final AppCompatEditText nameEt;

  @NonNull
  public final AppCompatEditText pwdEt;

  @NonNull
  public final TextView registerAppTv;

  @NonNull
  public final TextView resetLoginPwdTv;

  @NonNull
  public final LinearLayout smsLayout;

  @NonNull
  public final TextView sureBtn;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final AppCompatEditText verfiEt;

  /**
   * Private, so construction goes through bind, which has already null-checked every child it
   * passes in.
   */
  private ActResetLoginPwdLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ScrollView authScroll, @NonNull AppCompatImageView backIv,
      @NonNull CheckBox checkBox, @NonNull LinearLayout chooseCodeTv, @NonNull TextView codeTv,
      @NonNull TextView getVerCodeBtn, @NonNull FrameLayout mainView,
      @NonNull AppCompatEditText nameEt, @NonNull AppCompatEditText pwdEt,
      @NonNull TextView registerAppTv, @NonNull TextView resetLoginPwdTv,
      @NonNull LinearLayout smsLayout, @NonNull TextView sureBtn,
      @NonNull LinearLayout titleLayout, @NonNull AppCompatEditText verfiEt) {
    this.rootView = rootView;
    this.authScroll = authScroll;
    this.backIv = backIv;
    this.checkBox = checkBox;
    this.chooseCodeTv = chooseCodeTv;
    this.codeTv = codeTv;
    this.getVerCodeBtn = getVerCodeBtn;
    this.mainView = mainView;
    this.nameEt = nameEt;
    this.pwdEt = pwdEt;
    this.registerAppTv = registerAppTv;
    this.resetLoginPwdTv = resetLoginPwdTv;
    this.smsLayout = smsLayout;
    this.sureBtn = sureBtn;
    this.titleLayout = titleLayout;
    this.verfiEt = verfiEt;
  }

  /**
   * The covariant return type gives callers a FrameLayout without casting.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActResetLoginPwdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToRoot false returns the layout root instead of the parent, so bind
   * always receives the right view. Meanwhile the parent still supplies layout params. Passing
   * attachToParent true with a null parent fails at addView.
   */
  @NonNull
  public static ActResetLoginPwdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_reset_login_pwd_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A non-FrameLayout root throws ClassCastException at the mainView cast, but only after the
   * first six lookups succeed.
   */
  @NonNull
  public static ActResetLoginPwdLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // A failed lookup breaks out with id still set to the ID being searched for, which the code
    // after the block reports. A complete run returns from inside and skips it.
    missingId: {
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

      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.getVerCodeBtn;
      TextView getVerCodeBtn = ViewBindings.findChildViewById(rootView, id);
      if (getVerCodeBtn == null) {
        break missingId;
      }

      // Needs no null check because it is the root itself. The cast assumes the layout's outer
      // element is a FrameLayout.
      FrameLayout mainView = (FrameLayout) rootView;

      id = R.id.nameEt;
      AppCompatEditText nameEt = ViewBindings.findChildViewById(rootView, id);
      if (nameEt == null) {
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

      id = R.id.resetLoginPwdTv;
      TextView resetLoginPwdTv = ViewBindings.findChildViewById(rootView, id);
      if (resetLoginPwdTv == null) {
        break missingId;
      }

      id = R.id.smsLayout;
      LinearLayout smsLayout = ViewBindings.findChildViewById(rootView, id);
      if (smsLayout == null) {
        break missingId;
      }

      id = R.id.sureBtn;
      TextView sureBtn = ViewBindings.findChildViewById(rootView, id);
      if (sureBtn == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.verfiEt;
      AppCompatEditText verfiEt = ViewBindings.findChildViewById(rootView, id);
      if (verfiEt == null) {
        break missingId;
      }

      return new ActResetLoginPwdLayoutBinding((FrameLayout) rootView, authScroll, backIv,
          checkBox, chooseCodeTv, codeTv, getVerCodeBtn, mainView, nameEt, pwdEt, registerAppTv,
          resetLoginPwdTv, smsLayout, sureBtn, titleLayout, verfiEt);
    }
    // Converts the numeric ID to a package:id/entry name. For example, a layout lacking sureBtn
    // with everything before it present yields a message naming sureBtn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
