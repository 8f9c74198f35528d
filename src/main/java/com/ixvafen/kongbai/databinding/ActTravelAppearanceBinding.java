/*
 * Wraps the act_travel_appearance layout so callers get its appearanceContent container as a typed
 * field. inflate creates the tree without attaching it, adds it to the parent only when asked, and
 * then calls bind. bind resolves appearanceContent by id and throws an exception naming the
 * resource if it is absent.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.kongbai.R;

public final class ActTravelAppearanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is a nested LinearLayout found by id, distinct from rootView, which is the layout's top
   * view.
   */
  @NonNull
  public final LinearLayout appearanceContent;

  private ActTravelAppearanceBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout appearanceContent) {
    this.rootView = rootView;
    this.appearanceContent = appearanceContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActTravelAppearanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActTravelAppearanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards keeps root as the layout's top view, which
    // bind expects. A non-null parent still supplies the layout params.
    View root = inflater.inflate(R.layout.act_travel_appearance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActTravelAppearanceBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still in "id" for the error message.
    int id;
    missingId: {
      id = R.id.appearanceContent;
      LinearLayout appearanceContent = ViewBindings.findChildViewById(rootView, id);
      if (appearanceContent == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActTravelAppearanceBinding((LinearLayout) rootView, appearanceContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
