/*
 * Holds typed references to the views of act_add_friends_layout, built only through bind or the
 * two inflate methods that feed it. inflate creates the layout from the resource and, when asked,
 * adds it to a parent before binding. bind resolves every ID in a fixed order and stops at the
 * first one it cannot find, throwing NullPointerException with that ID's resource name. A binding
 * that is returned therefore has all fourteen view fields set, plus a root that must be a
 * LinearLayout.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.kongbai.R;

/** View binding for act_add_friends_layout. */
public final class ActAddFriendsLayoutBinding implements ViewBinding {
/**
 * Root LinearLayout of the inflated layout, returned by getRoot and not exposed as a public field.
 */
@NonNull
private final LinearLayout rootView;

@NonNull
public final LinearLayout addFriendActions;

@NonNull
public final AppCompatImageButton addFriendBack;

@NonNull
public final LinearLayout addFriendLookupCard;

@NonNull
public final FrameLayout addFriendLookupShadow;

@NonNull
public final NestedScrollView addFriendScroll;

@NonNull
public final TextView addFriendTitle;

@NonNull
public final FrameLayout addFriendTitleRow;

@NonNull
public final LinearLayout contactsMatch;

@NonNull
public final LinearLayout identityRow;

@NonNull
public final TextView identityTv;

@NonNull
public final LinearLayout qrIv;

@NonNull
public final LinearLayout scanLayout;

@NonNull
public final LinearLayout searchLayout;

@NonNull
public final TextView searchTitleTv;

/**
 * Only bind calls this private constructor, after each view has passed its null check.
 */
private ActAddFriendsLayoutBinding(@NonNull LinearLayout rootView,
                                   @NonNull LinearLayout addFriendActions,
                                   @NonNull AppCompatImageButton addFriendBack,
                                   @NonNull LinearLayout addFriendLookupCard,
                                   @NonNull FrameLayout addFriendLookupShadow,
                                   @NonNull NestedScrollView addFriendScroll,
                                   @NonNull TextView addFriendTitle,
                                   @NonNull FrameLayout addFriendTitleRow,
                                   @NonNull LinearLayout contactsMatch,
                                   @NonNull LinearLayout identityRow,
                                   @NonNull TextView identityTv,
                                   @NonNull LinearLayout qrIv,
                                   @NonNull LinearLayout scanLayout,
                                   @NonNull LinearLayout searchLayout,
                                   @NonNull TextView searchTitleTv) {
  this.rootView = rootView;
  this.addFriendActions = addFriendActions;
  this.addFriendBack = addFriendBack;
  this.addFriendLookupCard = addFriendLookupCard;
  this.addFriendLookupShadow = addFriendLookupShadow;
  this.addFriendScroll = addFriendScroll;
  this.addFriendTitle = addFriendTitle;
  this.addFriendTitleRow = addFriendTitleRow;
  this.contactsMatch = contactsMatch;
  this.identityRow = identityRow;
  this.identityTv = identityTv;
  this.qrIv = qrIv;
  this.scanLayout = scanLayout;
  this.searchLayout = searchLayout;
  this.searchTitleTv = searchTitleTv;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

/**
 * Without a parent the root's layout size attributes from the resource are not applied, and the
 * view stays detached until the caller adds it.
 */
@NonNull
public static ActAddFriendsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static ActAddFriendsLayoutBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Passing false keeps the return value the inflated root; attaching inside inflate would return
  // the parent instead, which bind cannot use.
  View root = inflater.inflate(R.layout.act_add_friends_layout, parent, false);
  // A true flag with a null parent throws NullPointerException from addView.
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static ActAddFriendsLayoutBinding bind(@NonNull View rootView) {
  // Updated before every lookup so the error path knows which ID failed.
  int id;
  // Breaking out of this block is the only way to reach the throw at the end; full success returns
  // from inside it.
  missingId: {
    id = R.id.addFriendActions;
    // Each lookup result is assigned to a typed local, so a view of a different class under the ID
    // fails with ClassCastException instead of reaching the null check.
    LinearLayout addFriendActions = ViewBindings.findChildViewById(rootView, id);
    if (addFriendActions == null) {
      break missingId;
    }

    id = R.id.addFriendBack;
    AppCompatImageButton addFriendBack = ViewBindings.findChildViewById(rootView, id);
    if (addFriendBack == null) {
      break missingId;
    }

    id = R.id.addFriendLookupCard;
    LinearLayout addFriendLookupCard = ViewBindings.findChildViewById(rootView, id);
    if (addFriendLookupCard == null) {
      break missingId;
    }

    id = R.id.addFriendLookupShadow;
    FrameLayout addFriendLookupShadow = ViewBindings.findChildViewById(rootView, id);
    if (addFriendLookupShadow == null) {
      break missingId;
    }

    id = R.id.addFriendScroll;
    NestedScrollView addFriendScroll = ViewBindings.findChildViewById(rootView, id);
    if (addFriendScroll == null) {
      break missingId;
    }

    id = R.id.addFriendTitle;
    TextView addFriendTitle = ViewBindings.findChildViewById(rootView, id);
    if (addFriendTitle == null) {
      break missingId;
    }

    id = R.id.addFriendTitleRow;
    FrameLayout addFriendTitleRow = ViewBindings.findChildViewById(rootView, id);
    if (addFriendTitleRow == null) {
      break missingId;
    }

    // Example: if contactsMatch is absent, the seven earlier lookups have succeeded, id now holds
    // R.id.contactsMatch, and the six later lookups are never tried.
    id = R.id.contactsMatch;
    LinearLayout contactsMatch = ViewBindings.findChildViewById(rootView, id);
    if (contactsMatch == null) {
      break missingId;
    }

    id = R.id.identityRow;
    LinearLayout identityRow = ViewBindings.findChildViewById(rootView, id);
    if (identityRow == null) {
      break missingId;
    }

    id = R.id.identityTv;
    TextView identityTv = ViewBindings.findChildViewById(rootView, id);
    if (identityTv == null) {
      break missingId;
    }

    id = R.id.qrIv;
    LinearLayout qrIv = ViewBindings.findChildViewById(rootView, id);
    if (qrIv == null) {
      break missingId;
    }

    id = R.id.scanLayout;
    LinearLayout scanLayout = ViewBindings.findChildViewById(rootView, id);
    if (scanLayout == null) {
      break missingId;
    }

    id = R.id.searchLayout;
    LinearLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
    if (searchLayout == null) {
      break missingId;
    }

    id = R.id.searchTitleTv;
    TextView searchTitleTv = ViewBindings.findChildViewById(rootView, id);
    if (searchTitleTv == null) {
      break missingId;
    }

    // Casts the root to LinearLayout, so a root of another type throws ClassCastException even
    // when every child was found.
    return new ActAddFriendsLayoutBinding((LinearLayout) rootView, addFriendActions, addFriendBack,
        addFriendLookupCard, addFriendLookupShadow, addFriendScroll, addFriendTitle,
        addFriendTitleRow, contactsMatch, identityRow, identityTv, qrIv, scanLayout, searchLayout,
        searchTitleTv);
  }
  // getResourceName gives the full resource name, such as one ending in id/contactsMatch, which
  // concat appends to the fixed message.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
