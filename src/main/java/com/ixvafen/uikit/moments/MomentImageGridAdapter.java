/*
 * Shows a moment's images as grid cells and opens a full-screen image viewer when a cell is
 * tapped. Unless isLocal is set, each entry passes through getShowUrl before it is loaded or
 * shown. onBindViewHolder records each bound ImageView under its position in imageViewList. The
 * viewer receives that list together with every display URL and the index of the tapped cell, so
 * the indexes of all three must line up.
 */
package com.ixvafen.uikit.moments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.ixvafen.base.config.KbxxApiConfig;
import com.ixvafen.base.image.GlideUtils;
import com.ixvafen.base.utils.AndroidUtilities;
import com.ixvafen.base.utils.KbxxDialogUtils;
import com.ixvafen.kongbai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈图片宫格适配器
 */
public class MomentImageGridAdapter extends RecyclerView.Adapter<MomentImageGridAdapter.VH> {

    private final List<String> urls;
    /**
     * Indexed by adapter position. Positions not yet bound hold null.
     */
    private final List<ImageView> imageViewList = new ArrayList<>();
    private final boolean isLocal;

    public MomentImageGridAdapter(List<String> urls, boolean isLocal) {
        this.urls = urls;
        this.isLocal = isLocal;
    }

    @Override
    public int getItemCount() {
        // A null URL list gives an empty grid instead of an error.
        return urls != null ? urls.size() : 0;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_moment_image_grid, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.imageIv.setShapeAppearanceModel(ShapeAppearanceModel.builder()
                .setAllCorners(0, AndroidUtilities.dp(8))
                .build());

        String url = urls.get(position);
        if (!isLocal) {
            url = KbxxApiConfig.getShowUrl(url);
        }

        ViewGroup.LayoutParams lp = holder.imageIv.getLayoutParams();
        // A lone image gets a 200dp cell. With two or more images, every cell is 96dp tall.
        if (urls.size() == 1) {
            lp.height = AndroidUtilities.dp(200);
        } else {
            lp.height = AndroidUtilities.dp(96);
        }
        holder.imageIv.setLayoutParams(lp);

        GlideUtils.getInstance().showImg(holder.imageIv.getContext(), url, holder.imageIv);

        // Pads with nulls up to the bound position: a first bind at position 2 on an empty list
        // adds three nulls, then sets index 2.
        while (imageViewList.size() <= position) {
            imageViewList.add(null);
        }
        imageViewList.set(position, holder.imageIv);

        // The position is captured at bind time for the click handler.
        final int pos = position;
        holder.itemView.setOnClickListener(v ->
                showImageViewer(v.getContext(), holder.imageIv, pos));
    }

    private void showImageViewer(Context ctx, ImageView startImageView, int position) {
        // Builds the display URLs in grid order so each index matches the ImageView at the same
        // position.
        List<Object> all = new ArrayList<>();
        for (String url : urls) {
            all.add(isLocal ? url : KbxxApiConfig.getShowUrl(url));
        }
        KbxxDialogUtils.getInstance().showImagePopup(ctx, all, imageViewList,
                startImageView, position, new ArrayList<>(), null, null);
    }

    public static class VH extends RecyclerView.ViewHolder {
        ShapeableImageView imageIv;

        public VH(@NonNull View itemView) {
            super(itemView);
            imageIv = itemView.findViewById(R.id.imageIv);
        }
    }
}
