/*
 * Renders image messages (item type 2). It widens and aligns the row through
 * KbxxTextProvider.fillRow, sizes the ImageView to the image's aspect ratio inside a square box,
 * and loads the picture with GlideUtils. A local file is preferred when its path is set and the
 * file exists; otherwise the uploaded url goes through KbxxApiConfig.getShowUrl.
 */
package com.ixvafen.uikit.chat.provider;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvafen.base.config.KbxxApiConfig;
import com.ixvafen.base.image.GlideUtils;
import com.ixvafen.base.msgitem.KbxxChatBaseProvider;
import com.ixvafen.base.msgitem.KbxxChatIteMsgFromType;
import com.ixvafen.base.msgitem.KbxxUIChatMsgItemEntity;
import com.ixvafen.base.utils.AndroidUtilities;
import com.ixvafen.imapi.msgmodel.KbxxImageContent;
import com.ixvafen.kongbai.R;

import java.io.File;

/**
 * 图片消息（类型 2）：本地文件还在时显示本地文件，否则显示上传后的地址。
 */
public class KbxxImageProvider extends KbxxChatBaseProvider {

    @Override
    public View getChatViewItem(ViewGroup parentView, KbxxChatIteMsgFromType from) {
        return LayoutInflater.from(getContext()).inflate(R.layout.chat_item_img, parentView, false);
    }

    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public void setData(int adapterPosition, View parentView, KbxxUIChatMsgItemEntity item, KbxxChatIteMsgFromType from) {
        LinearLayout contentLayout = parentView.findViewById(R.id.contentLayout);
        // Alignment runs before the content check, so the row is aligned even when the content is
        // not an image.
        KbxxTextProvider.fillRow(contentLayout, from == KbxxChatIteMsgFromType.SEND);
        ImageView imageView = parentView.findViewById(R.id.imageView);
        // Non-image content keeps the layout's default size and loads nothing.
        if (!(item.imMsg.baseContentMsgModel instanceof KbxxImageContent)) return;
        KbxxImageContent content = (KbxxImageContent) item.imMsg.baseContentMsgModel;
        // 按原图宽高比缩到 160dp 的框内
        int box = AndroidUtilities.dp(160f);
        int width = box, height = box;
        // An unknown width or height (zero or less) keeps the full square box.
        if (content.width > 0 && content.height > 0) {
            // The long side fills the box and the short side scales, with a floor of 40dp. For
            // example, 800×400 gives a height of 80dp, while 1000×100 would give 16dp and is
            // raised to 40dp.
            if (content.width >= content.height) height = Math.max(box * content.height / content.width, AndroidUtilities.dp(40f));
            else width = Math.max(box * content.width / content.height, AndroidUtilities.dp(40f));
        }
        imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        // CENTER_CROP fills the computed box, cropping any leftover from integer rounding.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String source = !TextUtils.isEmpty(content.localPath) && new File(content.localPath).exists()
                ? content.localPath : KbxxApiConfig.getShowUrl(content.url);
        GlideUtils.getInstance().showImg(getContext(), source, imageView);
        // Long press is attached to the image itself, not the row.
        addLongClick(imageView, item);
    }
}
