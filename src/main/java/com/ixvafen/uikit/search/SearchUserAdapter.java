/*
 * Binds SearchUserEntity rows for the search screen, where type 0 uses the user row layout and
 * type 1 the no-data layout, which convert leaves as inflated. For a user row it shows the avatar
 * and name, and it drives the apply button from the entity's showApply and status fields.
 */
package com.ixvafen.uikit.search;

import android.text.TextUtils;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.ui.components.AvatarView;
import com.ixvafen.kongbai.R;

import java.util.List;

public class SearchUserAdapter extends BaseMultiItemQuickAdapter {
    public SearchUserAdapter(@Nullable List<SearchUserEntity> data) {
        super(data);
        addItemType(0, R.layout.item_search_user_layout);
        addItemType(1, R.layout.item_nodata_layout);

    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, Object object) {
        // Every item passed in must be a SearchUserEntity, or this cast throws.
        convert(helper, (SearchUserEntity) object);
    }

    public void convert(@NonNull BaseViewHolder helper, SearchUserEntity item) {
        // Only user rows are filled; any other type keeps its layout unchanged.
        if (item.getItemType() != 0) {
            return;
        }
        AvatarView avatarView = helper.getView(R.id.avatarView);
        avatarView.showAvatar(item.data.uid, (byte) 1);
        helper.setText(R.id.nameTv, item.data.name);
        // The button is hidden when showApply is false or when the row's uid equals the logged-in
        // uid.
        helper.setGone(R.id.applyBtn, !item.showApply
                || (!TextUtils.isEmpty(item.data.uid) && item.data.uid.equals(KbxxConfig.getInstance().getUid())));
        helper.getView(R.id.applyBtn)
                .setAlpha(item.status == 0 ? 1f : 0.6f);
        Button s = helper.getView(R.id.applyBtn);
        // The button is enabled and fully opaque only in status 0; otherwise it is shown at 0.6
        // alpha with the sent (1) or sending (2) label.
        s.setEnabled(item.status == 0);
        s.setText(item.status == 1 ? R.string.tx_user_search_sent :
                item.status == 2 ? R.string.tx_user_search_sending : R.string.apply);
    }
}
