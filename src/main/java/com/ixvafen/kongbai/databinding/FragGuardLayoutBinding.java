/*
 * Binds the three TextView children of frag_guard_layout, plus its LinearLayout root, into final
 * fields. inflate builds the tree and passes the root to bind. bind looks up contactTv, reportTv
 * and rulesTv in that order and constructs an instance only if all three exist; otherwise it
 * throws.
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

public final class FragGuardLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contactTv;

  @NonNull
  public final TextView reportTv;

  @NonNull
  public final TextView rulesTv;

  private FragGuardLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView contactTv,
      @NonNull TextView reportTv, @NonNull TextView rulesTv) {
    this.rootView = rootView;
    this.contactTv = contactTv;
    this.reportTv = reportTv;
    this.rulesTv = rulesTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragGuardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragGuardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the explicit addView below, so the value handed to bind is the layout
    // root, never the parent.
    View root = inflater.inflate(R.layout.frag_guard_layout, parent, false);
    // Passing true with a null parent fails at addView with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragGuardLayoutBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing one is reported by its resource name.
    int id;
    // If reportTv were missing, id would still hold R.id.reportTv at the break, rulesTv would not
    // be searched, and the message would name reportTv.
    missingId: {
      id = R.id.contactTv;
      TextView contactTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contactTv == null) {
        break missingId;
      }

      id = R.id.reportTv;
      TextView reportTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (reportTv == null) {
        break missingId;
      }

      id = R.id.rulesTv;
      TextView rulesTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rulesTv == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException.
      return new FragGuardLayoutBinding((LinearLayout) rootView, contactTv, reportTv, rulesTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
