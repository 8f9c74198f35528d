/*
 * Binds act_search_user_layout: a LinearLayout root plus seven child views, among them an image
 * button, a RecyclerView, a button, an edit text, a NestedScrollView and a status TextView.
 * inflate creates the tree, optionally attaches it, and returns through bind. bind resolves the
 * seven IDs one at a time and either returns a binding holding all of them or throws, naming the
 * first ID it did not find. Nothing is cached between calls, so each inflate or bind yields a new
 * instance tied to one view tree.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.kongbai.R;

public final class ActSearchUserLayoutBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton backLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatButton searchBtn;

  @NonNull
  public final LinearLayout searchControls;

  @NonNull
  public final AppCompatEditText searchEt;

  @NonNull
  public final NestedScrollView searchScroll;

  @NonNull
  public final TextView searchStatus;

  /**
   * Private; the only caller is bind, after every view has been found, so no field can be null.
   */
  private ActSearchUserLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton backLayout, @NonNull RecyclerView recyclerView,
      @NonNull AppCompatButton searchBtn, @NonNull LinearLayout searchControls,
      @NonNull AppCompatEditText searchEt, @NonNull NestedScrollView searchScroll,
      @NonNull TextView searchStatus) {
    this.rootView = rootView;
    this.backLayout = backLayout;
    this.recyclerView = recyclerView;
    this.searchBtn = searchBtn;
    this.searchControls = searchControls;
    this.searchEt = searchEt;
    this.searchScroll = searchScroll;
    this.searchStatus = searchStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActSearchUserLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root has no container layout params until the caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActSearchUserLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, shapes layout params only; adding to it happens next and only when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.act_search_user_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActSearchUserLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Lookups follow this order. A missing searchStatus is reported only if the six views
      // checked before it were all found.
      id = R.id.backLayout;
      AppCompatImageButton backLayout = ViewBindings.findChildViewById(rootView, id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.searchBtn;
      AppCompatButton searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      id = R.id.searchControls;
      LinearLayout searchControls = ViewBindings.findChildViewById(rootView, id);
      if (searchControls == null) {
        break missingId;
      }

      id = R.id.searchEt;
      AppCompatEditText searchEt = ViewBindings.findChildViewById(rootView, id);
      if (searchEt == null) {
        break missingId;
      }

      id = R.id.searchScroll;
      NestedScrollView searchScroll = ViewBindings.findChildViewById(rootView, id);
      if (searchScroll == null) {
        break missingId;
      }

      id = R.id.searchStatus;
      TextView searchStatus = ViewBindings.findChildViewById(rootView, id);
      if (searchStatus == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. The cast assumes the layout's root is a
      // LinearLayout.
      return new ActSearchUserLayoutBinding((LinearLayout) rootView, backLayout, recyclerView,
          searchBtn, searchControls, searchEt, searchScroll, searchStatus);
    }
    // Converts the numeric id into its "package:type/entry" resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
