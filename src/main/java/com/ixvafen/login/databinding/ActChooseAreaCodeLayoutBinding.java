/*
 * Gives typed access to the views of the act_choose_area_code_layout layout, whose root must be a
 * LinearLayout. Both inflate overloads inflate that layout and pass the root to bind, which looks
 * up eight required children by id in a fixed order. The binding is built only when every child is
 * found; otherwise bind throws with the resource name of the first missing id. Callers put getRoot
 * on screen and reach the children through the public final fields, which stay fixed for the
 * binding's life.
 */
package com.ixvafen.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.ixvafen.base.ui.views.sidebar.QuickSideBarTipsView;
import com.ixvafen.base.ui.views.sidebar.QuickSideBarView;
import com.ixvafen.login.R;

public final class ActChooseAreaCodeLayoutBinding implements ViewBinding {
  /**
   * The inflated layout root, also the view that bind received; it is exposed only through
   * getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView backIv;

  @NonNull
  public final LinearLayout countryHeader;

  @NonNull
  public final MaterialButton countryRetry;

  @NonNull
  public final TextView countryStatus;

  @NonNull
  public final QuickSideBarTipsView quickSideBarTipsView;

  @NonNull
  public final QuickSideBarView quickSideBarView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatEditText searchEt;

  /**
   * Private so that instances come only from bind, after all eight children have been found and
   * none is null.
   */
  private ActChooseAreaCodeLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView backIv, @NonNull LinearLayout countryHeader,
      @NonNull MaterialButton countryRetry, @NonNull TextView countryStatus,
      @NonNull QuickSideBarTipsView quickSideBarTipsView, @NonNull QuickSideBarView quickSideBarView,
      @NonNull RecyclerView recyclerView, @NonNull AppCompatEditText searchEt) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.countryHeader = countryHeader;
    this.countryRetry = countryRetry;
    this.countryStatus = countryStatus;
    this.quickSideBarTipsView = quickSideBarTipsView;
    this.quickSideBarView = quickSideBarView;
    this.recyclerView = recyclerView;
    this.searchEt = searchEt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActChooseAreaCodeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the parent must be non-null, because addView is called on it
   * directly.
   */
  @NonNull
  public static ActChooseAreaCodeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root itself rather than the parent, so bind
    // always sees this layout's own root; the parent, if any, is still used to build the root's
    // layout parameters.
    View root = inflater.inflate(R.layout.act_choose_area_code_layout, parent, false);
    // Attaching by hand here keeps the choice with the caller while bind still gets the layout
    // root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout, or the cast when the binding is built throws
   * ClassCastException even after all lookups succeed.
   */
  @NonNull
  public static ActChooseAreaCodeLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, reported below.
    int id;
    // The check order sets which id is reported: if both countryRetry and searchEt are absent, the
    // loop stops at countryRetry, so its name is reported.
    missingId: {
      id = R.id.backIv;
      AppCompatImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.countryHeader;
      LinearLayout countryHeader = ViewBindings.findChildViewById(rootView, id);
      if (countryHeader == null) {
        break missingId;
      }

      id = R.id.countryRetry;
      MaterialButton countryRetry = ViewBindings.findChildViewById(rootView, id);
      if (countryRetry == null) {
        break missingId;
      }

      id = R.id.countryStatus;
      TextView countryStatus = ViewBindings.findChildViewById(rootView, id);
      if (countryStatus == null) {
        break missingId;
      }

      id = R.id.quickSideBarTipsView;
      QuickSideBarTipsView quickSideBarTipsView = ViewBindings.findChildViewById(rootView, id);
      if (quickSideBarTipsView == null) {
        break missingId;
      }

      id = R.id.quickSideBarView;
      QuickSideBarView quickSideBarView = ViewBindings.findChildViewById(rootView, id);
      if (quickSideBarView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.searchEt;
      AppCompatEditText searchEt = ViewBindings.findChildViewById(rootView, id);
      if (searchEt == null) {
        break missingId;
      }

      return new ActChooseAreaCodeLayoutBinding((LinearLayout) rootView, backIv, countryHeader,
          countryRetry, countryStatus, quickSideBarTipsView, quickSideBarView, recyclerView,
          searchEt);
    }
    // Turns the numeric id into its resource name, in package:type/entry form, so the error names
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
