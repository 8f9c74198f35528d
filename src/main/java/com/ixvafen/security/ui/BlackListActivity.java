/*
 * Shows the blacklist of the current account, reloading on every resume, pull-to-refresh or tap on
 * the refresh control, and opens a user's detail screen when a row is tapped. getData starts a
 * SecurityModel request tagged with a freshly incremented generation, and complete drops any reply
 * whose tag is stale or that arrives after the uid or token changed. Accepted replies are
 * deduplicated by uid and copied into the adapter. owner and session record which account the
 * shown list belongs to, and render switches between the list and a status panel whose text
 * reflects the loading and failed flags.
 */
package com.ixvafen.security.ui;

import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.endpoint.entity.UserDetailMenu;
import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.security.R;
import com.ixvafen.security.databinding.ActBlackListLayoutBinding;
import com.ixvafen.security.entity.UserInfo;
import com.ixvafen.security.service.SecurityModel;
import com.scwang.smart.refresh.layout.simple.SimpleBoundaryDecider;
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import router.AppRouter;

public class BlackListActivity extends KbxxBaseActivity<ActBlackListLayoutBinding> {

    private BlackListAdapter adapter;
    /**
     * True while a request is outstanding; getData starts no second request while set, except
     * after an account change resets it.
     */
    private boolean loading;
    private boolean failed;
    /**
     * Incremented for each request, on account change and in onDestroy; complete accepts a reply
     * only when its captured id still equals this value.
     */
    private long generation;
    /**
     * uid and token the shown list belongs to; both start null, so the first getData takes the
     * mismatch branch and records them unless the config values are null too.
     */
    private String owner;
    private String session;

