/*
 * Binds act_set_font_size_layout: a LinearLayout root with thirteen child views, made up of eleven
 * TextViews, one NestedScrollView and one AppCompatSeekBar. inflate creates the tree, attaches it
 * only on request, and always returns through bind. bind looks up each ID in a fixed order and
 * either builds a binding with every view set or throws, naming the first ID not found. The class
 * only holds references; it reads and sets no text, sizes or progress itself.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.kongbai.R;

public final class ActSetFontSizeLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The six fontNNN fields are separate TextViews. Their numbers are part of the resource IDs
   * only, and nothing in this class uses them as values.
   */
  @NonNull
  public final TextView font100;

  @NonNull
  public final TextView font108;

  @NonNull
  public final TextView font116;

  @NonNull
  public final TextView font124;

  @NonNull
  public final TextView font85;

  @NonNull
  public final TextView font92;

  @NonNull
  public final TextView fontPreviewTitle;

  @NonNull
  public final NestedScrollView fontScroll;

  /**
   * Typed as AppCompatSeekBar, so callers use SeekBar methods on it rather than TextView ones.
   */
  @NonNull
  public final AppCompatSeekBar fontSizeView;

  @NonNull
  public final TextView fontValue;

  @NonNull
  public final TextView textSizeTv1;

  @NonNull
  public final TextView textSizeTv2;

  @NonNull
  public final TextView textSizeTv3;

  /**
   * Private; instances come only from bind once all thirteen lookups have returned non-null.
   */
  private ActSetFontSizeLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView font100,
      @NonNull TextView font108, @NonNull TextView font116, @NonNull TextView font124,
      @NonNull TextView font85, @NonNull TextView font92, @NonNull TextView fontPreviewTitle,
      @NonNull NestedScrollView fontScroll, @NonNull AppCompatSeekBar fontSizeView,
      @NonNull TextView fontValue, @NonNull TextView textSizeTv1, @NonNull TextView textSizeTv2,
      @NonNull TextView textSizeTv3) {
    this.rootView = rootView;
    this.font100 = font100;
    this.font108 = font108;
    this.font116 = font116;
    this.font124 = font124;
    this.font85 = font85;
    this.font92 = font92;
    this.fontPreviewTitle = fontPreviewTitle;
    this.fontScroll = fontScroll;
    this.fontSizeView = fontSizeView;
    this.fontValue = fontValue;
    this.textSizeTv1 = textSizeTv1;
    this.textSizeTv2 = textSizeTv2;
    this.textSizeTv3 = textSizeTv3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActSetFontSizeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the caller must place the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActSetFontSizeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind runs on the finished subtree. Attaching is a separate step
    // that needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.act_set_font_size_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActSetFontSizeLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // The IDs are checked in text order, so font85 and font92 come after font124. If font85 and
      // font124 are both missing, the message names font124.
      id = R.id.font100;
      TextView font100 = ViewBindings.findChildViewById(rootView, id);
      if (font100 == null) {
        break missingId;
      }

      id = R.id.font108;
      TextView font108 = ViewBindings.findChildViewById(rootView, id);
      if (font108 == null) {
        break missingId;
      }

      id = R.id.font116;
      TextView font116 = ViewBindings.findChildViewById(rootView, id);
      if (font116 == null) {
        break missingId;
      }

      id = R.id.font124;
      TextView font124 = ViewBindings.findChildViewById(rootView, id);
      if (font124 == null) {
        break missingId;
      }

      id = R.id.font85;
      TextView font85 = ViewBindings.findChildViewById(rootView, id);
      if (font85 == null) {
        break missingId;
      }

      id = R.id.font92;
      TextView font92 = ViewBindings.findChildViewById(rootView, id);
      if (font92 == null) {
        break missingId;
      }

      id = R.id.fontPreviewTitle;
      TextView fontPreviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (fontPreviewTitle == null) {
        break missingId;
      }

      id = R.id.fontScroll;
      NestedScrollView fontScroll = ViewBindings.findChildViewById(rootView, id);
      if (fontScroll == null) {
        break missingId;
      }

      id = R.id.fontSizeView;
      AppCompatSeekBar fontSizeView = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeView == null) {
        break missingId;
      }

      id = R.id.fontValue;
      TextView fontValue = ViewBindings.findChildViewById(rootView, id);
      if (fontValue == null) {
        break missingId;
      }

      id = R.id.textSizeTv1;
      TextView textSizeTv1 = ViewBindings.findChildViewById(rootView, id);
      if (textSizeTv1 == null) {
        break missingId;
      }

      id = R.id.textSizeTv2;
      TextView textSizeTv2 = ViewBindings.findChildViewById(rootView, id);
      if (textSizeTv2 == null) {
        break missingId;
      }

      id = R.id.textSizeTv3;
      TextView textSizeTv3 = ViewBindings.findChildViewById(rootView, id);
      if (textSizeTv3 == null) {
        break missingId;
      }

      // Built only after every lookup succeeded. The cast requires a LinearLayout root, otherwise
      // ClassCastException is thrown.
      return new ActSetFontSizeLayoutBinding((LinearLayout) rootView, font100, font108, font116,
          font124, font85, font92, fontPreviewTitle, fontScroll, fontSizeView, fontValue,
          textSizeTv1, textSizeTv2, textSizeTv3);
    }
    // getResourceName gives the "package:type/entry" form of the failing id, which makes the
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so no caller ever holds a binding with an unset view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
