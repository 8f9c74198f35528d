/*
 * Binds the act_tab_main layout, whose root is a DrawerLayout holding a bottom navigation bar, a
 * ViewPager2 and two FrameLayouts. Both inflate overloads end in bind. bind resolves the four
 * child ids and reuses the root itself as the drawer. The binding is built only when every lookup
 * succeeds; otherwise it throws, naming the first missing id.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixvafen.kongbai.R;

/**
 * Main host shell: ViewPager2 + bottom navigation + drawer container.
 */
public final class ActTabMainBinding implements ViewBinding {
  /**
   * Refers to the same object as drawerLayout, because bind assigns the cast root to both.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout navigationSurface;

  @NonNull
  public final FrameLayout profileContainer;

  @NonNull
  public final ViewPager2 vp;

  private ActTabMainBinding(@NonNull DrawerLayout rootView,
      @NonNull BottomNavigationView bottomNavigation, @NonNull DrawerLayout drawerLayout,
      @NonNull FrameLayout navigationSurface, @NonNull FrameLayout profileContainer,
      @NonNull ViewPager2 vp) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.drawerLayout = drawerLayout;
    this.navigationSurface = navigationSurface;
    this.profileContainer = profileContainer;
    this.vp = vp;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActTabMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActTabMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never adds the root itself; addView below does, and it throws
    // NullPointerException if attachToParent is true while the parent is null.
    View root = inflater.inflate(R.layout.act_tab_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActTabMainBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing breaks out with its id.
    int id;
    missingId: {
      // Checked first, so a layout missing both this view and vp reports bottom_navigation.
      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      // The drawer is the root, not a child, and findChildViewById only searches beneath the root,
      // so it comes from a plain cast with no null check. A root of another type throws
      // ClassCastException here, before the remaining lookups run.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.navigation_surface;
      FrameLayout navigationSurface = ViewBindings.findChildViewById(rootView, id);
      if (navigationSurface == null) {
        break missingId;
      }

      id = R.id.profile_container;
      FrameLayout profileContainer = ViewBindings.findChildViewById(rootView, id);
      if (profileContainer == null) {
        break missingId;
      }

      id = R.id.vp;
      ViewPager2 vp = ViewBindings.findChildViewById(rootView, id);
      if (vp == null) {
        break missingId;
      }

      // Passes the root twice, once as rootView and once as drawerLayout.
      return new ActTabMainBinding((DrawerLayout) rootView, bottomNavigation, drawerLayout,
          navigationSurface, profileContainer, vp);
    }
    // Converts the failed id into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
