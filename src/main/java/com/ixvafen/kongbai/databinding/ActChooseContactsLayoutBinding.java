/*
 * Binds the act_choose_contacts_layout tree, which holds two lists, a quick side bar with its tips
 * view, and a select-all row made of a checkbox, text, layout and divider view. Callers inflate
 * through either inflate overload or pass an existing root to bind. bind checks all eight children
 * in declaration order and creates the binding only if none is missing. The first absent one
 * causes a NullPointerException naming its resource.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.base.ui.components.CheckBox;
import com.ixvafen.base.ui.views.sidebar.QuickSideBarTipsView;
import com.ixvafen.base.ui.views.sidebar.QuickSideBarView;
import com.ixvafen.kongbai.R;

public final class ActChooseContactsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every public field, set once in the constructor and never null, since bind refuses to
   * build the object when a lookup fails.
   */
  @NonNull
  public final QuickSideBarTipsView quickSideBarTipsView;

  @NonNull
  public final QuickSideBarView quickSideBarView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CheckBox selectAllCheckbox;

  @NonNull
  public final LinearLayout selectAllLayout;

  /**
   * Typed as a plain View, so the binding makes no assumption about the concrete class of this
   * element.
   */
  @NonNull
  public final View selectAllLine;

  @NonNull
  public final TextView selectAllTv;

  @NonNull
  public final RecyclerView selectUserRecyclerView;

  private ActChooseContactsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull QuickSideBarTipsView quickSideBarTipsView,
      @NonNull QuickSideBarView quickSideBarView, @NonNull RecyclerView recyclerView,
      @NonNull CheckBox selectAllCheckbox, @NonNull LinearLayout selectAllLayout,
      @NonNull View selectAllLine, @NonNull TextView selectAllTv,
      @NonNull RecyclerView selectUserRecyclerView) {
    this.rootView = rootView;
    this.quickSideBarTipsView = quickSideBarTipsView;
    this.quickSideBarView = quickSideBarView;
    this.recyclerView = recyclerView;
    this.selectAllCheckbox = selectAllCheckbox;
    this.selectAllLayout = selectAllLayout;
    this.selectAllLine = selectAllLine;
    this.selectAllTv = selectAllTv;
    this.selectUserRecyclerView = selectUserRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActChooseContactsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment; the returned root then carries no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActChooseContactsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false here, so the root itself comes back. With true, the inflater
    // would return the parent, and bind would look in the wrong place.
    View root = inflater.inflate(R.layout.act_choose_contacts_layout, parent, false);
    // When this is true, parent must not be null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActChooseContactsLayoutBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the failure path knows which view failed.
    int id;
    // Lookups run in field order and stop at the first null. For example, if selectAllTv is
    // missing, the six earlier views were found, id equals R.id.selectAllTv, and
    // selectUserRecyclerView is not searched.
    missingId: {
      id = R.id.quickSideBarTipsView;
      QuickSideBarTipsView quickSideBarTipsView = (QuickSideBarTipsView) ViewBindings.findChildViewById(rootView, id);
      if (quickSideBarTipsView == null) {
        break missingId;
      }

      id = R.id.quickSideBarView;
      QuickSideBarView quickSideBarView = (QuickSideBarView) ViewBindings.findChildViewById(rootView, id);
      if (quickSideBarView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.selectAllCheckbox;
      CheckBox selectAllCheckbox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (selectAllCheckbox == null) {
        break missingId;
      }

      id = R.id.selectAllLayout;
      LinearLayout selectAllLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (selectAllLayout == null) {
        break missingId;
      }

      id = R.id.selectAllLine;
      // No cast is applied, matching the plain View field type.
      View selectAllLine = ViewBindings.findChildViewById(rootView, id);
      if (selectAllLine == null) {
        break missingId;
      }

      id = R.id.selectAllTv;
      TextView selectAllTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (selectAllTv == null) {
        break missingId;
      }

      id = R.id.selectUserRecyclerView;
      RecyclerView selectUserRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (selectUserRecyclerView == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a LinearLayout; any other type
      // throws ClassCastException here.
      return new ActChooseContactsLayoutBinding((LinearLayout) rootView, quickSideBarTipsView,
          quickSideBarView, recyclerView, selectAllCheckbox, selectAllLayout, selectAllLine,
          selectAllTv, selectUserRecyclerView);
    }
    // getResourceName turns the numeric id into a readable resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
