/*
 * Binds the act_language_layout layout, whose LinearLayout root holds three LinearLayout and
 * AppCompatImageView pairs under the auto, english and simplifiedChinese ids. inflate produces the
 * view tree and passes its root to bind, which resolves the six ids and builds the binding through
 * the private constructor.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.kongbai.R;

public final class ActLanguageLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView autoIv;

  @NonNull
  public final LinearLayout autoLayout;

  @NonNull
  public final AppCompatImageView englishIv;

  @NonNull
  public final LinearLayout englishLayout;

  @NonNull
  public final AppCompatImageView simplifiedChineseIv;

  @NonNull
  public final LinearLayout simplifiedChineseLayout;

  /**
   * Only bind calls this, after confirming that all six views exist.
   */
  private ActLanguageLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView autoIv, @NonNull LinearLayout autoLayout,
      @NonNull AppCompatImageView englishIv, @NonNull LinearLayout englishLayout,
      @NonNull AppCompatImageView simplifiedChineseIv,
      @NonNull LinearLayout simplifiedChineseLayout) {
    this.rootView = rootView;
    this.autoIv = autoIv;
    this.autoLayout = autoLayout;
    this.englishIv = englishIv;
    this.englishLayout = englishLayout;
    this.simplifiedChineseIv = simplifiedChineseIv;
    this.simplifiedChineseLayout = simplifiedChineseLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Leaves the root unattached and without LayoutParams from a parent; the caller must add it to a
   * container.
   */
  @NonNull
  public static ActLanguageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a parent with attachToParent false still lets that parent shape the root's
   * LayoutParams without adding it; attachToParent true with a null parent fails at addView.
   */
  @NonNull
  public static ActLanguageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_language_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout. The cast runs only after all six lookups pass, so a wrong
   * root type fails with ClassCastException rather than the missing-view message.
   */
  @NonNull
  public static ActLanguageLayoutBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing id is reported by its resource name.
    int id;
    missingId: {
      // Checks follow field order: if both englishIv and simplifiedChineseIv are missing, only
      // englishIv is reported.
      id = R.id.autoIv;
      AppCompatImageView autoIv = ViewBindings.findChildViewById(rootView, id);
      if (autoIv == null) {
        break missingId;
      }

      id = R.id.autoLayout;
      LinearLayout autoLayout = ViewBindings.findChildViewById(rootView, id);
      if (autoLayout == null) {
        break missingId;
      }

      id = R.id.englishIv;
      AppCompatImageView englishIv = ViewBindings.findChildViewById(rootView, id);
      if (englishIv == null) {
        break missingId;
      }

      id = R.id.englishLayout;
      LinearLayout englishLayout = ViewBindings.findChildViewById(rootView, id);
      if (englishLayout == null) {
        break missingId;
      }

      id = R.id.simplifiedChineseIv;
      AppCompatImageView simplifiedChineseIv = ViewBindings.findChildViewById(rootView, id);
      if (simplifiedChineseIv == null) {
        break missingId;
      }

      id = R.id.simplifiedChineseLayout;
      LinearLayout simplifiedChineseLayout = ViewBindings.findChildViewById(rootView, id);
      if (simplifiedChineseLayout == null) {
        break missingId;
      }

      return new ActLanguageLayoutBinding((LinearLayout) rootView, autoIv, autoLayout, englishIv,
          englishLayout, simplifiedChineseIv, simplifiedChineseLayout);
    }
    // id still holds the lookup that broke out of the block, for example R.id.autoLayout when that
    // view is the only one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
