/*
 * Turns the inflated im_title_bar_layout tree into one object with a typed field for each of
 * thirteen named child views under a LinearLayout root. The inflate overloads create the tree and
 * optionally attach it to a parent, then hand it to bind. bind finds the children by id in a fixed
 * order and stops at the first one absent. The private constructor only stores what bind found, so
 * every field of an instance points into the same inflated tree and none is null.
 */
package com.ixvafen.base.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.ixvafen.base.ui.R;
import com.ixvafen.base.ui.components.RadialProgressView;

public final class ImTitleBarLayoutBinding implements ViewBinding {
    /**
     * The inflated root itself. getRoot returns it, and all the public fields refer to views
     * inside it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView backIv;

    @NonNull
    public final View statusBarView;

    @NonNull
    public final TextView subtitleTv;

    @NonNull
    public final RelativeLayout titleBarLayout;

    @NonNull
    public final View titleBottomLinView;

    @NonNull
    public final TextView titleCenterTv;

    @NonNull
    public final LinearLayout titleEndView;

    @NonNull
    public final Button titleRightBtn;

    @NonNull
    public final AppCompatImageView titleRightIv;

    @NonNull
    public final AppCompatImageView titleRightIvLeft;

    @NonNull
    public final LinearLayout titleRightLayout;

    @NonNull
    public final RadialProgressView titleRightLoadingIv;

    @NonNull
    public final TextView titleRightTv;

    /**
     * Private, so instances come only from bind, which passes a view it has found for every
     * argument.
     */
    private ImTitleBarLayoutBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView backIv,
            @NonNull View statusBarView, @NonNull TextView subtitleTv, @NonNull RelativeLayout titleBarLayout,
            @NonNull View titleBottomLinView, @NonNull TextView titleCenterTv, @NonNull LinearLayout titleEndView,
            @NonNull Button titleRightBtn, @NonNull AppCompatImageView titleRightIv,
            @NonNull AppCompatImageView titleRightIvLeft, @NonNull LinearLayout titleRightLayout,
            @NonNull RadialProgressView titleRightLoadingIv, @NonNull TextView titleRightTv) {
        this.rootView = rootView;
        this.backIv = backIv;
        this.statusBarView = statusBarView;
        this.subtitleTv = subtitleTv;
        this.titleBarLayout = titleBarLayout;
        this.titleBottomLinView = titleBottomLinView;
        this.titleCenterTv = titleCenterTv;
        this.titleEndView = titleEndView;
        this.titleRightBtn = titleRightBtn;
        this.titleRightIv = titleRightIv;
        this.titleRightIvLeft = titleRightIvLeft;
        this.titleRightLayout = titleRightLayout;
        this.titleRightLoadingIv = titleRightLoadingIv;
        this.titleRightTv = titleRightTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImTitleBarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses a null parent, so the root gets no layout params from any parent and is left
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImTitleBarLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attach is forced to false even when attachToParent is true. The parent still lets the
        // inflater make matching layout params, and the view is added by hand only on request,
        // which then needs a non-null parent.
        View root = inflater.inflate(R.layout.im_title_bar_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImTitleBarLayoutBinding bind(@NonNull View rootView) {
        // On the first missing child, id holds its resource id for the error message.
        int id;
        // Each lookup sets id before searching and breaks out of the block on null. The lines
        // after the block therefore run only on failure, with id naming the first child not found.
        // On success the block returns from inside. Example: backIv and statusBarView are found
        // but subtitleTv is not, so id is R.id.subtitleTv and the ten later lookups never run.
        missingId: {
            id = R.id.backIv;
            // A view found under this id but of an incompatible type throws ClassCastException
            // here instead of reaching the missing-id message.
            AppCompatImageView backIv = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (backIv == null) {
                break missingId;
            }

            id = R.id.statusBarView;
            // Kept as a plain View, so any view type with this id is accepted without a cast.
            View statusBarView = ViewBindings.findChildViewById(rootView, id);
            if (statusBarView == null) {
                break missingId;
            }

            id = R.id.subtitleTv;
            TextView subtitleTv = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleTv == null) {
                break missingId;
            }

            id = R.id.titleBarLayout;
            RelativeLayout titleBarLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (titleBarLayout == null) {
                break missingId;
            }

            id = R.id.titleBottomLinView;
            View titleBottomLinView = ViewBindings.findChildViewById(rootView, id);
            if (titleBottomLinView == null) {
                break missingId;
            }

            id = R.id.titleCenterTv;
            TextView titleCenterTv = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleCenterTv == null) {
                break missingId;
            }

            id = R.id.titleEndView;
            LinearLayout titleEndView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (titleEndView == null) {
                break missingId;
            }

            id = R.id.titleRightBtn;
            Button titleRightBtn = (Button) ViewBindings.findChildViewById(rootView, id);
            if (titleRightBtn == null) {
                break missingId;
            }

            id = R.id.titleRightIv;
            AppCompatImageView titleRightIv = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (titleRightIv == null) {
                break missingId;
            }

            id = R.id.titleRightIvLeft;
            AppCompatImageView titleRightIvLeft = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (titleRightIvLeft == null) {
                break missingId;
            }

            id = R.id.titleRightLayout;
            LinearLayout titleRightLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (titleRightLayout == null) {
                break missingId;
            }

            id = R.id.titleRightLoadingIv;
            RadialProgressView titleRightLoadingIv = (RadialProgressView) ViewBindings.findChildViewById(rootView, id);
            if (titleRightLoadingIv == null) {
                break missingId;
            }

            id = R.id.titleRightTv;
            TextView titleRightTv = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleRightTv == null) {
                break missingId;
            }

            // The root is cast only after all thirteen lookups succeed, so a non-LinearLayout root
            // fails with ClassCastException at this point.
            return new ImTitleBarLayoutBinding((LinearLayout) rootView, backIv, statusBarView, subtitleTv,
                    titleBarLayout, titleBottomLinView, titleCenterTv, titleEndView, titleRightBtn, titleRightIv,
                    titleRightIvLeft, titleRightLayout, titleRightLoadingIv, titleRightTv);
        }
        // getResourceName turns the numeric id into its package:type/entry name, so the message
        // names the missing view readably.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here means a layout that lacks any required child never yields a partly filled
        // binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
