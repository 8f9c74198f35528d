/*
 * Wraps the text input dialog layout in typed view references. `inflate` builds the tree from
 * `R.layout.image_text_dialog`, and `bind` resolves an input field and two text views by ID, then
 * stores them with the `LinearLayout` root. The fields are final and read directly by the code
 * that shows the dialog. A missing child makes `bind` throw before any binding is returned.
 */
package com.ixvafen.imgeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.imgeditor.R;

public final class ImageTextDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etText;

  /**
   * Shares the ID `tv_cancel` with the option bar binding, where that ID is bound as an
   * `ImageView`; each binding casts to its own declared type, so each layout must use the matching
   * view class.
   */
  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvTxtDone;

  private ImageTextDialogBinding(@NonNull LinearLayout rootView, @NonNull EditText etText,
      @NonNull TextView tvCancel, @NonNull TextView tvTxtDone) {
    this.rootView = rootView;
    this.etText = etText;
    this.tvCancel = tvCancel;
    this.tvTxtDone = tvTxtDone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTextDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageTextDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to `false` returns the dialog's root for `bind`; a true
    // `attachToParent` then adds it below and needs a non-null parent.
    View root = inflater.inflate(R.layout.image_text_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageTextDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // Lookups go `et_text`, `tv_cancel`, `tv_txt_done`; for example, if only `tv_txt_done` is
    // missing, the first two succeed and the error names `tv_txt_done`.
    missingId: {
      id = R.id.et_text;
      EditText etText = ViewBindings.findChildViewById(rootView, id);
      if (etText == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_txt_done;
      TextView tvTxtDone = ViewBindings.findChildViewById(rootView, id);
      if (tvTxtDone == null) {
        break missingId;
      }

      // The cast requires a `LinearLayout` root, so a layout whose root element changes type fails
      // here even with all three children present.
      return new ImageTextDialogBinding((LinearLayout) rootView, etText, tvCancel, tvTxtDone);
    }
    // The numeric ID becomes its `package:id/entry` name, so the exception identifies which
    // required view the dialog layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
