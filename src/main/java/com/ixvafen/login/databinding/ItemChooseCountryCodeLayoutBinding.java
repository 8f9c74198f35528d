/*
 * Binds a list row layout with three text views under a LinearLayout root. Either inflate overload
 * leads to bind, which looks up each text view by id and throws a NullPointerException naming the
 * first one missing. On success the private constructor stores the root and children in final
 * fields that getRoot and callers read directly.
 */
package com.ixvafen.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.login.R;

public final class ItemChooseCountryCodeLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView countryDialCode;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView pyTv;

  private ItemChooseCountryCodeLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView countryDialCode, @NonNull TextView nameTv, @NonNull TextView pyTv) {
    this.rootView = rootView;
    this.countryDialCode = countryDialCode;
    this.nameTv = nameTv;
    this.pyTv = pyTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChooseCountryCodeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the row is detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChooseCountryCodeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the row root comes back, then attaches by hand; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_choose_country_code_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChooseCountryCodeLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, breaks out with its id.
    int id;
    missingId: {
      id = R.id.countryDialCode;
      TextView countryDialCode = ViewBindings.findChildViewById(rootView, id);
      if (countryDialCode == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.pyTv;
      TextView pyTv = ViewBindings.findChildViewById(rootView, id);
      if (pyTv == null) {
        break missingId;
      }

      // Casting assumes the row root is a LinearLayout; another root type throws
      // ClassCastException.
      return new ItemChooseCountryCodeLayoutBinding((LinearLayout) rootView, countryDialCode,
          nameTv, pyTv);
    }
    // Reached only by a break, so id names the first missing child in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
