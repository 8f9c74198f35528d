/*
 * Binds EmojiEntry items to item_emoji_layout cells, each showing at 30dp the drawable that the
 * shared EmojiManager returns for the entry's text.
 */
package com.ixvafen.base.emoji;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvafen.base.ui.components.FilterImageView;
import com.ixvafen.base.utils.AndroidUtilities;

import java.util.List;

public class EmojiAdapter extends BaseQuickAdapter<EmojiEntry, BaseViewHolder> {
   private final int width;

   public EmojiAdapter(@Nullable List<EmojiEntry> data, int width) {
      super(R.layout.item_emoji_layout, data);
      this.width = width;
   }

   @Override
   public void convert(@NonNull BaseViewHolder holder, EmojiEntry item) {
      FilterImageView imageView = (FilterImageView) holder.getView(R.id.emojiIv);
      imageView.setStrokeWidth(0.0F);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AndroidUtilities.dp(30.0F), AndroidUtilities.dp(30.0F));
      // Margins scale with the constructor's width, so 700 gives 50 on each side. Integer division
      // means widths under 14 give no margin.
      params.setMargins(this.width / 14, this.width / 14, this.width / 14, this.width / 14);
      imageView.setLayoutParams(params);
      imageView.setImageDrawable(EmojiManager.getInstance().getDrawable(this.getContext(), item.getText()));
      // The emoji text becomes the content description, so accessibility services can announce the
      // cell.
      holder.itemView.setContentDescription(item.getText());
   }
}
