/*
 * Watches the bound EditText. Whenever the text before the cursor contains a mention according to
 * containsMention, it rebuilds a dropdown of group members whose display name contains what
 * follows the last '@'. Tapping a row replaces that typed fragment with "@name " and records name
 * → uid in picked. takeMentioned later filters that map against the text being sent and empties
 * it. The constructor registers the watcher and asks GroupModel to sync members, re-running the
 * filter when the sync calls back.
 */
package com.ixvafen.uikit.chat;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.imapi.api.IIMServiceHolder;
import com.ixvafen.imapi.entity.KbxxChannelMember;
import com.ixvafen.kongbai.databinding.ItemChooseRemindLayoutBinding;
import com.ixvafen.uikit.group.service.GroupModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.mention.MentionPatternsKtKt;

/**
 * 群聊输入框的 @：光标前正在输入 @（mentionPattern）时，在输入框旁列出名字含 @ 后所输的群成员（item_choose_remind_layout），
 * 点一人把「@所输」换成「@名字 」；发送时 takeMentioned 给出文本里仍在的被 @ 者的 uid。成员在建起时从服务端同步一次。
 */
final class MentionPicker implements TextWatcher {
    private final EditText editText;
    private final String groupNo;
    private final LinearLayout rows;
    private final PopupWindow popup;
    /** "@名字" → uid */
    private final Map<String, String> picked = new LinkedHashMap<>();

    MentionPicker(EditText editText, String groupNo) {
        this.editText = editText;
        this.groupNo = groupNo;
        Context context = editText.getContext();
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(rows);
        // Full width and as tall as the rows; the ScrollView lets a long list scroll.
        popup = new PopupWindow(scroll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, com.ixvafen.base.ui.R.color.base2_popup_bg)));
        editText.addTextChangedListener(this);
        // After the sync, the current text is filtered again so the list reflects the fetched
        // members.
        GroupModel.getInstance().syncMembers(groupNo, () -> afterTextChanged(editText.getText()));
    }

    @Override
    public void afterTextChanged(Editable text) {
        int end = editText.getSelectionEnd();
        // The prefix up to the cursor is the only text searched. A negative selection end gives an
        // empty prefix.
        String before = end < 0 ? "" : text.subSequence(0, end).toString();
        if (!MentionPatternsKtKt.containsMention(before)) {
            popup.dismiss();
            return;
        }
        // The search term is everything after the last '@' before the cursor. For example, "hi
        // @li" with the cursor at the end gives at = 3 and typed = "li".
        int at = before.lastIndexOf('@');
        String typed = before.substring(at + 1);
        // Rows are rebuilt from scratch on every text change.
        rows.removeAllViews();
        String me = KbxxConfig.getInstance().getUid();
        for (KbxxChannelMember member : IIMServiceHolder.get().getMembers(groupNo, (byte) 2)) {
            // The member remark wins over the member name when it is non-empty.
            String name = TextUtils.isEmpty(member.memberRemark) ? member.memberName : member.memberRemark;
            // Skips the current user and unnamed members. An empty typed string matches every
            // named member.
            if (member.memberUID.equals(me) || name == null || !name.contains(typed)) continue;
            ItemChooseRemindLayoutBinding row = ItemChooseRemindLayoutBinding.inflate(LayoutInflater.from(editText.getContext()), rows, true);
            row.avatarView.showAvatar(member.memberUID, (byte) 1);
            row.nameTv.setText(name);
            // at and end are captured from this pass, so the tap replaces '@' through the cursor
            // as it stood when the list was built.
            row.getRoot().setOnClickListener(v -> pick(at, end, name, member.memberUID));
        }
        // No match hides the list. It is shown only while the field is attached to a window, and a
        // popup that is already showing is just refilled.
        if (rows.getChildCount() == 0) popup.dismiss();
        else if (!popup.isShowing() && editText.getWindowToken() != null) popup.showAsDropDown(editText);
    }

    private void pick(int at, int end, String name, String uid) {
        picked.put("@" + name, uid);
        // For "hi @li" and the name "lina", the text becomes "hi @lina ".
        editText.getText().replace(at, end, "@" + name + " ");
    }

    /** 文本里仍在的被 @ 者；之后重新记 */
    List<String> takeMentioned(String text) {
        List<String> uids = new ArrayList<>();
        for (Map.Entry<String, String> e : picked.entrySet()) {
            // A key counts only if the sent text still contains "@name". A uid picked under two
            // names is added once.
            if (text.contains(e.getKey()) && !uids.contains(e.getValue())) uids.add(e.getValue());
        }
        // Cleared on every call, so picks never carry over into the next message.
        picked.clear();
        return uids;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
