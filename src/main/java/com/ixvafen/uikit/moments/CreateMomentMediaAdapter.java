/*
 * Adapter for the compose screen's media grid. It shows one tile per URI in the list it shares
 * with the activity, plus a trailing add tile while fewer than 9 are present. Both kinds of tile
 * use one layout and are told apart by view type. Removing a tile edits the shared list in place,
 * and tapping the add tile runs the supplied callback.
 */
package com.ixvafen.uikit.moments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.ixvafen.base.image.GlideUtils;
import com.ixvafen.base.utils.AndroidUtilities;
import com.ixvafen.kongbai.R;

import java.util.List;

public class CreateMomentMediaAdapter extends RecyclerView.Adapter<CreateMomentMediaAdapter.VH> {

    private static final int TYPE_MEDIA = 1;
    private static final int TYPE_ADD = 0;

    public static class VH extends RecyclerView.ViewHolder {
        ShapeableImageView mediaIv;
        View removeBtn;
        View addBtn;

        public VH(@NonNull View itemView) {
            super(itemView);
            mediaIv = itemView.findViewById(R.id.mediaIv);
            removeBtn = itemView.findViewById(R.id.removeBtn);
            addBtn = itemView.findViewById(R.id.addBtn);
        }
    }

    private final List<String> paths;
    private final Runnable onAddClick;

    public CreateMomentMediaAdapter(List<String> paths, Runnable onAddClick) {
        this.paths = paths;
        this.onAddClick = onAddClick;
    }

    @Override
    public int getItemCount() {
        // For example, 3 paths give 4 items, the last being the add tile, while 9 paths give
        // exactly 9 with no add tile.
        return paths.size() < 9 ? paths.size() + 1 : paths.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Given the item count, at most one position, the last, is past the paths and so becomes
        // the add tile.
        return position < paths.size() ? TYPE_MEDIA : TYPE_ADD;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The same layout serves both types. What a tile shows is decided entirely in
        // onBindViewHolder.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_moment_media_pick, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Each branch sets all three visibilities, because a holder can be recycled between the
        // add type and the media type.
        if (getItemViewType(position) == TYPE_ADD) {
            holder.mediaIv.setVisibility(View.GONE);
            holder.removeBtn.setVisibility(View.GONE);
            holder.addBtn.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(v -> {
                if (onAddClick != null) onAddClick.run();
            });
        } else {
            holder.addBtn.setVisibility(View.GONE);
            holder.mediaIv.setVisibility(View.VISIBLE);
            holder.removeBtn.setVisibility(View.VISIBLE);

            // This applies 8 dp rounded corners to the thumbnail.
            holder.mediaIv.setShapeAppearanceModel(
                    ShapeAppearanceModel.builder().setAllCorners(0, AndroidUtilities.dp(8.0f)).build());

            String uri = paths.get(position);
            GlideUtils.getInstance().showImg(holder.mediaIv.getContext(), uri, holder.mediaIv);

            holder.removeBtn.setOnClickListener(v -> {
                // The position is read at click time. The bounds check skips a NO_POSITION (-1) or
                // stale index.
                int pos = holder.getAdapterPosition();
                if (pos >= 0 && pos < paths.size()) {
                    paths.remove(pos);
                    // A full refresh is used because going from 9 items to 8 brings the add tile
                    // back.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
