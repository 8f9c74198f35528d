/*
 * Binds the act_scan_layout layout, whose root is a FrameLayout, to typed fields for its five
 * child views. Both inflate overloads create the view tree and then hand it to bind, and bind can
 * also be called directly on a tree that is already inflated. bind looks up each child by id in a
 * fixed order. It either builds the binding from all five views or throws an exception naming the
 * first id it could not find, so a returned binding never holds a null view.
 */
package com.ixvafen.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.camera.view.PreviewView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.king.view.viewfinderview.ViewfinderView;
import com.ixvafen.scan.R;

public final class ActScanLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView backIv;

  @NonNull
  public final AppCompatImageView ivFlash;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final AppCompatImageView rightIV;

  @NonNull
  public final ViewfinderView viewfinderView;

  /**
   * Private, so each instance comes from bind, which has already checked that every argument is
   * non-null.
   */
  private ActScanLayoutBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView backIv,
      @NonNull AppCompatImageView ivFlash, @NonNull PreviewView previewView,
      @NonNull AppCompatImageView rightIV, @NonNull ViewfinderView viewfinderView) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.ivFlash = ivFlash;
    this.previewView = previewView;
    this.rightIV = rightIV;
    this.viewfinderView = viewfinderView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActScanLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither attached to a container nor given
    // layout params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActScanLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so attaching is done only below when asked; attachToParent
    // true requires a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.act_scan_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActScanLayoutBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so a missing view leaves the block with its id.
    int id;
    missingId: {
      // Lookup order decides which id is reported: if both ivFlash and rightIV were absent, the
      // block exits at ivFlash and only that name reaches the message.
      id = R.id.backIv;
      AppCompatImageView backIv = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.ivFlash;
      AppCompatImageView ivFlash = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivFlash == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = (PreviewView) ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.rightIV;
      AppCompatImageView rightIV = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (rightIV == null) {
        break missingId;
      }

      id = R.id.viewfinderView;
      ViewfinderView viewfinderView = (ViewfinderView) ViewBindings.findChildViewById(rootView, id);
      if (viewfinderView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; a root of any other type throws
      // ClassCastException here instead of the missing-view exception.
      return new ActScanLayoutBinding((FrameLayout) rootView, backIv, ivFlash, previewView, rightIV,
          viewfinderView);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
