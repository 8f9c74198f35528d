/*
 * Binds chat toolbar entries into equal-width cells. Each cell takes an equal share of the
 * RecyclerView width, its icon is tinted and enabled from isDisable, and its label and
 * accessibility description are picked from the entry's sid. The width is still 0 during the first
 * bind, so onAttachedToRecyclerView waits for the first layout and then rebinds everything once.
 */
package chatlist;

import android.content.res.ColorStateList;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvafen.base.endpoint.entity.ChatToolBarMenu;
import com.ixvafen.base.ui.Theme;
import com.ixvafen.kongbai.R;

public class ChatToolBarAdapter extends BaseQuickAdapter<ChatToolBarMenu, BaseViewHolder> {

    public ChatToolBarAdapter() {
        super(R.layout.im_item_chat_tool_bar);
    }

    @Override
    public void convert(BaseViewHolder holder, ChatToolBarMenu item) {
        bindToolBarItem(holder, item);
    }

    /**
     * 绑定子项
     */
    public void bindToolBarItem(BaseViewHolder holder, ChatToolBarMenu item) {

        RecyclerView parent = getRecyclerView();
        // Width is assigned only after the parent has been measured. For example, 1080 px and 6
        // entries give 180 px each. Integer division drops any remainder: 7 entries get 154 px
        // each, leaving 2 px unassigned.
        if (parent !=null && parent.getWidth() > 0) {
            if (getData().size() > 0) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                params.width = parent.getWidth() / getData().size();
                holder.itemView.requestLayout();
            }
        }

        ImageView imageView = holder.getView(R.id.imageView);
        Theme.setPressedBackground(imageView);
        // Disabled entries get the hint color and are not enabled; the others use the primary
        // color.
        imageView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), item.isDisable?R.color.tx_text_hint:R.color.tx_primary)));
        imageView.setEnabled(!item.isDisable);
        imageView.setSelected(item.isSelected);
        // A null sid is treated as empty, which reaches the default label.
        String id = "";
        if (item.sid!=null) {
            id = item.sid;
        }
        int descrip;
        // The emoji and sticker ids share one label, and any unknown id falls back to the generic
        // tool label.
        switch (id) {
            case "emojiToolBar":
            case "chat_toolbar_sticker":
                descrip = R.string.tx_chat_emoji;
                break;
            case "im_chat_toolbar_album":
                descrip = R.string.tx_chat_album;
                break;
            case "im_chat_toolbar_voice":
                descrip = R.string.tx_chat_voice;
                break;
            case "im_chat_toolbar_remind":
                descrip = R.string.tx_chat_mention;
                break;
            case "im_chat_toolbar_more":
                descrip = R.string.tx_chat_more;
                break;
            case "im_chat_toolbar_camera":
                descrip = R.string.tx_chat_camera;
                break;
            default:
                descrip = R.string.tx_chat_tool;
                break;
        }
        imageView.setContentDescription(getContext().getString(descrip));
        // The same string resource serves as both the visible label and the content description.
        holder.setText(R.id.nameTv, descrip);
        if (item.isSelected) {
            //选中
            if (item.toolBarImageSelectedRecourseID>0) {
                imageView.setImageResource(item.toolBarImageSelectedRecourseID);
            } else {
                //没有选中状态，直接设置normal
                imageView.setImageResource(item.toolBarImageRecourseID);
            }
        } else {
            imageView.setImageResource(item.toolBarImageRecourseID);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Runs once after the first global layout, when the RecyclerView width is known, so a full
        // rebind applies the cell widths that earlier binds skipped.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 移除监听器避免重复调用
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // 确保适配器有数据时才通知刷新
                if (!getData().isEmpty()) {
                    notifyDataSetChanged();
                }
            }
        });
    }
}
