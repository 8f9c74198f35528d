/*
 * Binds the im_msg_status_layout layout: a LinearLayout root with two AppCompatTextViews, an
 * AppCompatImageView and an RLottieImageView as required children. bind looks each child up by id
 * in a fixed order and throws on the first one missing. The root itself is exposed twice, through
 * getRoot and through msgStatusLayout.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.kongbai.R;

import org.telegram.ui.Components.RLottieImageView;

public final class ImMsgStatusLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView editedTv;

  /**
   * Not a child lookup: bind stores the root view here, so this field and getRoot() return the
   * same object.
   */
  @NonNull
  public final LinearLayout msgStatusLayout;

  @NonNull
  public final AppCompatTextView msgTimeTv;

  @NonNull
  public final AppCompatImageView pinIV;

  @NonNull
  public final RLottieImageView statusIV;

  private ImMsgStatusLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView editedTv, @NonNull LinearLayout msgStatusLayout,
      @NonNull AppCompatTextView msgTimeTv, @NonNull AppCompatImageView pinIV,
      @NonNull RLottieImageView statusIV) {
    this.rootView = rootView;
    this.editedTv = editedTv;
    this.msgStatusLayout = msgStatusLayout;
    this.msgTimeTv = msgTimeTv;
    this.pinIV = pinIV;
    this.statusIV = statusIV;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImMsgStatusLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImMsgStatusLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attaching off, the inflater returns the layout root itself, which bind needs; the
    // attach is then done by hand below.
    View root = inflater.inflate(R.layout.im_msg_status_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImMsgStatusLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.editedTv;
      AppCompatTextView editedTv = ViewBindings.findChildViewById(rootView, id);
      if (editedTv == null) {
        break missingId;
      }

      // Cast from rootView rather than searched for by id, so it can never be the missing view. It
      // is taken after editedTv is checked, so a missing editedTv is reported before any cast
      // failure.
      LinearLayout msgStatusLayout = (LinearLayout) rootView;

      id = R.id.msgTimeTv;
      AppCompatTextView msgTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (msgTimeTv == null) {
        break missingId;
      }

      id = R.id.pinIV;
      AppCompatImageView pinIV = ViewBindings.findChildViewById(rootView, id);
      if (pinIV == null) {
        break missingId;
      }

      id = R.id.statusIV;
      RLottieImageView statusIV = ViewBindings.findChildViewById(rootView, id);
      if (statusIV == null) {
        break missingId;
      }

      return new ImMsgStatusLayoutBinding((LinearLayout) rootView, editedTv, msgStatusLayout,
          msgTimeTv, pinIV, statusIV);
    }
    // Example: if editedTv and msgTimeTv are found but pinIV is not, id holds R.id.pinIV, statusIV
    // is never looked up, and the exception names pinIV's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
