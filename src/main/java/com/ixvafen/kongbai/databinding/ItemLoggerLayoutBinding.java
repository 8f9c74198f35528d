/*
 * Binds the views of the item_logger_layout resource. inflate builds the view tree and hands it to
 * bind. bind casts the LinearLayout root, looks up the three text views by id and wraps them all
 * in one holder whose fields are final. Callers read the public fields instead of calling
 * findViewById themselves. If a view is missing, bind throws before any object is built.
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

public final class ItemLoggerLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView sizeTv;

  @NonNull
  public final TextView timeTv;

  private ItemLoggerLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull TextView nameTv, @NonNull TextView sizeTv,
      @NonNull TextView timeTv) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.nameTv = nameTv;
    this.sizeTv = sizeTv;
    this.timeTv = timeTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLoggerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLoggerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent supply layout params without adding the view.
    // The add happens below only on request, so passing true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_logger_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLoggerLayoutBinding bind(@NonNull View rootView) {
    // The root itself is the content layout; id holds the last looked-up view for the error.
    LinearLayout contentLayout = (LinearLayout) rootView;

    int id;
    // Each lookup stores its id before searching. For example, if nameTv is found but sizeTv is
    // not, breaking out leaves id at R.id.sizeTv and the message names sizeTv while timeTv is
    // never searched.
    missingId: {
      id = R.id.nameTv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.sizeTv;
      TextView sizeTv = ViewBindings.findChildViewById(rootView, id);
      if (sizeTv == null) {
        break missingId;
      }

      id = R.id.timeTv;
      TextView timeTv = ViewBindings.findChildViewById(rootView, id);
      if (timeTv == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed. The same root object is passed twice, as
      // rootView and as contentLayout.
      return new ItemLoggerLayoutBinding((LinearLayout) rootView, contentLayout, nameTv, sizeTv,
          timeTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
