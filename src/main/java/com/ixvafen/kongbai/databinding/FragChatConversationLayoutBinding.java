/*
 * Wraps the views of the inflated layout frag_chat_conversation_layout as typed final fields, so
 * callers reach each child without searching the tree themselves. Either inflate overload builds
 * the tree and passes its root to bind; bind can also be called directly on a tree inflated
 * elsewhere. bind looks up nineteen child IDs in a fixed order and constructs the binding only
 * when every one is found. The first absent view stops binding with a NullPointerException naming
 * that ID, so a partly filled instance never exists.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.base.ui.components.AvatarView;
import com.ixvafen.kongbai.R;
import com.ixvafen.uikit.shell.TravelConversationGroupRow;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Implements ViewBinding so that generic code can reach the root through getRoot. Every public
 * field is final and, because of the checks in bind, non-null for the life of the instance.
 * Holding an instance keeps the whole view tree reachable for as long as the instance is
 * referenced.
 */
public final class FragChatConversationLayoutBinding implements ViewBinding {
    /**
     * This is the root of the inflated tree. It is typed LinearLayout because bind casts the given
     * root to that class, and it is reached only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView chipAllTv;
    @NonNull
    public final TextView chipGroupTv;
    @NonNull
    public final TextView chipTagTv;
    @NonNull
    public final TextView chipUnreadCountTv;
    @NonNull
    public final TextView chipUnreadTv;
    @NonNull
    public final TextView connectStatusTv;
    @NonNull
    public final AvatarView headerAvatarView;
    @NonNull
    public final TextView nicknameTv;
    @NonNull
    public final LinearLayout pinnedHeaderLayout;
    @NonNull
    public final TextView pinnedHeaderTv;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final AppCompatImageView rightIv;
    @NonNull
    public final LinearLayout searchBarLayout;
    @NonNull
    public final TextView travelFilterStatus;
    @NonNull
    public final TravelConversationGroupRow travelGroupsRow;
    @NonNull
    public final HorizontalScrollView travelGroupsScroll;
    @NonNull
    public final FrameLayout travelProfileTarget;
    @NonNull
    public final FrameLayout travelTopCardContainer;

    /**
     * Private, so bind is the only way to build an instance, and that is what guarantees every
     * argument has already passed its null check. The constructor only stores references and does
     * no lookups.
     */
    private FragChatConversationLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView chipAllTv,
            @NonNull TextView chipGroupTv, @NonNull TextView chipTagTv, @NonNull TextView chipUnreadCountTv,
            @NonNull TextView chipUnreadTv, @NonNull TextView connectStatusTv, @NonNull AvatarView headerAvatarView,
            @NonNull TextView nicknameTv, @NonNull LinearLayout pinnedHeaderLayout, @NonNull TextView pinnedHeaderTv,
            @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout,
            @NonNull AppCompatImageView rightIv, @NonNull LinearLayout searchBarLayout,
            @NonNull TextView travelFilterStatus, @NonNull TravelConversationGroupRow travelGroupsRow,
            @NonNull HorizontalScrollView travelGroupsScroll, @NonNull FrameLayout travelProfileTarget,
            @NonNull FrameLayout travelTopCardContainer) {
        this.rootView = rootView;
        this.chipAllTv = chipAllTv;
        this.chipGroupTv = chipGroupTv;
        this.chipTagTv = chipTagTv;
        this.chipUnreadCountTv = chipUnreadCountTv;
        this.chipUnreadTv = chipUnreadTv;
        this.connectStatusTv = connectStatusTv;
        this.headerAvatarView = headerAvatarView;
        this.nicknameTv = nicknameTv;
        this.pinnedHeaderLayout = pinnedHeaderLayout;
        this.pinnedHeaderTv = pinnedHeaderTv;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.rightIv = rightIv;
        this.searchBarLayout = searchBarLayout;
        this.travelFilterStatus = travelFilterStatus;
        this.travelGroupsRow = travelGroupsRow;
        this.travelGroupsScroll = travelGroupsScroll;
        this.travelProfileTarget = travelProfileTarget;
        this.travelTopCardContainer = travelTopCardContainer;
    }

    /**
     * Returns the stored root itself, so adding it to a container places the exact views that the
     * fields point to.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment. The root gets no layout parameters from a
     * container, and the caller must add it to one.
     */
    @NonNull
    public static FragChatConversationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout, then binds it. parent may be null only when attachToParent is false,
     * because the true branch calls parent.addView without a check.
     */
    @NonNull
    public static FragChatConversationLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attach set to false lets LayoutInflater build layout parameters from
        // the parent's type, so the root's width and height attributes are honoured whether or not
        // it is attached later.
        final android.view.View root = inflater.inflate(R.layout.frag_chat_conversation_layout, parent, false);
        // Attaching by hand keeps root pointing at the layout's own root view. With attachToRoot
        // true the inflater would return parent instead, and bind would then cast and search the
        // wrong view.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after attachment, so if a view is missing, the exception is thrown while
        // the root is already inside parent.
        return bind(root);
    }

    /**
     * Works on any tree from this layout, or from one with the same IDs and view types. A root
     * that is not a LinearLayout fails the cast in the return statement. A found view of the wrong
     * class fails the implicit cast on the generic lookup result. Both cases throw
     * ClassCastException.
     */
    @NonNull
    public static FragChatConversationLayoutBinding bind(@NonNull android.view.View rootView) {
        // Holds the ID being looked up. When a null check fails, control drops out of the nested
        // block with id unchanged, and no later ID is tried. For example, if chipAllTv is found
        // but chipGroupTv is not, id ends as R.id.chipGroupTv.
        int id;
        missingId:
        {
            id = R.id.chipAllTv;
            // findChildViewById searches the descendants of rootView for the ID and gives null
            // when none matches. R.id constants are app-wide, so limiting the search to this root
            // keeps other layouts' views with the same ID names out.
            TextView chipAllTv = ViewBindings.findChildViewById(rootView, id);
            if (chipAllTv != null) {
                id = R.id.chipGroupTv;
                TextView chipGroupTv = ViewBindings.findChildViewById(rootView, id);
                if (chipGroupTv != null) {
                    id = R.id.chipTagTv;
                    TextView chipTagTv = ViewBindings.findChildViewById(rootView, id);
                    if (chipTagTv != null) {
                        id = R.id.chipUnreadCountTv;
                        TextView chipUnreadCountTv = ViewBindings.findChildViewById(rootView, id);
                        if (chipUnreadCountTv != null) {
                            id = R.id.chipUnreadTv;
                            TextView chipUnreadTv = ViewBindings.findChildViewById(rootView, id);
                            if (chipUnreadTv != null) {
                                id = R.id.connectStatusTv;
                                TextView connectStatusTv = ViewBindings.findChildViewById(rootView, id);
                                if (connectStatusTv != null) {
                                    id = R.id.headerAvatarView;
                                    AvatarView headerAvatarView = ViewBindings.findChildViewById(rootView, id);
                                    if (headerAvatarView != null) {
                                        id = R.id.nicknameTv;
                                        TextView nicknameTv = ViewBindings.findChildViewById(rootView, id);
                                        if (nicknameTv != null) {
                                            id = R.id.pinnedHeaderLayout;
                                            LinearLayout pinnedHeaderLayout = ViewBindings.findChildViewById(rootView, id);
                                            if (pinnedHeaderLayout != null) {
                                                id = R.id.pinnedHeaderTv;
                                                TextView pinnedHeaderTv = ViewBindings.findChildViewById(rootView, id);
                                                if (pinnedHeaderTv != null) {
                                                    id = R.id.recyclerView;
                                                    RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                                                    if (recyclerView != null) {
                                                        id = R.id.refreshLayout;
                                                        SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
                                                        if (refreshLayout != null) {
                                                            id = R.id.rightIv;
                                                            AppCompatImageView rightIv = ViewBindings.findChildViewById(rootView, id);
                                                            if (rightIv != null) {
                                                                id = R.id.searchBarLayout;
                                                                LinearLayout searchBarLayout = ViewBindings.findChildViewById(rootView, id);
                                                                if (searchBarLayout != null) {
                                                                    id = R.id.travelFilterStatus;
                                                                    TextView travelFilterStatus = ViewBindings.findChildViewById(rootView, id);
                                                                    if (travelFilterStatus != null) {
                                                                        id = R.id.travelGroupsRow;
                                                                        TravelConversationGroupRow travelGroupsRow = ViewBindings.findChildViewById(rootView, id);
                                                                        if (travelGroupsRow != null) {
                                                                            id = R.id.travelGroupsScroll;
                                                                            HorizontalScrollView travelGroupsScroll = ViewBindings.findChildViewById(rootView, id);
                                                                            if (travelGroupsScroll != null) {
                                                                                id = R.id.travelProfileTarget;
                                                                                FrameLayout travelProfileTarget = ViewBindings.findChildViewById(rootView, id);
                                                                                if (travelProfileTarget != null) {
                                                                                    id = R.id.travelTopCardContainer;
                                                                                    FrameLayout travelTopCardContainer = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (travelTopCardContainer != null) {
                                                                                        // Reached only when all nineteen lookups succeeded.
                                                                                        // The argument order must match the constructor's
                                                                                        // parameter order, because many neighbouring
                                                                                        // parameters are TextView and a swap would still
                                                                                        // compile.
                                                                                        return new FragChatConversationLayoutBinding((LinearLayout) rootView,
                                                                                                chipAllTv, chipGroupTv, chipTagTv, chipUnreadCountTv, chipUnreadTv,
                                                                                                connectStatusTv, headerAvatarView, nicknameTv, pinnedHeaderLayout,
                                                                                                pinnedHeaderTv, recyclerView, refreshLayout, rightIv,
                                                                                                searchBarLayout, travelFilterStatus, travelGroupsRow,
                                                                                                travelGroupsScroll, travelProfileTarget, travelTopCardContainer);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Converts the int ID into its full package:type/entry resource name, so the message names
        // the view by its XML ID rather than a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws instead of returning null, which keeps the @NonNull return contract, so no caller
        // ever receives a partly bound instance.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
