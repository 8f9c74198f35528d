/*
 * Concrete binding for act_chat_layout. It finds every view once, passes them to the abstract
 * parent's constructor, and runs data binding's pending-update cycle with no variables or
 * expressions behind it. sViewsWithIds maps each view id to a slot in a 37-entry array.
 * mapBindings walks the root and fills those slots, plus slots 0 and 1, which have no entry in the
 * table, and the constructor casts each slot into place. mDirtyFlags, guarded by this instance's
 * lock, records whether a rebind is pending: invalidateAll sets it and executeBindings clears it.
 */
package com.ixvafen.kongbai.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixvafen.kongbai.R;

public class ActChatLayoutBindingImpl extends ActChatLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Null because included layouts are located by id through sViewsWithIds and then wrapped
        // with their own bind calls.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers start at 2, because 0 and 1 go to the root LinearLayout and the
        // RelativeLayout, which mapBindings finds by their binding tags. Example: R.id.editText
        // maps to 25, so bindings[25] is cast to ContactEditText and stored in editText.
        sViewsWithIds.put(R.id.topLayout, 2);
        sViewsWithIds.put(R.id.chatUnreadLayout, 3);
        sViewsWithIds.put(R.id.panel_switch_layout, 4);
        sViewsWithIds.put(R.id.content_view, 5);
        sViewsWithIds.put(R.id.imageView, 6);
        sViewsWithIds.put(R.id.blurView, 7);
        sViewsWithIds.put(R.id.recyclerView, 8);
        sViewsWithIds.put(R.id.recyclerViewContentLayout, 9);
        sViewsWithIds.put(R.id.scrollViewLayout, 10);
        sViewsWithIds.put(R.id.callLayout, 11);
        sViewsWithIds.put(R.id.pinnedLayout, 12);
        sViewsWithIds.put(R.id.timeTv, 13);
        sViewsWithIds.put(R.id.pinnedHistoryLoading, 14);
        sViewsWithIds.put(R.id.pinnedBackLatest, 15);
        sViewsWithIds.put(R.id.followScrollView, 16);
        sViewsWithIds.put(R.id.bottomView, 17);
        sViewsWithIds.put(R.id.chatTopLayout, 18);
        sViewsWithIds.put(R.id.panelView, 19);
        sViewsWithIds.put(R.id.chatView, 20);
        sViewsWithIds.put(R.id.menuView, 21);
        sViewsWithIds.put(R.id.menuLayout, 22);
        sViewsWithIds.put(R.id.menuIv, 23);
        sViewsWithIds.put(R.id.chatVoiceButton, 24);
        sViewsWithIds.put(R.id.editText, 25);
        sViewsWithIds.put(R.id.hitTv, 26);
        sViewsWithIds.put(R.id.chatFormatContainer, 27);
        sViewsWithIds.put(R.id.markdownIv, 28);
        sViewsWithIds.put(R.id.emotionView, 29);
        sViewsWithIds.put(R.id.chatEmojiButton, 30);
        sViewsWithIds.put(R.id.chatMoreButton, 31);
        sViewsWithIds.put(R.id.chatSendContainer, 32);
        sViewsWithIds.put(R.id.sendIV, 33);
        sViewsWithIds.put(R.id.toolbarRecyclerView, 34);
        sViewsWithIds.put(R.id.panel_container, 35);
        sViewsWithIds.put(R.id.panel_emotion, 36);
    }

    public ActChatLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 37 is the array length, covering slots 0 through 36 as used in the cast list below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
    }
    private ActChatLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count because the layout observes nothing. Slots 3 and 2
        // hold the included views; each is wrapped by its own binding's bind, or passed as null
        // when the slot is empty.
        super(bindingComponent, root, 0
            , (com.ixvafen.base.views.blurview.ShapeBlurView) bindings[7]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[30]
            , (android.widget.LinearLayout) bindings[27]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[31]
            , (android.widget.FrameLayout) bindings[32]
            , (android.widget.FrameLayout) bindings[18]
            , bindings[3] != null ? ChatUnreadLayoutBinding.bind((android.view.View) bindings[3]) : null
            , (android.widget.LinearLayout) bindings[20]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[24]
            , (com.effective.android.panel.view.content.RelativeContentContainer) bindings[5]
            , (com.ixvafen.uikit.chat.ContactEditText) bindings[25]
            , (android.view.View) bindings[29]
            , (android.widget.FrameLayout) bindings[16]
            , (android.widget.TextView) bindings[26]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[28]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[23]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[21]
            , (com.effective.android.panel.view.panel.PanelContainer) bindings[35]
            , (com.effective.android.panel.view.panel.PanelView) bindings[36]
            , (com.effective.android.panel.view.PanelSwitchLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[19]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.LinearLayout) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[33]
            , (android.widget.TextView) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[34]
            , bindings[2] != null ? ChatTitleLayoutBinding.bind((android.view.View) bindings[2]) : null
            );
        // Clears the binding tags that mapBindings read from slots 1 and 0, now that those views
        // are held in fields.
        this.recyclerViewLayout.setTag(null);
        this.rootView.setTag(null);
        // Stores this binding on the root view so DataBindingUtil.getBinding can retrieve it from
        // that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One flag bit is enough because the only invalidation is a full one.
                // requestRebind then schedules executeBindings rather than running it right away.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction or any invalidateAll call until executeBindings has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields, no change ever triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so running the bindings only clears the
            // pending state.
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set. The initializer runs before the constructor body, whose
     * invalidateAll call narrows the value to 0x1 before the first executeBindings.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
