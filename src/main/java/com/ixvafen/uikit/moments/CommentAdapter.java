/*
 * Renders each MomentComment as a single line of colored text, the commenter's name followed by ":
 * " and the comment body, with a delete button next to it. The button appears only when the
 * signed-in user owns the moment or wrote that comment. A click hands the comment and its current
 * adapter position to the listener set through setOnCommentDeleteListener. The signed-in uid is
 * read once, when the adapter is constructed.
 */
package com.ixvafen.uikit.moments;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.kongbai.R;

import org.jetbrains.annotations.NotNull;

public class CommentAdapter extends BaseQuickAdapter<MomentComment, BaseViewHolder> {

    public interface OnCommentDeleteListener {
        void onDelete(MomentComment comment, int position);
    }

    /**
     * This may stay null. It is checked at click time, so it can be set after rows are bound.
     */
    private OnCommentDeleteListener deleteListener;
    private final String momentOwnerId;  // 动态作者uid
    private final String myUid;

    public void setOnCommentDeleteListener(OnCommentDeleteListener listener) {
        this.deleteListener = listener;
    }

    public CommentAdapter(String momentOwnerId) {
        super(R.layout.item_moment_comment);
        this.momentOwnerId = momentOwnerId;
        // This is captured once. If it is null, the delete button is hidden on every row.
        this.myUid = KbxxConfig.getInstance().getUid();
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, MomentComment item) {
        TextView commentTv = holder.getView(R.id.commentTv);
        View deleteBtn = holder.getView(R.id.deleteBtn);

        // 构建带颜色的评论文本：昵称在前用主色，内容用正文文字色
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The builder starts empty, so the name span starts at 0. For name "Ann" and content "hi",
        // the text is "Ann: hi", the name span covers 0–3 and the content span covers 5–7. The ":
        // " between them has no span and keeps the TextView's default color.
        int nameStart = ssb.length();
        ssb.append(item.name);
        ssb.setSpan(new ForegroundColorSpan(
                ContextCompat.getColor(commentTv.getContext(), R.color.tx_primary)),
                nameStart, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.append(": ");

        int contentStart = ssb.length();
        ssb.append(item.content);
        ssb.setSpan(new ForegroundColorSpan(
                ContextCompat.getColor(commentTv.getContext(), R.color.tx_text_primary)),
                contentStart, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        commentTv.setText(ssb);

        // 删除按钮：动态作者 或 评论作者本人 可见
        boolean isOwner = myUid != null && myUid.equals(momentOwnerId);
        boolean isAuthor = myUid != null && myUid.equals(item.uid);
        if (isOwner || isAuthor) {
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener(v -> {
                if (deleteListener != null) {
                    // The position is read at click time rather than captured at bind, so it
                    // follows rows that have moved since binding. It can be
                    // RecyclerView.NO_POSITION (-1) while the row is being removed.
                    deleteListener.onDelete(item, holder.getAdapterPosition());
                }
            });
        } else {
            // Recycled holders may come from a row that showed the button, so visibility must be
            // reset on every bind.
            deleteBtn.setVisibility(View.GONE);
        }
    }
}
