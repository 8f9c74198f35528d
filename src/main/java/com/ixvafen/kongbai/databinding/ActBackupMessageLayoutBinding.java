/*
 * Wraps the inflated act_backup_message_layout in public typed fields: a LinearLayout root that
 * holds a FrameLayout, a RadialProgressView and a MaterialButton. inflate creates the view tree
 * and hands it to bind. bind resolves each child by id and throws, naming the first id not found,
 * rather than returning a partly filled binding.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.ixvafen.base.ui.components.RadialProgressView;
import com.ixvafen.kongbai.R;

public final class ActBackupMessageLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout loading;

  @NonNull
  public final RadialProgressView progress;

  @NonNull
  public final MaterialButton startBtn;

  /**
   * Reached only from bind, so each argument is a view already found in the tree.
   */
  private ActBackupMessageLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout loading, @NonNull RadialProgressView progress,
      @NonNull MaterialButton startBtn) {
    this.rootView = rootView;
    this.loading = loading;
    this.progress = progress;
    this.startBtn = startBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActBackupMessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing no parent and no attach, so the root is returned without layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActBackupMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that bind gets the inflated root itself; attaching is a
    // separate addView on the parent.
    View root = inflater.inflate(R.layout.act_backup_message_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActBackupMessageLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // The order of checks decides the message: if loading is missing, progress and startBtn are
      // never searched.
      id = R.id.loading;
      FrameLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.progress;
      RadialProgressView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.startBtn;
      MaterialButton startBtn = ViewBindings.findChildViewById(rootView, id);
      if (startBtn == null) {
        break missingId;
      }

      // Casting to LinearLayout assumes the layout's outermost view has that type.
      return new ActBackupMessageLayoutBinding((LinearLayout) rootView, loading, progress,
          startBtn);
    }
    // The resource name replaces the raw integer so the exception says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
