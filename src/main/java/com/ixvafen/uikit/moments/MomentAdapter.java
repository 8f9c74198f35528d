/*
 * Binds each moment into one feed row: avatar, name and time, text, image grid, a delete button
 * shown only to the author, the like and comment area, and a "more" button that opens a
 * like/comment popup. convert runs the bind helpers in a fixed order, and each helper sets
 * visibility on both branches because rows are recycled. Every action goes through a MomentsModel
 * callback, where code 200 counts as success. On success the adapter changes the shared
 * MomentEntity in place and calls notifyItemChanged, so convert rebuilds the row from the updated
 * entity. A deleted moment is removed from getData() instead.
 */
package com.ixvafen.uikit.moments;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.ixvafen.base.config.KbxxApiConfig;
import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.image.GlideUtils;
import com.ixvafen.base.utils.AndroidUtilities;
import com.ixvafen.base.utils.KbxxTimeUtils;
import com.ixvafen.kongbai.R;
import com.ixvafen.uikit.moments.service.MomentsModel;

import org.jetbrains.annotations.NotNull;

/**
 * 朋友圈列表适配器
 */
public class MomentAdapter extends BaseQuickAdapter<MomentEntity, BaseViewHolder> {

    private MomentsFragment momentsFragment;

    public void setMomentsFragment(MomentsFragment f) {
        this.momentsFragment = f;
    }
    private OnMomentDeleteListener momentDeleteListener;

    public void setOnMomentDeleteListener(OnMomentDeleteListener listener) {
        this.momentDeleteListener = listener;
    }

    /**
     * Callback contract that receives the moment and its row position.
     */
    public interface OnMomentDeleteListener {
        void onDelete(MomentEntity moment, int position);
    }

    /**
     * Passes the row layout so BaseQuickAdapter inflates it for every item.
     */
    public MomentAdapter() {
        super(R.layout.item_moment_layout);
    }


    /**
     * Called for every bind and for every rebind triggered by notifyItemChanged. Each helper fully
     * resets its own views, so a recycled holder keeps nothing from the moment it showed before.
     */
    @Override
    public void convert(@NotNull BaseViewHolder holder, MomentEntity moment) {
        bindAvatar(holder, moment);
        bindHeader(holder, moment);
        bindContent(holder, moment);
        bindImages(holder, moment);
        bindDeleteButton(holder, moment);
        bindInteractArea(holder, moment);
        bindMoreButton(holder, moment);
    }

    // -------------------------------------------------------------------------
    // 头像
    // -------------------------------------------------------------------------

    private void bindAvatar(BaseViewHolder holder, MomentEntity moment) {
        ShapeableImageView avatarIv = holder.getView(R.id.avatarIv);
        // Applies a rounded 4dp corner on every bind, because the holder may be reused.
        avatarIv.setShapeAppearanceModel(ShapeAppearanceModel.builder()
                .setAllCorners(0, AndroidUtilities.dp(4))
                .build());
        if (!TextUtils.isEmpty(moment.avatar)) {
            com.ixvafen.base.image.GlideUtils.getInstance()
                    .showImg(getContext(), KbxxApiConfig.getShowUrl(moment.avatar), avatarIv);
        } else {
            // Cancels any pending Glide load into this reused view, so a late request for the
            // previous row cannot fill it. The view then shows a plain primary-colour square.
            com.bumptech.glide.Glide.with(getContext()).clear(avatarIv);
            avatarIv.setImageDrawable(null);
            avatarIv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        }
    }

    // -------------------------------------------------------------------------
    // 昵称 + 时间
    // -------------------------------------------------------------------------

    private void bindHeader(BaseViewHolder holder, MomentEntity moment) {
        holder.setText(R.id.nameTv, moment.name);
        // createTime is stored in seconds and the formatter takes milliseconds, so 1,700,000,000
        // becomes 1,700,000,000,000.
        String timeStr = KbxxTimeUtils.getInstance().getTimeString(moment.createTime * 1000L);
        holder.setText(R.id.timeTv, timeStr);
    }

    // -------------------------------------------------------------------------
    // 文字内容
    // -------------------------------------------------------------------------