    @Override
    public ActBlackListLayoutBinding getViewBinding() {
        return ActBlackListLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initListener() {
        imVBinding.backIv.setOnClickListener(v -> finish());
        imVBinding.blacklistRefresh.setOnClickListener(v -> getData());
        imVBinding.refreshLayout.setOnRefreshListener(refreshLayout -> getData());
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            // A tap after the account changed closes the screen instead of opening a profile from
            // the old account's list.
            if (!sameAccount()) {
                finish();
                return;
            }
            UserInfo userInfo = (UserInfo) quickAdapter.getItem(position);
            // Rows without a uid cannot be routed, so the tap is ignored.
            if (userInfo == null || TextUtils.isEmpty(userInfo.uid)) {
                return;
            }
            AppRouter.getInstance().invoke("show_user_detail_activity", new UserDetailMenu(this, userInfo.uid));
        });
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        boolean isDarkMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        // Below Android O the navigation bar is set to opaque black instead of the theme color.
        getWindow().setNavigationBarColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? ContextCompat.getColor(this, R.color.tx_background)
                : 0xFF000000);
        // Dark navigation icons are requested only in light mode so they contrast with the bar.
        new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView()).setAppearanceLightNavigationBars(!isDarkMode);
        adapter = new BlackListAdapter(new ArrayList<>());
        initAdapter(imVBinding.recyclerView, adapter);
        TextView hint = new TextView(this);
        hint.setText(R.string.tx_blacklist_pull);
        hint.setTextColor(ContextCompat.getColor(this, R.color.tx_text_secondary));
        hint.setTextSize(14);
        hint.setGravity(Gravity.CENTER);
        // Converts 16dp and 12dp to pixels; at density 2.0 the padding is 32px left and right and
        // 24px top and bottom.
        int horizontal = (int) (16 * getResources().getDisplayMetrics().density);
        int vertical = (int) (12 * getResources().getDisplayMetrics().density);
        hint.setPadding(horizontal, vertical, horizontal, vertical);
        // The plain hint text serves as the pull-to-refresh header.
        imVBinding.refreshLayout.setRefreshHeader(new RefreshHeaderWrapper(hint));
        imVBinding.refreshLayout.setEnableLoadMore(false);
        // A pull starts a refresh only when the visible view, list or status panel, is already at
        // its top; canScrollVertically(-1) is false there.
        imVBinding.refreshLayout.setScrollBoundaryDecider(new SimpleBoundaryDecider() {
            @Override
            public boolean canRefresh(View content) {
                if (imVBinding.recyclerView.getVisibility() == View.VISIBLE) {
                    return !imVBinding.recyclerView.canScrollVertically(-1);
                }
                return !imVBinding.blacklistStatusScroll.canScrollVertically(-1);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Makes any reply still in flight fail the requestId check in complete.
        generation++;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the list after returning from a user's detail screen.
        getData();
    }

    public void getData() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // On an account change the old list is dropped, loading is cleared so the old request
        // cannot block a new one, and the generation bump voids that old request's reply.
        if (!sameAccount()) {
            generation++;
            loading = false;
            adapter.setList(new ArrayList<>());
            owner = KbxxConfig.getInstance().getUid();
            session = KbxxConfig.getInstance().getToken();
        }
        if (loading) {
            return;
        }
        loading = true;
        failed = false;
        // The id is captured before the call so complete can tell this reply from later ones.
        long requestId = ++generation;
        // Shows the loading state before the request is sent.
        render();
        SecurityModel model = new SecurityModel();
        model.getBlacklists((code, msg, userInfoList) -> complete(requestId, code, userInfoList));
    }

    private void complete(long requestId, int code, List<UserInfo> userInfoList) {
        // A reply for a finished screen or a superseded request is discarded without touching
        // state.
        if (isFinishing() || isDestroyed() || requestId != generation) {
            return;
        }
        // If the account changed while the request was pending, the list is cleared and the screen
        // closed rather than showing data for the wrong account.
        if (!sameAccount()) {
            generation++;
            adapter.setList(new ArrayList<>());
            finish();
            return;
        }
        loading = false;
        // Any code other than 200 or a null list counts as failure and leaves the current rows in
        // place.
        failed = code != 200 || userInfoList == null;
        if (!failed) {
            List<UserInfo> users = new ArrayList<>();
            Set<String> ids = new HashSet<>();
            for (UserInfo source : userInfoList) {
                // Skips null entries, empty uids and repeats, since HashSet.add returns false for
                // a uid already seen; uids [a, a, "", b] give two rows, a and b.
                if (source == null || TextUtils.isEmpty(source.uid) || !ids.add(source.uid)) {
                    continue;
                }
                // Only uid, name and remark are copied, into new objects, so the adapter never
                // holds the reply's own instances.
                UserInfo item = new UserInfo();
                item.uid = source.uid;
                item.name = source.name;
                item.remark = source.remark;
                users.add(item);
            }
            // A non-empty reply in which every entry was dropped counts as failure and keeps the
            // old list; an empty reply is a genuine empty blacklist and clears it.
            if (!userInfoList.isEmpty() && users.isEmpty()) {
                failed = true;
            } else {
                adapter.setList(users);
            }
        }
        // The toast appears only when old rows stay visible, because with an empty list the status
        // panel already shows the failure text.
        if (failed && !adapter.getData().isEmpty()) {
            showToast(getString(R.string.tx_blacklist_failed_hint));
        }
        // Passes the result to the refresh layout so the pull header can end in its success or
        // failure state.
        imVBinding.refreshLayout.finishRefresh(!failed);
        render();
    }

    private boolean sameAccount() {
        // Both uid and token must match; TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(owner, KbxxConfig.getInstance().getUid())
                && TextUtils.equals(session, KbxxConfig.getInstance().getToken());
    }

    private void render() {
        // The status panel replaces the list only when the adapter is empty, so a failed refresh
        // over existing rows still shows the rows.
        boolean empty = adapter.getData().isEmpty();
        imVBinding.recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        imVBinding.blacklistStatusScroll.setVisibility(empty ? View.VISIBLE : View.GONE);
        // Loading text takes precedence over failed, and failed over empty.
        imVBinding.blacklistStatus.setText(loading
                ? R.string.tx_blacklist_loading
                : failed ? R.string.tx_blacklist_failed : R.string.tx_blacklist_empty);
        imVBinding.blacklistHint.setVisibility(loading ? View.GONE : View.VISIBLE);
        imVBinding.blacklistHint.setText(failed
                ? R.string.tx_blacklist_failed_hint
                : R.string.tx_blacklist_empty_hint);
        // While loading, the refresh control is disabled and dimmed to 40% opacity.
        imVBinding.blacklistRefresh.setEnabled(!loading);
        imVBinding.blacklistRefresh.setAlpha(loading ? 0.4f : 1f);
        imVBinding.blacklistRefresh.setContentDescription(getString(loading
                ? R.string.tx_blacklist_loading
                : R.string.tx_blacklist_refresh));
    }
}
