/*
 * Gives typed access to the views of act_kbxx_doc_layout, eleven in all under a LinearLayout root:
 * an ImageButton, a MaterialButton, a ScrollView, a FrameLayout, two LinearLayouts and five
 * TextViews. Callers inflate with or without a parent, or pass an existing tree to bind; every
 * path ends in bind, which looks the views up one by one and constructs the binding only once all
 * are present. Fields are final and public, so the references never change after construction.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.ixvafen.kongbai.R;

public final class ActKbxxDocLayoutBinding implements ViewBinding {
  /**
   * Private and returned through getRoot; it is the same object bind received, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton docClose;

  @NonNull
  public final TextView docContactTv;

  @NonNull
  public final LinearLayout docContentLayout;

  @NonNull
  public final FrameLayout docHeader;

  @NonNull
  public final TextView docHeaderTitle;

  @NonNull
  public final TextView docMetaTv;

  @NonNull
  public final MaterialButton docRelatedBtn;

  @NonNull
  public final ScrollView docScrollView;

  @NonNull
  public final LinearLayout docSectionLayout;

  @NonNull
  public final TextView docSummaryTv;

  @NonNull
  public final TextView docTitleTv;

  /**
   * Called only from bind, after every argument has been checked for null.
   */
  private ActKbxxDocLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageButton docClose,
      @NonNull TextView docContactTv, @NonNull LinearLayout docContentLayout,
      @NonNull FrameLayout docHeader, @NonNull TextView docHeaderTitle, @NonNull TextView docMetaTv,
      @NonNull MaterialButton docRelatedBtn, @NonNull ScrollView docScrollView,
      @NonNull LinearLayout docSectionLayout, @NonNull TextView docSummaryTv,
      @NonNull TextView docTitleTv) {
    this.rootView = rootView;
    this.docClose = docClose;
    this.docContactTv = docContactTv;
    this.docContentLayout = docContentLayout;
    this.docHeader = docHeader;
    this.docHeaderTitle = docHeaderTitle;
    this.docMetaTv = docMetaTv;
    this.docRelatedBtn = docRelatedBtn;
    this.docScrollView = docScrollView;
    this.docSectionLayout = docSectionLayout;
    this.docSummaryTv = docSummaryTv;
    this.docTitleTv = docTitleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root's XML layout parameters are dropped
   * until some container supplies its own.
   */
  @NonNull
  public static ActKbxxDocLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActKbxxDocLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; attaching manually keeps the inflater's
    // return value equal to the layout root, which bind then casts to LinearLayout.
    View root = inflater.inflate(R.layout.act_kbxx_doc_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActKbxxDocLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Views are resolved in the order listed; a missing docHeader, for instance, stops the search
    // after docClose, docContactTv and docContentLayout were found and reports R.id.docHeader.
    missingId: {
      id = R.id.docClose;
      ImageButton docClose = ViewBindings.findChildViewById(rootView, id);
      if (docClose == null) {
        break missingId;
      }

      id = R.id.docContactTv;
      TextView docContactTv = ViewBindings.findChildViewById(rootView, id);
      if (docContactTv == null) {
        break missingId;
      }

      id = R.id.docContentLayout;
      LinearLayout docContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (docContentLayout == null) {
        break missingId;
      }

      id = R.id.docHeader;
      FrameLayout docHeader = ViewBindings.findChildViewById(rootView, id);
      if (docHeader == null) {
        break missingId;
      }

      id = R.id.docHeaderTitle;
      TextView docHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (docHeaderTitle == null) {
        break missingId;
      }

      id = R.id.docMetaTv;
      TextView docMetaTv = ViewBindings.findChildViewById(rootView, id);
      if (docMetaTv == null) {
        break missingId;
      }

      id = R.id.docRelatedBtn;
      MaterialButton docRelatedBtn = ViewBindings.findChildViewById(rootView, id);
      if (docRelatedBtn == null) {
        break missingId;
      }

      id = R.id.docScrollView;
      ScrollView docScrollView = ViewBindings.findChildViewById(rootView, id);
      if (docScrollView == null) {
        break missingId;
      }

      id = R.id.docSectionLayout;
      LinearLayout docSectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (docSectionLayout == null) {
        break missingId;
      }

      id = R.id.docSummaryTv;
      TextView docSummaryTv = ViewBindings.findChildViewById(rootView, id);
      if (docSummaryTv == null) {
        break missingId;
      }

      id = R.id.docTitleTv;
      TextView docTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (docTitleTv == null) {
        break missingId;
      }

      // Only reached when all eleven lookups succeeded; a root that is not a LinearLayout causes a
      // ClassCastException at this cast.
      return new ActKbxxDocLayoutBinding((LinearLayout) rootView, docClose, docContactTv,
          docContentLayout, docHeader, docHeaderTitle, docMetaTv, docRelatedBtn, docScrollView,
          docSectionLayout, docSummaryTv, docTitleTv);
    }
    // id still holds the last id tried, so converting it to its resource name makes the thrown
    // message identify the exact view absent from the inflated layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
