/*
 * Exposes the child views of frag_contacts_layout through typed final fields, so callers use them
 * directly instead of searching the tree. Both inflate overloads create the tree and pass its root
 * to bind. bind resolves twenty-three IDs one after another in a fixed order and builds the
 * binding only if all of them are found. The first ID with no matching view stops the sequence and
 * raises a NullPointerException carrying that ID's resource name. The binding keeps no state
 * beyond the references it was built with.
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
import com.ixvafen.base.ui.views.sidebar.QuickSideBarTipsView;
import com.ixvafen.base.ui.views.sidebar.QuickSideBarView;
import com.ixvafen.kongbai.R;
import com.ixvafen.uikit.shell.TravelConversationGroupRow;
import com.ixvafen.uikit.shell.TravelRosterEmptyState;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * A ViewBinding for the contacts layout. Several field names, such as recyclerView, refreshLayout
 * and rightIv, are also used by the chat conversation binding. Each binding resolves them only
 * inside its own root, so the two sets of views never mix.
 */
public final class FragContactsLayoutBinding implements ViewBinding {
    /**
     * Kept private and returned only by getRoot. Its static type is LinearLayout because bind
     * casts the incoming root to that class before construction.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout contactsFeatLayout;
    @NonNull
    public final TextView contactsSubtitleTv;
    @NonNull
    public final QuickSideBarTipsView quickSideBarTipsView;
    @NonNull
    public final QuickSideBarView quickSideBarView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final AppCompatImageView rightIv;
    @NonNull
    public final LinearLayout searchIv;
    @NonNull
    public final TextView textView;
    @NonNull
    public final TextView travelConcernsTab;
    @NonNull
    public final FrameLayout travelFriendsContainer;
    @NonNull
    public final TravelRosterEmptyState travelFriendsEmpty;
    @NonNull
    public final TextView travelFriendsEmptyText;
    @NonNull
    public final TextView travelFriendsTab;
    @NonNull
    public final AvatarView travelProfileAvatar;
    @NonNull
    public final FrameLayout travelProfileButton;
    @NonNull
    public final FrameLayout travelRosterContainer;
    @NonNull
    public final AppCompatImageView travelRosterSearchIcon;
    @NonNull
    public final TravelConversationGroupRow travelRosterTabsRow;
    @NonNull
    public final HorizontalScrollView travelRosterTabsScroll;
    @NonNull
    public final TextView travelServicesBadge;
    @NonNull
    public final TextView travelSocialNotice;
    @NonNull
    public final TextView travelTeamsTab;

    /**
     * Private, so bind is the one path to an instance, and every reference stored here has already
     * been checked for null. The constructor does no validation and no lookups, only assignment.
     */
    private FragContactsLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contactsFeatLayout,
            @NonNull TextView contactsSubtitleTv, @NonNull QuickSideBarTipsView quickSideBarTipsView,
            @NonNull QuickSideBarView quickSideBarView, @NonNull RecyclerView recyclerView,
            @NonNull SmartRefreshLayout refreshLayout, @NonNull AppCompatImageView rightIv,
            @NonNull LinearLayout searchIv, @NonNull TextView textView, @NonNull TextView travelConcernsTab,
            @NonNull FrameLayout travelFriendsContainer, @NonNull TravelRosterEmptyState travelFriendsEmpty,
            @NonNull TextView travelFriendsEmptyText, @NonNull TextView travelFriendsTab,
            @NonNull AvatarView travelProfileAvatar, @NonNull FrameLayout travelProfileButton,
            @NonNull FrameLayout travelRosterContainer, @NonNull AppCompatImageView travelRosterSearchIcon,
            @NonNull TravelConversationGroupRow travelRosterTabsRow,
            @NonNull HorizontalScrollView travelRosterTabsScroll, @NonNull TextView travelServicesBadge,
            @NonNull TextView travelSocialNotice, @NonNull TextView travelTeamsTab) {
        this.rootView = rootView;
        this.contactsFeatLayout = contactsFeatLayout;
        this.contactsSubtitleTv = contactsSubtitleTv;
        this.quickSideBarTipsView = quickSideBarTipsView;
        this.quickSideBarView = quickSideBarView;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.rightIv = rightIv;
        this.searchIv = searchIv;
        this.textView = textView;
        this.travelConcernsTab = travelConcernsTab;
        this.travelFriendsContainer = travelFriendsContainer;
        this.travelFriendsEmpty = travelFriendsEmpty;
        this.travelFriendsEmptyText = travelFriendsEmptyText;
        this.travelFriendsTab = travelFriendsTab;
        this.travelProfileAvatar = travelProfileAvatar;
        this.travelProfileButton = travelProfileButton;
        this.travelRosterContainer = travelRosterContainer;
        this.travelRosterSearchIcon = travelRosterSearchIcon;
        this.travelRosterTabsRow = travelRosterTabsRow;
        this.travelRosterTabsScroll = travelRosterTabsScroll;
        this.travelServicesBadge = travelServicesBadge;
        this.travelSocialNotice = travelSocialNotice;
        this.travelTeamsTab = travelTeamsTab;
    }

    /**
     * Returns the stored root unchanged. This is the view a host places on screen, and every field
     * refers to one of its descendants.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment. The root therefore gets no layout parameters from
     * a container, and the caller is responsible for adding it to one.
     */
    @NonNull
    public static FragContactsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * This is the main factory. parent may be null only when attachToParent is false, since the
     * true branch calls parent.addView without a check.
     */
    @NonNull
    public static FragContactsLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The third argument is false even when attaching, so inflate returns the layout root
        // itself instead of parent. parent still supplies the layout parameters that the root's
        // width and height attributes are read into.
        final android.view.View root = inflater.inflate(R.layout.frag_contacts_layout, parent, false);
        // Attaching by hand after inflation keeps root as the value passed to bind. That value
        // must be the layout's own root for the LinearLayout cast and the ID search to work.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens only after any attach. If a view is missing, the exception is thrown
        // with the root already added to parent.
        return bind(root);
    }

    /**
     * Usable on a tree inflated by other code, as long as it has this layout's IDs and view types,
     * because bind never checks which layout produced the tree. A root that is not a LinearLayout
     * fails the cast in the return statement. A found view of the wrong class fails the implicit
     * cast inserted for the generic lookup. Both cases throw ClassCastException.
     */
    @NonNull
    public static FragContactsLayoutBinding bind(@NonNull android.view.View rootView) {
        // Holds the ID of the lookup in progress. Each failed null check skips the remaining
        // nested lookups and leaves the labelled block with id unchanged. The only return is in
        // the innermost branch, so after the block id is always the first ID that was not found.
        int id;
        missingId:
        {
            id = R.id.contactsFeatLayout;
            // findChildViewById looks through the descendants of rootView for this ID and gives
            // null if nothing matches. That null result drives the early exit.
            LinearLayout contactsFeatLayout = ViewBindings.findChildViewById(rootView, id);
            if (contactsFeatLayout != null) {
                id = R.id.contactsSubtitleTv;
                TextView contactsSubtitleTv = ViewBindings.findChildViewById(rootView, id);
                if (contactsSubtitleTv != null) {
                    id = R.id.quickSideBarTipsView;
                    QuickSideBarTipsView quickSideBarTipsView = ViewBindings.findChildViewById(rootView, id);
                    if (quickSideBarTipsView != null) {
                        id = R.id.quickSideBarView;
                        QuickSideBarView quickSideBarView = ViewBindings.findChildViewById(rootView, id);
                        if (quickSideBarView != null) {
                            id = R.id.recyclerView;
                            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                            if (recyclerView != null) {
                                id = R.id.refreshLayout;
                                SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
                                if (refreshLayout != null) {
                                    id = R.id.rightIv;
                                    AppCompatImageView rightIv = ViewBindings.findChildViewById(rootView, id);
                                    if (rightIv != null) {
                                        id = R.id.searchIv;
                                        // The view under R.id.searchIv must be a LinearLayout or a
                                        // subclass, because that is the type this lookup assigns
                                        // to.
                                        LinearLayout searchIv = ViewBindings.findChildViewById(rootView, id);
                                        if (searchIv != null) {
                                            id = R.id.textView;
                                            TextView textView = ViewBindings.findChildViewById(rootView, id);
                                            if (textView != null) {
                                                id = R.id.travelConcernsTab;
                                                TextView travelConcernsTab = ViewBindings.findChildViewById(rootView, id);
                                                if (travelConcernsTab != null) {
                                                    id = R.id.travelFriendsContainer;
                                                    FrameLayout travelFriendsContainer = ViewBindings.findChildViewById(rootView, id);
                                                    if (travelFriendsContainer != null) {
                                                        id = R.id.travelFriendsEmpty;
                                                        // Custom view types such as TravelRosterEmptyState
                                                        // and QuickSideBarView are checked the same way. A
                                                        // layout that declares a different class for the ID
                                                        // fails here with ClassCastException rather than
                                                        // with the missing-view error.
                                                        TravelRosterEmptyState travelFriendsEmpty = ViewBindings.findChildViewById(rootView, id);
                                                        if (travelFriendsEmpty != null) {
                                                            id = R.id.travelFriendsEmptyText;
                                                            TextView travelFriendsEmptyText = ViewBindings.findChildViewById(rootView, id);
                                                            if (travelFriendsEmptyText != null) {
                                                                id = R.id.travelFriendsTab;
                                                                TextView travelFriendsTab = ViewBindings.findChildViewById(rootView, id);
                                                                if (travelFriendsTab != null) {
                                                                    id = R.id.travelProfileAvatar;
                                                                    AvatarView travelProfileAvatar = ViewBindings.findChildViewById(rootView, id);
                                                                    if (travelProfileAvatar != null) {
                                                                        id = R.id.travelProfileButton;
                                                                        FrameLayout travelProfileButton = ViewBindings.findChildViewById(rootView, id);
                                                                        if (travelProfileButton != null) {
                                                                            id = R.id.travelRosterContainer;
                                                                            FrameLayout travelRosterContainer = ViewBindings.findChildViewById(rootView, id);
                                                                            if (travelRosterContainer != null) {
                                                                                id = R.id.travelRosterSearchIcon;
                                                                                AppCompatImageView travelRosterSearchIcon = ViewBindings.findChildViewById(rootView, id);
                                                                                if (travelRosterSearchIcon != null) {
                                                                                    id = R.id.travelRosterTabsRow;
                                                                                    // Worked case: the eighteen lookups up to
                                                                                    // travelRosterSearchIcon succeed and this one
                                                                                    // returns null. id then stays
                                                                                    // R.id.travelRosterTabsRow, the four remaining
                                                                                    // lookups never run, and the message names
                                                                                    // travelRosterTabsRow.
                                                                                    TravelConversationGroupRow travelRosterTabsRow = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (travelRosterTabsRow != null) {
                                                                                        id = R.id.travelRosterTabsScroll;
                                                                                        HorizontalScrollView travelRosterTabsScroll = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (travelRosterTabsScroll != null) {
                                                                                            id = R.id.travelServicesBadge;
                                                                                            TextView travelServicesBadge = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (travelServicesBadge != null) {
                                                                                                id = R.id.travelSocialNotice;
                                                                                                TextView travelSocialNotice = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (travelSocialNotice != null) {
                                                                                                    id = R.id.travelTeamsTab;
                                                                                                    TextView travelTeamsTab = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (travelTeamsTab != null) {
                                                                                                        // Reached only after all twenty-three lookups
                                                                                                        // returned non-null. The argument order must match
                                                                                                        // the constructor's parameter order, since many
                                                                                                        // neighbouring parameters share the TextView type
                                                                                                        // and a swap would still compile while binding the
                                                                                                        // wrong views.
                                                                                                        return new FragContactsLayoutBinding((LinearLayout) rootView,
                                                                                                                contactsFeatLayout, contactsSubtitleTv,
                                                                                                                quickSideBarTipsView, quickSideBarView, recyclerView,
                                                                                                                refreshLayout, rightIv, searchIv, textView,
                                                                                                                travelConcernsTab, travelFriendsContainer,
                                                                                                                travelFriendsEmpty, travelFriendsEmptyText,
                                                                                                                travelFriendsTab, travelProfileAvatar,
                                                                                                                travelProfileButton, travelRosterContainer,
                                                                                                                travelRosterSearchIcon, travelRosterTabsRow,
                                                                                                                travelRosterTabsScroll, travelServicesBadge,
                                                                                                                travelSocialNotice, travelTeamsTab);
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
                    }
                }
            }
        }
        // getResourceName converts the int ID into its package:type/entry form, so the message
        // names the view by its XML ID rather than by a number.
        String missingId = rootView.getResources().getResourceName(id);
        // Signals the failure with NullPointerException instead of returning null, which keeps the
        // @NonNull return contract. A caller binding a tree of uncertain origin sees the failure
        // only as this exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
