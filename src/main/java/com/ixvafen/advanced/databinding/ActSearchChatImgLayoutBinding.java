/*
 * Gives typed access to the views of a chat image search screen: a no-data text view, a list, a
 * pull-to-refresh container and a loading indicator, under a LinearLayout root. Both inflate
 * overloads end in bind, which resolves the four children once by id. The fields are final, so the
 * references stay fixed for the life of the binding.
 */
package com.ixvafen.advanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.advanced.R;
import com.ixvafen.base.ui.components.CommonLoadingView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActSearchChatImgLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nodataTv;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final CommonLoadingView spinKit;

  private ActSearchChatImgLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView nodataTv,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull CommonLoadingView spinKit) {
    this.rootView = rootView;
    this.nodataTv = nodataTv;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.spinKit = spinKit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActSearchChatImgLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActSearchChatImgLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always receives false and addView is called afterwards. So the root is laid out
    // with the parent's layout parameters but added at most once.
    View root = inflater.inflate(R.layout.act_search_chat_img_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActSearchChatImgLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.nodataTv;
      // findChildViewById searches beneath the root's children, so the root view itself never
      // satisfies this lookup. Each id must belong to a descendant.
      TextView nodataTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nodataTv == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.spin_kit;
      CommonLoadingView spinKit = (CommonLoadingView) ViewBindings.findChildViewById(rootView, id);
      if (spinKit == null) {
        break missingId;
      }

      return new ActSearchChatImgLayoutBinding((LinearLayout) rootView, nodataTv, recyclerView,
          refreshLayout, spinKit);
    }
    // This line is reached only through a break, so id is the lookup that failed. getResourceName
    // turns it into the full resource name for the message; for example, a missing refresh
    // container is reported by its refreshLayout name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
