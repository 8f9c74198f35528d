/*
 * Binds the views of the act_msg_notices_set_layout resource to typed final fields so callers can
 * reach them without repeated lookups. Either inflate overload inflates the layout and passes the
 * new root to bind. bind finds fourteen views under that root by ID, casts each one to its
 * declared type, and passes them to the private constructor together with the root cast to
 * LinearLayout. Instances are created only through bind, so no binding exists with a missing view.
 * Instead, the first absent ID ends bind with a NullPointerException that names that ID's
 * resource.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.kongbai.R;

public final class ActMsgNoticesSetLayoutBinding implements ViewBinding {
  /**
   * The root of the inflated layout is kept private and exposed only through getRoot; every public
   * field is a view found beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appNoticeStatus;

  @NonNull
  public final TextView callChannelStatus;

  @NonNull
  public final LinearLayout keepAliveLayout;

  @NonNull
  public final TextView messageChannelStatus;

  @NonNull
  public final SwitchCompat newMsgNoticeDetailSwitch;

  @NonNull
  public final SwitchCompat newMsgNoticeSwitch;

  @NonNull
  public final NestedScrollView noticeScroll;

  @NonNull
  public final LinearLayout openAppNoticeLayout;

  @NonNull
  public final LinearLayout openNoticeLayout;

  @NonNull
  public final LinearLayout openRTCNoticeLayout;

  @NonNull
  public final TextView permissionDescription;

  @NonNull
  public final TextView saveStatus;

  @NonNull
  public final SwitchCompat shockSwitch;

  @NonNull
  public final SwitchCompat voiceSwitch;

  /**
   * The constructor is private so that every instance comes from bind, which has already checked
   * that each argument is non-null; it only stores references and does no lookups of its own.
   */
  private ActMsgNoticesSetLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView appNoticeStatus, @NonNull TextView callChannelStatus,
      @NonNull LinearLayout keepAliveLayout, @NonNull TextView messageChannelStatus,
      @NonNull SwitchCompat newMsgNoticeDetailSwitch, @NonNull SwitchCompat newMsgNoticeSwitch,
      @NonNull NestedScrollView noticeScroll, @NonNull LinearLayout openAppNoticeLayout,
      @NonNull LinearLayout openNoticeLayout, @NonNull LinearLayout openRTCNoticeLayout,
      @NonNull TextView permissionDescription, @NonNull TextView saveStatus,
      @NonNull SwitchCompat shockSwitch, @NonNull SwitchCompat voiceSwitch) {
    this.rootView = rootView;
    this.appNoticeStatus = appNoticeStatus;
    this.callChannelStatus = callChannelStatus;
    this.keepAliveLayout = keepAliveLayout;
    this.messageChannelStatus = messageChannelStatus;
    this.newMsgNoticeDetailSwitch = newMsgNoticeDetailSwitch;
    this.newMsgNoticeSwitch = newMsgNoticeSwitch;
    this.noticeScroll = noticeScroll;
    this.openAppNoticeLayout = openAppNoticeLayout;
    this.openNoticeLayout = openNoticeLayout;
    this.openRTCNoticeLayout = openRTCNoticeLayout;
    this.permissionDescription = permissionDescription;
    this.saveStatus = saveStatus;
    this.shockSwitch = shockSwitch;
    this.voiceSwitch = voiceSwitch;
  }

  /**
   * Returns the root view that bind received, typed as LinearLayout; this is the view callers
   * place on screen.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and stays
   * detached; this is the same as calling inflate(inflater, null, false).
   */
  @NonNull
  public static ActMsgNoticesSetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets the inflater build layout parameters suited to it, while attachToParent
   * alone decides whether the root is added to it; a true flag needs a non-null parent.
   */
  @NonNull
  public static ActMsgNoticesSetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so that the returned view is the layout root itself and not the
    // parent, which is the view bind must search and cast.
    View root = inflater.inflate(R.layout.act_msg_notices_set_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step writes its ID into id before searching, so leaving the labelled block early leaves
   * id naming exactly the view that was absent. For example, if appNoticeStatus and
   * callChannelStatus are found but keepAliveLayout is not, the exception names keepAliveLayout
   * and no later IDs are searched. A found view whose type differs from its cast fails with
   * ClassCastException instead.
   */
  @NonNull
  public static ActMsgNoticesSetLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appNoticeStatus;
      TextView appNoticeStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (appNoticeStatus == null) {
        break missingId;
      }

      id = R.id.callChannelStatus;
      TextView callChannelStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (callChannelStatus == null) {
        break missingId;
      }

      id = R.id.keepAliveLayout;
      LinearLayout keepAliveLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (keepAliveLayout == null) {
        break missingId;
      }

      id = R.id.messageChannelStatus;
      TextView messageChannelStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageChannelStatus == null) {
        break missingId;
      }

      id = R.id.newMsgNoticeDetailSwitch;
      SwitchCompat newMsgNoticeDetailSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (newMsgNoticeDetailSwitch == null) {
        break missingId;
      }

      id = R.id.newMsgNoticeSwitch;
      SwitchCompat newMsgNoticeSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (newMsgNoticeSwitch == null) {
        break missingId;
      }

      id = R.id.noticeScroll;
      NestedScrollView noticeScroll = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (noticeScroll == null) {
        break missingId;
      }

      id = R.id.openAppNoticeLayout;
      LinearLayout openAppNoticeLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (openAppNoticeLayout == null) {
        break missingId;
      }

      id = R.id.openNoticeLayout;
      LinearLayout openNoticeLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (openNoticeLayout == null) {
        break missingId;
      }

      id = R.id.openRTCNoticeLayout;
      LinearLayout openRTCNoticeLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (openRTCNoticeLayout == null) {
        break missingId;
      }

      id = R.id.permissionDescription;
      TextView permissionDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (permissionDescription == null) {
        break missingId;
      }

      id = R.id.saveStatus;
      TextView saveStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (saveStatus == null) {
        break missingId;
      }

      id = R.id.shockSwitch;
      SwitchCompat shockSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (shockSwitch == null) {
        break missingId;
      }

      id = R.id.voiceSwitch;
      SwitchCompat voiceSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (voiceSwitch == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned views; the cast assumes the layout's top
      // element is a LinearLayout, and any other root type throws ClassCastException.
      return new ActMsgNoticesSetLayoutBinding((LinearLayout) rootView, appNoticeStatus,
          callChannelStatus, keepAliveLayout, messageChannelStatus, newMsgNoticeDetailSwitch,
          newMsgNoticeSwitch, noticeScroll, openAppNoticeLayout, openNoticeLayout,
          openRTCNoticeLayout, permissionDescription, saveStatus, shockSwitch, voiceSwitch);
    }
    // Turns the numeric ID left by the failed lookup into its package:type/name form, so the
    // message identifies which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
