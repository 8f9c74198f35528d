/*
 * Binds the activity_main view tree, whose root is a FrameLayout, and exposes nine of its child
 * views, including a ProgressBar, a ScrollView, a MaterialButton and a MaterialCardView. inflate
 * builds the tree from the resource without attaching it, adds it to a parent only on request, and
 * then calls bind. bind resolves the children by ID one after another and constructs the binding
 * only if none is null. Otherwise it throws with the name of the first missing ID.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.ixvafen.kongbai.R;

/** View binding class for R.layout.activity_main. */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The root here is a FrameLayout, so bind casts to FrameLayout and getRoot returns that type
   * rather than a LinearLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final MaterialButton retryButton;

  /**
   * splashLayout is resolved like any other child by searching beneath rootView, so it must be a
   * descendant of the root, not the root itself.
   */
  @NonNull
  public final ScrollView splashLayout;

  @NonNull
  public final TextView startupBrand;

  @NonNull
  public final MaterialCardView startupLogo;

  @NonNull
  public final TextView startupSlogan;

  @NonNull
  public final LinearLayout startupSteps;

  @NonNull
  public final TextView startupTitle;

  private ActivityMainBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar loadingProgress, @NonNull TextView loadingText,
      @NonNull MaterialButton retryButton, @NonNull ScrollView splashLayout,
      @NonNull TextView startupBrand, @NonNull MaterialCardView startupLogo,
      @NonNull TextView startupSlogan, @NonNull LinearLayout startupSteps,
      @NonNull TextView startupTitle) {
    this.rootView = rootView;
    this.loadingProgress = loadingProgress;
    this.loadingText = loadingText;
    this.retryButton = retryButton;
    this.splashLayout = splashLayout;
    this.startupBrand = startupBrand;
    this.startupLogo = startupLogo;
    this.startupSlogan = startupSlogan;
    this.startupSteps = startupSteps;
    this.startupTitle = startupTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching; the caller owns placing the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's FrameLayout root, which bind then
    // casts; with true it would return parent instead.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // parent must be non-null on this branch, because addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks to the shared error path. id was set just before that lookup, so
    // it identifies the missing view.
    missingId: {
      id = R.id.loadingProgress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.loadingText;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.retryButton;
      MaterialButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.splashLayout;
      ScrollView splashLayout = ViewBindings.findChildViewById(rootView, id);
      if (splashLayout == null) {
        break missingId;
      }

      id = R.id.startupBrand;
      TextView startupBrand = ViewBindings.findChildViewById(rootView, id);
      if (startupBrand == null) {
        break missingId;
      }

      id = R.id.startupLogo;
      MaterialCardView startupLogo = ViewBindings.findChildViewById(rootView, id);
      if (startupLogo == null) {
        break missingId;
      }

      id = R.id.startupSlogan;
      TextView startupSlogan = ViewBindings.findChildViewById(rootView, id);
      if (startupSlogan == null) {
        break missingId;
      }

      id = R.id.startupSteps;
      LinearLayout startupSteps = ViewBindings.findChildViewById(rootView, id);
      if (startupSteps == null) {
        break missingId;
      }

      id = R.id.startupTitle;
      TextView startupTitle = ViewBindings.findChildViewById(rootView, id);
      if (startupTitle == null) {
        break missingId;
      }

      // All nine lookups succeeded by this point. A non-FrameLayout root would fail on this cast
      // with a ClassCastException.
      return new ActivityMainBinding((FrameLayout) rootView, loadingProgress, loadingText,
          retryButton, splashLayout, startupBrand, startupLogo, startupSlogan, startupSteps,
          startupTitle);
    }
    // Example: if loadingProgress, loadingText and retryButton are present but splashLayout is
    // missing, id holds R.id.splashLayout after the break and the exception message ends with that
    // resource's name. The four startup views after it are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