    private void bindContent(BaseViewHolder holder, MomentEntity moment) {
        // A null or empty string hides the text view instead of showing a blank line.
        if (!TextUtils.isEmpty(moment.content)) {
            holder.setVisible(R.id.contentTv, true);
            holder.setText(R.id.contentTv, moment.content);
        } else {
            holder.setVisible(R.id.contentTv, false);
        }
    }

    // -------------------------------------------------------------------------
    // 图片宫格
    // -------------------------------------------------------------------------

    private void bindImages(BaseViewHolder holder, MomentEntity moment) {
        RecyclerView imagesRv = holder.getView(R.id.imagesRv);
        // A null list and an empty list are treated alike: the grid is hidden and no layout
        // manager or adapter is set.
        if (moment.images == null || moment.images.isEmpty()) {
            imagesRv.setVisibility(View.GONE);
            return;
        }
        imagesRv.setVisibility(View.VISIBLE);
        int count = moment.images.size();
        // Column choice: 1 image gives 1 column, 4 images give a 2×2 grid, and any other count (2,
        // 3, 5…) gives 3 columns.
        int spanCount = count == 1 ? 1 : (count == 4 ? 2 : 3);
        imagesRv.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        // A new grid adapter is built on each bind; false marks the entries as server paths that
        // must pass through getShowUrl.
        imagesRv.setAdapter(new MomentImageGridAdapter(moment.images, false));
    }

    // -------------------------------------------------------------------------
    // 删除按钮（仅自己可见）
    // -------------------------------------------------------------------------

