/*
 * Declares the data-binding form of act_chat_layout: public fields for the chat screen's views,
 * including two nested bindings for included layouts, plus static factories. The fields are filled
 * only through the constructor, which a concrete subclass calls with views it has already located.
 * The factories do not build an instance directly. They go through ViewDataBinding.inflateInternal
 * or bind with this layout id, and data binding's mapper chooses the implementation registered for
 * that id. Overloads without a component argument use DataBindingUtil's default component.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.effective.android.panel.view.PanelSwitchLayout;
import com.effective.android.panel.view.content.RelativeContentContainer;
import com.effective.android.panel.view.panel.PanelContainer;
import com.effective.android.panel.view.panel.PanelView;
import com.ixvafen.base.views.blurview.ShapeBlurView;
import com.ixvafen.kongbai.R;
import com.ixvafen.uikit.chat.ContactEditText;

public abstract class ActChatLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ShapeBlurView blurView;

  @NonNull
  public final LinearLayout bottomView;

  @NonNull
  public final LinearLayout callLayout;

  @NonNull
  public final AppCompatImageView chatEmojiButton;

  @NonNull
  public final LinearLayout chatFormatContainer;

  @NonNull
  public final AppCompatImageView chatMoreButton;

  @NonNull
  public final FrameLayout chatSendContainer;

  @NonNull
  public final FrameLayout chatTopLayout;

  /**
   * A binding object for an included layout, built from the included view rather than held as a
   * plain view reference.
   */
  @NonNull
  public final ChatUnreadLayoutBinding chatUnreadLayout;

  @NonNull
  public final LinearLayout chatView;

  @NonNull
  public final AppCompatImageView chatVoiceButton;

  @NonNull
  public final RelativeContentContainer contentView;

  @NonNull
  public final ContactEditText editText;

  /**
   * Held as a plain View, so callers need a cast for any widget-specific method.
   */
  @NonNull
  public final View emotionView;

  @NonNull
  public final FrameLayout followScrollView;

  @NonNull
  public final TextView hitTv;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final AppCompatImageView markdownIv;

  @NonNull
  public final AppCompatImageView menuIv;

  @NonNull
  public final LinearLayout menuLayout;

  @NonNull
  public final LinearLayout menuView;

  @NonNull
  public final PanelContainer panelContainer;

  @NonNull
  public final PanelView panelEmotion;

  @NonNull
  public final PanelSwitchLayout panelSwitchLayout;

  @NonNull
  public final FrameLayout panelView;

  @NonNull
  public final TextView pinnedBackLatest;

  @NonNull
  public final TextView pinnedHistoryLoading;

  @NonNull
  public final LinearLayout pinnedLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout recyclerViewContentLayout;

  @NonNull
  public final RelativeLayout recyclerViewLayout;

  /**
   * A public field set from the constructor, separate from getRoot(), which returns the root
   * passed to the superclass.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout scrollViewLayout;

  @NonNull
  public final AppCompatImageView sendIV;

  @NonNull
  public final TextView timeTv;

  @NonNull
  public final RecyclerView toolbarRecyclerView;

  /**
   * A second nested binding; views inside it are reached through ChatTitleLayoutBinding's own
   * fields.
   */
  @NonNull
  public final ChatTitleLayoutBinding topLayout;

  /**
   * Arguments are positional and many share a type, nine LinearLayouts among them. A subclass that
   * swapped two of them would still compile and would then bind the wrong views, so callers must
   * follow this exact order. _localFieldCount tells the superclass how many observable fields to
   * track.
   */
  public ActChatLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShapeBlurView blurView, LinearLayout bottomView, LinearLayout callLayout,
      AppCompatImageView chatEmojiButton, LinearLayout chatFormatContainer,
      AppCompatImageView chatMoreButton, FrameLayout chatSendContainer,
      FrameLayout chatTopLayout, ChatUnreadLayoutBinding chatUnreadLayout, LinearLayout chatView,
      AppCompatImageView chatVoiceButton, RelativeContentContainer contentView,
      ContactEditText editText, View emotionView, FrameLayout followScrollView, TextView hitTv,
      AppCompatImageView imageView, AppCompatImageView markdownIv, AppCompatImageView menuIv,
      LinearLayout menuLayout, LinearLayout menuView, PanelContainer panelContainer,
      PanelView panelEmotion, PanelSwitchLayout panelSwitchLayout, FrameLayout panelView,
      TextView pinnedBackLatest, TextView pinnedHistoryLoading, LinearLayout pinnedLayout,
      RecyclerView recyclerView, FrameLayout recyclerViewContentLayout,
      RelativeLayout recyclerViewLayout, LinearLayout rootView, LinearLayout scrollViewLayout,
      AppCompatImageView sendIV, TextView timeTv, RecyclerView toolbarRecyclerView,
      ChatTitleLayoutBinding topLayout) {
    // The superclass stores the component and root and sizes its observer slots from the count
    // before any field here is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.blurView = blurView;
    this.bottomView = bottomView;
    this.callLayout = callLayout;
    this.chatEmojiButton = chatEmojiButton;
    this.chatFormatContainer = chatFormatContainer;
    this.chatMoreButton = chatMoreButton;
    this.chatSendContainer = chatSendContainer;
    this.chatTopLayout = chatTopLayout;
    this.chatUnreadLayout = chatUnreadLayout;
    this.chatView = chatView;
    this.chatVoiceButton = chatVoiceButton;
    this.contentView = contentView;
    this.editText = editText;
    this.emotionView = emotionView;
    this.followScrollView = followScrollView;
    this.hitTv = hitTv;
    this.imageView = imageView;
    this.markdownIv = markdownIv;
    this.menuIv = menuIv;
    this.menuLayout = menuLayout;
    this.menuView = menuView;
    this.panelContainer = panelContainer;
    this.panelEmotion = panelEmotion;
    this.panelSwitchLayout = panelSwitchLayout;
    this.panelView = panelView;
    this.pinnedBackLatest = pinnedBackLatest;
    this.pinnedHistoryLoading = pinnedHistoryLoading;
    this.pinnedLayout = pinnedLayout;
    this.recyclerView = recyclerView;
    this.recyclerViewContentLayout = recyclerViewContentLayout;
    this.recyclerViewLayout = recyclerViewLayout;
    this.rootView = rootView;
    this.scrollViewLayout = scrollViewLayout;
    this.sendIV = sendIV;
    this.timeTv = timeTv;
    this.toolbarRecyclerView = toolbarRecyclerView;
    this.topLayout = topLayout;
  }

  @NonNull
  public static ActChatLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The default component is whatever was last set with DataBindingUtil.setDefaultComponent, or
    // null if none was set.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActChatLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the root comes back detached. This overload is kept for callers
    // that pass a component explicitly.
    return ViewDataBinding.<ActChatLayoutBinding>inflateInternal(inflater, R.layout.act_chat_layout, null, false, component);
  }

  @NonNull
  public static ActChatLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated four-argument overload, supplying the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActChatLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and binds it in one step; with attachToRoot true, the
    // inflated view is added to root.
    return ViewDataBinding.<ActChatLayoutBinding>inflateInternal(inflater, R.layout.act_chat_layout, root, attachToRoot, component);
  }

  public static ActChatLayoutBinding bind(@NonNull View view) {
    // Uses the default component, the same way the inflate overloads without a component do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActChatLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The binding is resolved from the layout id, so the view must be the root of an inflated
    // act_chat_layout. The cast assumes the mapper returns this type for that id.
    return (ActChatLayoutBinding)bind(component, view, R.layout.act_chat_layout);
  }
}
