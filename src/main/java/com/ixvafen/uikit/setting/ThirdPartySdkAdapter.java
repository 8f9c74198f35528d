/*
 * Feeds a RecyclerView with third-party component entries, one inflated row per entry.
 * onCreateViewHolder inflates the row layout, and the holder looks up its five text views once.
 * onBindViewHolder then fills those views from the entry at that position. The privacy row has
 * three cases, chosen by privacyPolicyUrl: an empty or null value hides it, a value starting with
 * http becomes an underlined link that opens elsewhere, and any other value shows as plain text
 * that can't be clicked. The list is kept by reference, not copied.
 */
package com.ixvafen.uikit.setting;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvafen.kongbai.R;

import java.util.List;

public class ThirdPartySdkAdapter extends RecyclerView.Adapter<ThirdPartySdkAdapter.SdkViewHolder> {

    /**
     * A null list gives an item count of zero, so no row is ever bound from it.
     */
    private final List<ThirdPartySdkListActivity.ThirdPartySdkInfo> items;

    public ThirdPartySdkAdapter(List<ThirdPartySdkListActivity.ThirdPartySdkInfo> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public SdkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The false argument leaves attaching the row to RecyclerView, while the parent still
        // supplies the layout params.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_third_party_sdk, parent, false);
        return new SdkViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SdkViewHolder holder, int position) {
        ThirdPartySdkListActivity.ThirdPartySdkInfo item = items.get(position);
        holder.nameView.setText(item.name);
        // Each detail line is prefixed with a fixed label for the partner, the purpose and the
        // personal information collected, placed before the entry's own value.
        holder.developerView.setText("合作方：" + item.developer);
        holder.purposeView.setText("合作目的：" + item.purpose);
        holder.dataView.setText("收集个人信息：" + item.collectedData);
        // Null and empty both count as empty here. Each branch sets every privacy-view property it
        // relies on, because a recycled holder keeps whatever state the previous row gave it.
        if (!TextUtils.isEmpty(item.privacyPolicyUrl)) {
            // http 开头的链接可点击打开，其余内容仅作文本展示
            holder.privacyView.setVisibility(View.VISIBLE);
            // The http prefix also matches https links, so the eight link entries in the
            // activity's list all take this branch.
            if (item.privacyPolicyUrl.startsWith("http")) {
                holder.privacyView.setText(R.string.view_privacy_policy);
                holder.privacyView.setPaintFlags(holder.privacyView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                // Setting a listener also makes the view clickable again, undoing the
                // setClickable(false) that a recycled holder may carry over from the plain-text
                // branch.
                holder.privacyView.setOnClickListener(v -> {
                    // If no app can handle the URI, startActivity throws; the exception is
                    // swallowed, so the tap simply does nothing.
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(item.privacyPolicyUrl));
                        v.getContext().startActivity(i);
                    } catch (Exception ignored) {}
                });
            } else {
                // 非 http 内容直接展示文本并去除下划线样式
                holder.privacyView.setText(item.privacyPolicyUrl);
                // Clearing only the underline bit keeps the view's other paint flags and undoes
                // styling left over from an earlier link row.
                holder.privacyView.setPaintFlags(holder.privacyView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                holder.privacyView.setClickable(false);
                holder.privacyView.setOnClickListener(null);
            }
        } else {
            // A hidden row keeps any old listener, but a view that is GONE can't be tapped.
            holder.privacyView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Holds direct references to the five row text views, so binding a row needs no further view
     * lookups.
     */
    public static class SdkViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView developerView;
        public TextView purposeView;
        public TextView dataView;
        public TextView privacyView;

        public SdkViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.sdkNameTv);
            developerView = itemView.findViewById(R.id.sdkDeveloperTv);
            purposeView = itemView.findViewById(R.id.sdkPurposeTv);
            dataView = itemView.findViewById(R.id.sdkDataTv);
            privacyView = itemView.findViewById(R.id.sdkPrivacyTv);
        }
    }
}