    private void bindDeleteButton(BaseViewHolder holder, MomentEntity moment) {
        View deleteBtn = holder.getView(R.id.deleteBtn);
        String selfUid = KbxxConfig.getInstance().getUid();
        // A null current uid never matches, so the button stays hidden until a uid is known.
        if (selfUid != null && selfUid.equals(moment.uid)) {
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener(v -> {
                new AlertDialog.Builder(getContext())
                        .setMessage("确定删除这条动态？")
                        .setPositiveButton("删除", (d, w) -> {
                            // The moment captured at bind time identifies the post, both for the
                            // server call and for finding the row when the server replies.
                            MomentsModel.getInstance().deleteMoment(moment.id, (code, msg) -> {
                                if (code == 200) {
                                    // The position is looked up by moment when the server replies,
                                    // not at bind time, because earlier removals shift rows. A
                                    // missing moment (-1) or an index past the end skips the removal.
                                    int pos = getData().indexOf(moment);
                                    if (pos >= 0 && pos < getData().size()) {
                                        getData().remove(pos);
                                        notifyItemRemoved(pos);
                                    }
                                    // The success toast is shown even when the moment is no longer
                                    // in the list.
                                    Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getContext(), "删除失败: " + msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        })
                        .setNegativeButton("取消", null)
                        .show();
            });
        } else {
            deleteBtn.setVisibility(View.GONE);
        }
    }

    // -------------------------------------------------------------------------
    // 互动区（赞 + 评论）
    // -------------------------------------------------------------------------

    private void bindInteractArea(BaseViewHolder holder, MomentEntity moment) {
        LinearLayout interactLayout = holder.getView(R.id.interactLayout);
        LinearLayout likeLayout = holder.getView(R.id.likeLayout);
        RecyclerView likeAvatarsRv = holder.getView(R.id.likeAvatarsRv);
        View interactDivider = holder.getView(R.id.interactDivider);
        RecyclerView commentsRv = holder.getView(R.id.commentsRv);

        // null and empty lists count the same, for both likes and comments.
        boolean hasLikes = moment.likeUsers != null && !moment.likeUsers.isEmpty();
        boolean hasComments = moment.comments != null && !moment.comments.isEmpty();

        // With neither likes nor comments, the whole interaction block collapses and the inner
        // views are left untouched.
        if (!hasLikes && !hasComments) {
            interactLayout.setVisibility(View.GONE);
            return;
        }
        interactLayout.setVisibility(View.VISIBLE);

        if (hasLikes) {
            likeLayout.setVisibility(View.VISIBLE);
            // Liker avatars scroll in one horizontal row.
            likeAvatarsRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            LikeAvatarAdapter likeAdapter = new LikeAvatarAdapter();
            likeAvatarsRv.setAdapter(likeAdapter);
            likeAdapter.setList(moment.likeUsers);
        } else {
            likeLayout.setVisibility(View.GONE);
        }

        // The divider appears only between two visible sections. Likes with no comments, for
        // example, hide it.
        interactDivider.setVisibility(hasLikes && hasComments ? View.VISIBLE : View.GONE);

        if (hasComments) {
            commentsRv.setVisibility(View.VISIBLE);
            commentsRv.setLayoutManager(new LinearLayoutManager(getContext()));
            // CommentAdapter receives the moment author's uid, not the current user's.
            CommentAdapter commentAdapter = new CommentAdapter(moment.uid);
            commentsRv.setAdapter(commentAdapter);
            commentAdapter.setList(moment.comments);
            commentAdapter.setOnCommentDeleteListener((comment, position) -> {
                new AlertDialog.Builder(getContext())
                        .setMessage("确定删除这条评论？")
                        .setPositiveButton("删除", (d, w) -> {
                            MomentsModel.getInstance().deleteComment(moment.id, comment.commentId, (code, msg) -> {
                                if (code == 200) {
                                    // On success the comment object is removed from the entity,
                                    // and the count is clamped so a count of 0 stays 0 instead of
                                    // going to -1.
                                    moment.comments.remove(comment);
                                    moment.commentCount = Math.max(0, moment.commentCount - 1);
                                    // The whole row is rebound from the entity, which rebuilds the
                                    // comment list without the removed entry.
                                    notifyItemChanged(holder.getAdapterPosition());
                                    Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getContext(), "删除失败: " + msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        })
                        .setNegativeButton("取消", null)
                        .show();
            });
        } else {
            commentsRv.setVisibility(View.GONE);
        }
    }

    // -------------------------------------------------------------------------
    // 更多按钮 → PopupWindow
    // -------------------------------------------------------------------------

    private void bindMoreButton(BaseViewHolder holder, MomentEntity moment) {
        // The listener is replaced on every bind, so the popup always acts on the moment currently
        // in this holder.
        holder.getView(R.id.moreTv).setOnClickListener(v -> {
            showActionPopup(v, moment, holder);
        });
    }

    /**
     * 显示赞/评论弹窗
     */
    private void showActionPopup(View anchor, MomentEntity moment, BaseViewHolder holder) {
        View popupView = LayoutInflater.from(getContext())
                .inflate(R.layout.popup_moment_action, null);

        TextView likeActionTv = popupView.findViewById(R.id.likeActionTv);
        TextView commentActionTv = popupView.findViewById(R.id.commentActionTv);

        // The label is fixed from isLiked when the popup opens. It does not change while the popup
        // is shown.
        likeActionTv.setText(moment.isLiked ? "取消赞" : "赞");

        // The popup is focusable and, with outside touch enabled below, a tap outside it dismisses
        // it.
        PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        popupWindow.setElevation(AndroidUtilities.dp(8));
        popupWindow.setOutsideTouchable(true);

        // The popup is measured before it is shown so its size is known for placement.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupH = popupView.getMeasuredHeight();

        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        // loc holds the anchor's top-left corner on screen. For an anchor at (600, 1000) and a
        // 300×120 popup, the popup's left edge is 450 (centred on the anchor's left edge) and its
        // top edge is 880 minus 4dp, just above the anchor.
        int x = loc[0] - popupView.getMeasuredWidth() / 2;
        int y = loc[1] - popupH - AndroidUtilities.dp(4);

        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);

        likeActionTv.setOnClickListener(v -> {
            // The popup is dismissed before the action runs, so only the dialog or the refreshed
            // row remains visible.
            popupWindow.dismiss();
            toggleLike(moment, holder);
        });

        commentActionTv.setOnClickListener(v -> {
            popupWindow.dismiss();
            showCommentInput(moment, holder);
        });
    }

    /**
     * 弹出评论输入框
     */
    private void showCommentInput(MomentEntity moment, BaseViewHolder holder) {
        // The input view is built in code instead of from a layout, with 16dp horizontal and 12dp
        // vertical padding.
        EditText editText = new EditText(getContext());
        editText.setHint("评论…");
        editText.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12),
                AndroidUtilities.dp(16), AndroidUtilities.dp(12));
        new AlertDialog.Builder(getContext())
                .setView(editText)
                .setPositiveButton("发送", (d, w) -> {
                    String content = editText.getText().toString().trim();
                    // Input that is empty or only whitespace closes the dialog without sending
                    // anything.
                    if (TextUtils.isEmpty(content)) return;
                    String name = KbxxConfig.getInstance().getUserInfo().name;
                    String uid = KbxxConfig.getInstance().getUid();
                    // An empty profile name falls back to "我" for the locally added comment.
                    final String finalName = TextUtils.isEmpty(name) ? "我" : name;
                    MomentsModel.getInstance().addComment(moment.id, content, (code, msg) -> {
                        if (code == 200) {
                            // The entity may carry a null comments list, so one is created before
                            // the new comment is appended.
                            if (moment.comments == null) {
                                moment.comments = new java.util.ArrayList<>();
                            }
                            // The local comment uses the current time in seconds, matching the
                            // createTime unit the server side uses.
                            MomentComment newComment = new MomentComment(uid, finalName, content,
                                    System.currentTimeMillis() / 1000);
                            moment.comments.add(newComment);
                            // The count is incremented separately from the list, because the two
                            // are kept as independent fields.
                            moment.commentCount++;
                            notifyItemChanged(holder.getAdapterPosition());
                            Toast.makeText(getContext(), "评论成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), "评论失败: " + msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * The current user's uid, name and avatar are read once, before the request. isLiked decides
     * whether to unlike or to like.
     */
    private void toggleLike(MomentEntity moment, BaseViewHolder holder) {
        String uid = KbxxConfig.getInstance().getUid();
        String name = KbxxConfig.getInstance().getUserInfo().name;
        String avatar = KbxxConfig.getInstance().getUserInfo().avatar;
        final String finalName = TextUtils.isEmpty(name) ? "我" : name;

        if (moment.isLiked) {
            MomentsModel.getInstance().unlikeMoment(moment.id, (code, msg) -> {
                if (code == 200) {
                    moment.isLiked = false;
                    // The count is clamped at zero, just as for comment deletion.
                    moment.likeCount = Math.max(0, moment.likeCount - 1);
                    if (moment.likeUsers == null) {
                        moment.likeUsers = new java.util.ArrayList<>();
                    }
                    // Scans from the end and removes at most one entry whose uid matches. A null
                    // uid removes nothing.
                    for (int i = moment.likeUsers.size() - 1; i >= 0; i--) {
                        if (uid != null && uid.equals(moment.likeUsers.get(i).uid)) {
                            moment.likeUsers.remove(i);
                            break;
                        }
                    }
                    notifyItemChanged(holder.getAdapterPosition());
                } else {
                    Toast.makeText(getContext(), "取消点赞失败", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            MomentsModel.getInstance().likeMoment(moment.id, (code, msg) -> {
                if (code == 200) {
                    moment.isLiked = true;
                    moment.likeCount++;
                    if (moment.likeUsers == null) {
                        moment.likeUsers = new java.util.ArrayList<>();
                    }
                    // The duplicate check keeps the same user from being listed twice when the
                    // server list already holds them.
                    boolean alreadyIn = false;
                    for (LikeUser lu : moment.likeUsers) {
                        if (uid != null && uid.equals(lu.uid)) {
                            alreadyIn = true;
                            break;
                        }
                    }
                    if (!alreadyIn) {
                        // The added liker uses the fallback name and the profile avatar, which may
                        // be null.
                        moment.likeUsers.add(new LikeUser(uid, finalName, avatar));
                    }
                    notifyItemChanged(holder.getAdapterPosition());
                } else {
                    Toast.makeText(getContext(), "点赞失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
