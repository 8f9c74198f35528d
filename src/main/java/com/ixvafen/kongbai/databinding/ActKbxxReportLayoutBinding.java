/*
 * Holds typed references to the views of the act_kbxx_report_layout layout, whose root must be a
 * LinearLayout. Both inflate overloads inflate that layout and pass its root to bind, which looks
 * up all twenty-one child views by id and hands them to the private constructor. bind can also be
 * called on its own for a tree that was inflated elsewhere. After construction nothing is
 * reassigned, because every field is final.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.kongbai.R;

public final class ActKbxxReportLayoutBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText contactEt;

  @NonNull
  public final TextView contactLabelTv;

  @NonNull
  public final TextView descCountTv;

  @NonNull
  public final EditText descEt;

  @NonNull
  public final TextView descLabelTv;

  @NonNull
  public final LinearLayout evidenceLayout;

  @NonNull
  public final TextView pageDescTv;

  @NonNull
  public final TextView pageTitleTv;

  @NonNull
  public final TextView reportEmailTv;

  @NonNull
  public final TextView reportNoticeTv;

  @NonNull
  public final ScrollView reportScrollView;

  @NonNull
  public final TextView reportTipsTv;

  @NonNull
  public final LinearLayout reportTypeLayout;

  @NonNull
  public final TextView subTypeLabelTv;

  @NonNull
  public final LinearLayout subTypeLayout;

  /**
   * Declared as a TextView, so any TextView or subclass under R.id.submitBtn is accepted; a view
   * of another type makes the assignment in bind fail with ClassCastException.
   */
  @NonNull
  public final TextView submitBtn;

  @NonNull
  public final LinearLayout targetCard;

  @NonNull
  public final TextView targetDescTv;

  @NonNull
  public final TextView targetValueTv;

  @NonNull
  public final TextView typeHintTv;

  @NonNull
  public final TextView typeLabelTv;

  /**
   * Private, so instances only come from bind, which has already checked every argument for null
   * before calling it.
   */
  private ActKbxxReportLayoutBinding(@NonNull LinearLayout rootView, @NonNull EditText contactEt,
      @NonNull TextView contactLabelTv, @NonNull TextView descCountTv, @NonNull EditText descEt,
      @NonNull TextView descLabelTv, @NonNull LinearLayout evidenceLayout,
      @NonNull TextView pageDescTv, @NonNull TextView pageTitleTv, @NonNull TextView reportEmailTv,
      @NonNull TextView reportNoticeTv, @NonNull ScrollView reportScrollView,
      @NonNull TextView reportTipsTv, @NonNull LinearLayout reportTypeLayout,
      @NonNull TextView subTypeLabelTv, @NonNull LinearLayout subTypeLayout,
      @NonNull TextView submitBtn, @NonNull LinearLayout targetCard, @NonNull TextView targetDescTv,
      @NonNull TextView targetValueTv, @NonNull TextView typeHintTv, @NonNull TextView typeLabelTv) {
    this.rootView = rootView;
    this.contactEt = contactEt;
    this.contactLabelTv = contactLabelTv;
    this.descCountTv = descCountTv;
    this.descEt = descEt;
    this.descLabelTv = descLabelTv;
    this.evidenceLayout = evidenceLayout;
    this.pageDescTv = pageDescTv;
    this.pageTitleTv = pageTitleTv;
    this.reportEmailTv = reportEmailTv;
    this.reportNoticeTv = reportNoticeTv;
    this.reportScrollView = reportScrollView;
    this.reportTipsTv = reportTipsTv;
    this.reportTypeLayout = reportTypeLayout;
    this.subTypeLabelTv = subTypeLabelTv;
    this.subTypeLayout = subTypeLayout;
    this.submitBtn = submitBtn;
    this.targetCard = targetCard;
    this.targetDescTv = targetDescTv;
    this.targetValueTv = targetValueTv;
    this.typeHintTv = typeHintTv;
    this.typeLabelTv = typeLabelTv;
  }

  /**
   * Returns the same view that bind received, narrowed from View to LinearLayout to match the cast
   * made there.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes get no LayoutParams from a container, and the
   * view comes back unattached for the caller to add.
   */
  @NonNull
  public static ActKbxxReportLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToRoot false lets a given parent supply LayoutParams while the returned
   * view stays the layout's own root, which bind needs; attaching is done separately below.
   */
  @NonNull
  public static ActKbxxReportLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_kbxx_report_layout, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it with no check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose tree holds all twenty-one ids. The root is cast to LinearLayout only
   * after every lookup succeeds, so a root of the wrong type shows up as ClassCastException, not
   * as the missing-view error.
   */
  @NonNull
  public static ActKbxxReportLayoutBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing id is reported by its resource name.
    int id;
    // The labelled block lets each failed lookup jump straight to the throw below while id still
    // holds the id that failed; a full pass ends at the return inside the block.
    missingId: {
      // Lookups run in field order, so when several views are absent only the first one in that
      // order is named.
      id = R.id.contactEt;
      EditText contactEt = ViewBindings.findChildViewById(rootView, id);
      if (contactEt == null) {
        break missingId;
      }

      id = R.id.contactLabelTv;
      TextView contactLabelTv = ViewBindings.findChildViewById(rootView, id);
      if (contactLabelTv == null) {
        break missingId;
      }

      id = R.id.descCountTv;
      TextView descCountTv = ViewBindings.findChildViewById(rootView, id);
      if (descCountTv == null) {
        break missingId;
      }

      id = R.id.descEt;
      EditText descEt = ViewBindings.findChildViewById(rootView, id);
      if (descEt == null) {
        break missingId;
      }

      id = R.id.descLabelTv;
      TextView descLabelTv = ViewBindings.findChildViewById(rootView, id);
      if (descLabelTv == null) {
        break missingId;
      }

      id = R.id.evidenceLayout;
      LinearLayout evidenceLayout = ViewBindings.findChildViewById(rootView, id);
      if (evidenceLayout == null) {
        break missingId;
      }

      id = R.id.pageDescTv;
      TextView pageDescTv = ViewBindings.findChildViewById(rootView, id);
      if (pageDescTv == null) {
        break missingId;
      }

      id = R.id.pageTitleTv;
      TextView pageTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (pageTitleTv == null) {
        break missingId;
      }

      id = R.id.reportEmailTv;
      TextView reportEmailTv = ViewBindings.findChildViewById(rootView, id);
      if (reportEmailTv == null) {
        break missingId;
      }

      id = R.id.reportNoticeTv;
      TextView reportNoticeTv = ViewBindings.findChildViewById(rootView, id);
      if (reportNoticeTv == null) {
        break missingId;
      }

      id = R.id.reportScrollView;
      ScrollView reportScrollView = ViewBindings.findChildViewById(rootView, id);
      if (reportScrollView == null) {
        break missingId;
      }

      id = R.id.reportTipsTv;
      TextView reportTipsTv = ViewBindings.findChildViewById(rootView, id);
      if (reportTipsTv == null) {
        break missingId;
      }

      id = R.id.reportTypeLayout;
      LinearLayout reportTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (reportTypeLayout == null) {
        break missingId;
      }

      id = R.id.subTypeLabelTv;
      TextView subTypeLabelTv = ViewBindings.findChildViewById(rootView, id);
      if (subTypeLabelTv == null) {
        break missingId;
      }

      id = R.id.subTypeLayout;
      LinearLayout subTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (subTypeLayout == null) {
        break missingId;
      }

      id = R.id.submitBtn;
      TextView submitBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitBtn == null) {
        break missingId;
      }

      id = R.id.targetCard;
      LinearLayout targetCard = ViewBindings.findChildViewById(rootView, id);
      if (targetCard == null) {
        break missingId;
      }

      id = R.id.targetDescTv;
      TextView targetDescTv = ViewBindings.findChildViewById(rootView, id);
      if (targetDescTv == null) {
        break missingId;
      }

      id = R.id.targetValueTv;
      TextView targetValueTv = ViewBindings.findChildViewById(rootView, id);
      if (targetValueTv == null) {
        break missingId;
      }

      id = R.id.typeHintTv;
      TextView typeHintTv = ViewBindings.findChildViewById(rootView, id);
      if (typeHintTv == null) {
        break missingId;
      }

      id = R.id.typeLabelTv;
      TextView typeLabelTv = ViewBindings.findChildViewById(rootView, id);
      if (typeLabelTv == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups returned non-null.
      return new ActKbxxReportLayoutBinding((LinearLayout) rootView, contactEt, contactLabelTv,
          descCountTv, descEt, descLabelTv, evidenceLayout, pageDescTv, pageTitleTv, reportEmailTv,
          reportNoticeTv, reportScrollView, reportTipsTv, reportTypeLayout, subTypeLabelTv,
          subTypeLayout, submitBtn, targetCard, targetDescTv, targetValueTv, typeHintTv,
          typeLabelTv);
    }
    // Example: a tree that has contactEt but lacks contactLabelTv stops at the second lookup, so
    // id is R.id.contactLabelTv and the message ends with its full resource name in
    // package:id/contactLabelTv form.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means bind never returns a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
