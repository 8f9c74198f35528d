/*
 * Binds frag_my_layout into final typed fields. The root of that layout is itself a
 * SmartRefreshLayout, so rootView and refreshLayout refer to the same object. The tree also holds
 * a NestedScrollView, several LinearLayout sections, five TravelDrawerActionView entries, an
 * AvatarView and image and text views. inflate creates the tree and hands the root to bind. bind
 * searches for each child id in a fixed order, and only if all are found does it call the private
 * constructor. A missing child aborts with an exception naming its id, and no partial binding is
 * produced.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.base.ui.components.AvatarView;
import com.ixvafen.kongbai.R;
import com.ixvafen.uikit.shell.TravelDrawerActionView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragMyLayoutBinding implements ViewBinding {
  /**
   * getRoot returns this. It is the same object as refreshLayout, so both references reach the one
   * refresh container.
   */
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final TextView idTv;

  @NonNull
  public final TravelDrawerActionView menuAddFriend;

  @NonNull
  public final TravelDrawerActionView menuBlacklist;

  @NonNull
  public final TravelDrawerActionView menuLogout;

  @NonNull
  public final TravelDrawerActionView menuQr;

  @NonNull
  public final TravelDrawerActionView menuStickers;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final LinearLayout profileAccountActions;

  @NonNull
  public final AvatarView profileAvatarIv;

  @NonNull
  public final LinearLayout profileHeader;

  @NonNull
  public final LinearLayout profileIdentity;

  @NonNull
  public final NestedScrollView profileScroll;

  @NonNull
  public final LinearLayout profileShortcuts;

  @NonNull
  public final AppCompatImageView qrIv;

  /**
   * Not found by searching; bind assigns the root view itself to this field, so it always equals
   * rootView.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final AppCompatImageView settingsIv;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private FragMyLayoutBinding(@NonNull SmartRefreshLayout rootView, @NonNull TextView idTv,
      @NonNull TravelDrawerActionView menuAddFriend,
      @NonNull TravelDrawerActionView menuBlacklist, @NonNull TravelDrawerActionView menuLogout,
      @NonNull TravelDrawerActionView menuQr, @NonNull TravelDrawerActionView menuStickers,
      @NonNull TextView nameTv, @NonNull LinearLayout profileAccountActions,
      @NonNull AvatarView profileAvatarIv, @NonNull LinearLayout profileHeader,
      @NonNull LinearLayout profileIdentity, @NonNull NestedScrollView profileScroll,
      @NonNull LinearLayout profileShortcuts, @NonNull AppCompatImageView qrIv,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull AppCompatImageView settingsIv) {
    this.rootView = rootView;
    this.idTv = idTv;
    this.menuAddFriend = menuAddFriend;
    this.menuBlacklist = menuBlacklist;
    this.menuLogout = menuLogout;
    this.menuQr = menuQr;
    this.menuStickers = menuStickers;
    this.nameTv = nameTv;
    this.profileAccountActions = profileAccountActions;
    this.profileAvatarIv = profileAvatarIv;
    this.profileHeader = profileHeader;
    this.profileIdentity = profileIdentity;
    this.profileScroll = profileScroll;
    this.profileShortcuts = profileShortcuts;
    this.qrIv = qrIv;
    this.refreshLayout = refreshLayout;
    this.settingsIv = settingsIv;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragMyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragMyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept off so that the inflater returns the SmartRefreshLayout root, not the
    // parent; bind depends on that root.
    View root = inflater.inflate(R.layout.frag_my_layout, parent, false);
    // A null parent combined with attachToParent true throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragMyLayoutBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing one is reported by its resource name.
    int id;
    // id holds the value being searched at each step, so after any break it names the child that
    // was missing.
    missingId: {
      id = R.id.idTv;
      TextView idTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (idTv == null) {
        break missingId;
      }

      id = R.id.menuAddFriend;
      // The cast requires the view with this id to be a TravelDrawerActionView; another type
      // throws ClassCastException rather than being reported as missing.
      TravelDrawerActionView menuAddFriend = (TravelDrawerActionView) ViewBindings.findChildViewById(rootView, id);
      if (menuAddFriend == null) {
        break missingId;
      }

      id = R.id.menuBlacklist;
      TravelDrawerActionView menuBlacklist = (TravelDrawerActionView) ViewBindings.findChildViewById(rootView, id);
      if (menuBlacklist == null) {
        break missingId;
      }

      id = R.id.menuLogout;
      TravelDrawerActionView menuLogout = (TravelDrawerActionView) ViewBindings.findChildViewById(rootView, id);
      if (menuLogout == null) {
        break missingId;
      }

      id = R.id.menuQr;
      TravelDrawerActionView menuQr = (TravelDrawerActionView) ViewBindings.findChildViewById(rootView, id);
      if (menuQr == null) {
        break missingId;
      }

      id = R.id.menuStickers;
      TravelDrawerActionView menuStickers = (TravelDrawerActionView) ViewBindings.findChildViewById(rootView, id);
      if (menuStickers == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.profileAccountActions;
      LinearLayout profileAccountActions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (profileAccountActions == null) {
        break missingId;
      }

      id = R.id.profileAvatarIv;
      // A view with this id must be the AvatarView type; otherwise the cast throws
      // ClassCastException.
      AvatarView profileAvatarIv = (AvatarView) ViewBindings.findChildViewById(rootView, id);
      if (profileAvatarIv == null) {
        break missingId;
      }

      id = R.id.profileHeader;
      LinearLayout profileHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (profileHeader == null) {
        break missingId;
      }

      id = R.id.profileIdentity;
      LinearLayout profileIdentity = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (profileIdentity == null) {
        break missingId;
      }

      id = R.id.profileScroll;
      NestedScrollView profileScroll = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (profileScroll == null) {
        break missingId;
      }

      id = R.id.profileShortcuts;
      LinearLayout profileShortcuts = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (profileShortcuts == null) {
        break missingId;
      }

      id = R.id.qrIv;
      AppCompatImageView qrIv = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (qrIv == null) {
        break missingId;
      }

      // The root is taken directly instead of being searched for among the children, because the
      // refresh layout is the root. No null check is needed, but a root of another type throws
      // ClassCastException here.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;

      // Lookups stop at the first miss: if qrIv and settingsIv were both absent, the break at qrIv
      // leaves settingsIv unsearched.
      id = R.id.settingsIv;
      AppCompatImageView settingsIv = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (settingsIv == null) {
        break missingId;
      }

      return new FragMyLayoutBinding((SmartRefreshLayout) rootView, idTv, menuAddFriend,
          menuBlacklist, menuLogout, menuQr, menuStickers, nameTv, profileAccountActions,
          profileAvatarIv, profileHeader, profileIdentity, profileScroll, profileShortcuts, qrIv,
          refreshLayout, settingsIv);
    }
    // getResourceName turns the stored id into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
