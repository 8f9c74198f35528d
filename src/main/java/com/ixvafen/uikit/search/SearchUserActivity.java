/*
 * Drives a screen that searches for one user by keyword and shows at most one result row, from
 * which the user can send a friend request or open the profile. A presenter handles the search and
 * reports back through showSearchLoading, setSearchUser or showError, and hideLoading. The
 * searching flag is set by showSearchLoading and cleared by hideLoading or by any edit, and while
 * it is set both new submits and the search button are blocked. A uid-plus-token session string is
 * captured in initView, and submits, dialog results and network replies are dropped if the
 * activity is closing or that session has changed. initListener uses the adapter created in
 * initView, so it must run after it.
 */
package com.ixvafen.uikit.search;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.base.utils.KbxxDialogUtils;
import com.ixvafen.base.utils.SoftKeyboardUtils;
import com.ixvafen.base.utils.singleclick.SingleClickUtil;
import com.ixvafen.imapi.entity.KbxxChannel;
import com.ixvafen.kongbai.KbxxIM;
import com.ixvafen.kongbai.R;
import com.ixvafen.kongbai.databinding.ActSearchUserLayoutBinding;
import com.ixvafen.uikit.contacts.service.FriendModel;
import com.ixvafen.uikit.enity.UserInfo;
import com.ixvafen.uikit.search.service.SearchContract;
import com.ixvafen.uikit.search.service.SearchUserPresenter;
import com.ixvafen.uikit.user.UserDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SearchUserActivity extends KbxxBaseActivity<ActSearchUserLayoutBinding> implements SearchContract.SearchUserView {
    private SearchUserPresenter presenter;
    private SearchUserAdapter searchUserAdapter;
    /**
     * True from showSearchLoading until hideLoading or the next edit; while true, submitSearch
     * returns early and updateSearchButton keeps the button disabled.
     */
    private boolean searching;
    /**
     * Makes the automatic keyboard request in onWindowFocusChanged happen only once per activity
     * instance.
     */
    private boolean keyboardRequested;
    /**
     * Session snapshot taken in initView; it stays null before that, and onResume and
     * onWindowFocusChanged treat null as not yet set up.
     */
    private String pageSession;


    @Override
    public void finish() {
        // Every close path goes through here, including the back layout and a session change
        // detected in onResume.
        if (presenter != null) presenter.invalidate();
        SoftKeyboardUtils.getInstance()
                .hideInput(SearchUserActivity.this, imVBinding.searchEt);
        super.finish();
    }

    @Override
    public void hideLoading() {
        // Clearing the flag lets updateSearchButton enable the button again if the field still
        // holds text.
        searching = false;
        updateSearchButton();
    }

    @Override
    public void initData() {
        super.initData();
        // Unlike the phone extra in initView, which only fills the field, a non-empty searchKey
        // also starts a search straight away.
        if (getIntent().hasExtra("searchKey")) {
            String key = getIntent().getStringExtra("searchKey");
            if (!TextUtils.isEmpty(key)) {
                imVBinding.searchEt.setText(key);
                imVBinding.searchEt.setSelection(imVBinding.searchEt.length());
                submitSearch();
            }
        }
    }

    @Override
    public void initListener() {
        imVBinding.searchEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, including a programmatic setText, resets the page to idle: the
                // presenter is invalidated, the list is emptied and a new submit is allowed at
                // once.
                presenter.invalidate();
                searching = false;
                searchUserAdapter.setList(new ArrayList<>());
                status(R.string.tx_user_search_idle);
                updateSearchButton();
            }
        });
        searchUserAdapter.addChildClickViewIds(R.id.applyBtn);
        searchUserAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            SearchUserEntity item = (SearchUserEntity) adapter.getItem(position);
            // Only taps on the apply button of a row in status 0 open the dialog, so rows that are
            // sending (2) or sent (1) ignore taps.
            if (item == null || item.data == null || item.status != 0 || view.getId() != R.id.applyBtn) {
                return;
            }
            // The session is captured at tap time so the dialog and request callbacks can tell
            // whether the login changed while waiting.
            String currentSession = session();
            KbxxDialogUtils.getInstance().showInputDialog(this, getString(R.string.apply),
                    getString(R.string.input_remark), "", getString(R.string.input_remark), 20, value -> {
                        // Rechecked after the dialog closes, because a new search may have
                        // replaced the row or a second confirmation may already have moved it out
                        // of status 0.
                        if (!usable(currentSession) || !searchUserAdapter.getData().contains(item) || item.status != 0) {
                            return;
                        }
                        // The row is marked as sending before the request, so the adapter disables
                        // the button and shows the sending label.
                        item.status = 2;
                        searchUserAdapter.notifyItemChanged(searchUserAdapter.getData().indexOf(item));
                        FriendModel.getInstance().applyAddFriend(item.data.uid, item.data.vercode, value, (code, msg) -> {
                            if (!usable(currentSession)) {
                                return;
                            }
                            // The index is looked up again because the list may have changed while
                            // the request was in flight, and a row that is no longer listed is
                            // left alone.
                            int index = searchUserAdapter.getData().indexOf(item);
                            if (index < 0) {
                                return;
                            }
                            // A code of 200 marks the row as sent; any other code returns it to 0
                            // so the user can retry, and the server message is shown.
                            if (code == 200) {
                                item.status = 1;
                            } else {
                                item.status = 0;
                                showToast(msg);
                            }
                            searchUserAdapter.notifyItemChanged(index);
                        });
                    });
        });
        // Tapping the row itself opens the user detail screen with the row's uid and vercode,
        // after hiding the keyboard.
        searchUserAdapter.setOnItemClickListener((adapter, view, position) -> {
            SearchUserEntity item = (SearchUserEntity) adapter.getItem(position);
            if (item == null || item.data == null) {
                return;
            }
            SoftKeyboardUtils.getInstance()
                    .hideSoftKeyboard(this);
            Intent intent = new Intent(this, UserDetailActivity.class);
            intent.putExtra("uid", item.data.uid);
            intent.putExtra("vercode", item.data.vercode);
            startActivity(intent);
        });
        // Both the button and the keyboard search action go through submitSearch, which applies
        // its own guards.
        SingleClickUtil.onSingleClick(imVBinding.searchBtn, view -> submitSearch());
        imVBinding.searchEt.setOnEditorActionListener((v, actionId, event) -> {
            // Returning false for any other action leaves it to the default handling.
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            submitSearch();
            return true;
        });
        imVBinding.backLayout.setOnClickListener(c -> finish());
    }

    @Override
    public void initPresenter() {
        presenter = new SearchUserPresenter(this);
    }


    @Override
    public void initView() {
        // Every later session check compares against this one snapshot, taken once per activity.
        pageSession = session();
        adaptControls(imVBinding);
        getWindow().setNavigationBarColor(ContextCompat.getColor(SearchUserActivity.this, R.color.tx_add_friend_background));
        searchUserAdapter = new SearchUserAdapter(new ArrayList<>());
        initAdapter(imVBinding.recyclerView, searchUserAdapter);
        // Caps the input at 254 characters.
        imVBinding.searchEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(254)});
        String phone = getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)) {
            imVBinding.searchEt.setText(phone);
            imVBinding.searchEt.setSelection(imVBinding.searchEt.length());
            // The button is enabled directly here because the field has just been given non-empty
            // text.
            imVBinding.searchBtn.setEnabled(true);
            imVBinding.searchBtn.setAlpha(1f);
        }

    }

    private void submitSearch() {
        // Repeated submits during a search, or after the activity has started closing or the login
        // has changed, are ignored.
        if (searching || !usable(pageSession)) {
            return;
        }
        String keyWord = imVBinding.searchEt.getText().toString();
        // Only the emptiness check trims, so "  alice " is passed to the presenter with its
        // spaces, while "   " is not sent at all.
        if (keyWord.trim().isEmpty()) return;
        SoftKeyboardUtils.getInstance()
                .hideInput(SearchUserActivity.this, imVBinding.searchEt);
        presenter.searchUser(keyWord);
    }

    // True while the activity is alive and the login session has not changed since the given snapshot
    private boolean usable(String session) {
        return !isFinishing() && !isDestroyed() && Objects.equals(session, session());
    }

    private void status(int textRes) {
        imVBinding.searchStatus.setText(textRes);
        imVBinding.searchStatus.setVisibility(View.VISIBLE);
    }

    private void updateSearchButton() {
        // For example, with searching false and the text "a" the button is enabled at full alpha,
        // while empty text or an active search disables it at 0.4.
        boolean enabled = !searching && !TextUtils.isEmpty(imVBinding.searchEt.getText());
        imVBinding.searchBtn.setEnabled(enabled);
        imVBinding.searchBtn.setAlpha(enabled ? 1f : 0.4f);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A login change while this screen was in the background (a different uid or token) closes
        // it on return.
        if (pageSession != null && !Objects.equals(pageSession, session())) finish();
    }

    @Override
    public void onDestroy() {
        // Detaching happens only on destroy, while finish only invalidates the presenter.
        if (presenter != null) presenter.detach();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Skipped when focus is lost, when the request was already made, before initView has run,
        // or when the page is no longer usable.
        if (!hasFocus || keyboardRequested || pageSession == null || !usable(pageSession)) {
            return;
        }
        keyboardRequested = true;
        imVBinding.searchEt.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(imVBinding.searchEt, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void setSearchUser(SearchUserEntity entity) {
        // The reply must have exist 0 or 1, and exist 1 also needs data with a uid, so for example
        // exist 2, or exist 1 with an empty uid, shows the error state.
        if (entity == null || (entity.exist != 0 && entity.exist != 1)
                || (entity.exist == 1 && (entity.data == null || TextUtils.isEmpty(entity.data.uid)))) {
            showError("");
            return;
        }
        List<Object> datas = new ArrayList<>();
        if (entity.exist == 1 && entity.data != null && !TextUtils.isEmpty(entity.data.uid)) {
            // Looks up the local channel of type 1 for this uid, and if it is followed (follow 1)
            // and not deleted, the apply button is hidden for this row.
            KbxxChannel channel = KbxxIM.getInstance().getChannelManager().getChannel(entity.data.uid, (byte) 1);
            if (channel != null && channel.follow == 1 && channel.isDeleted == 0) {
                entity.showApply = false;
            }
            datas.add(entity);
            imVBinding.searchStatus.setVisibility(View.GONE);
        } else {
            // With exist 0 the list is set empty and the empty-result message is shown instead.
            status(R.string.tx_user_search_empty);
        }
        searchUserAdapter.setList(datas);
    }

    @Override
    public void showError(String err) {
        // Also used by setSearchUser for malformed replies, and it clears the list and shows a
        // generic error message.
        searchUserAdapter.setList(new ArrayList<>());
        status(R.string.tx_user_search_error);
    }

    @Override
    public void showSearchLoading() {
        // The list is cleared and the loading status shown before the reply arrives, and the
        // button is disabled until hideLoading.
        searching = true;
        searchUserAdapter.setList(new ArrayList<>());
        status(R.string.tx_user_search_loading);
        updateSearchButton();
    }

    // Snapshot of the current login, used to drop results that arrive after the account changed
    private String session() {
        // For example, uid "u1" with token "t" gives "u1:t", and a change in either part gives a
        // different string.
        return KbxxConfig.getInstance().getUid() + ":" + KbxxConfig.getInstance().getToken();
    }

    @Override
    public void setTitle(TextView titleTv) {

    }

    @Override
    public ActSearchUserLayoutBinding getViewBinding() {
        return ActSearchUserLayoutBinding.inflate(getLayoutInflater());
    }

    // Stacks the input and button vertically when the system font scale is large
    public static void adaptControls(ActSearchUserLayoutBinding binding) {
        // At a font scale of 1.5 or more, the field and the button each take the full width and
        // are stacked; at 1.3 the field gets weight 1 beside a wrap-content button.
        boolean largeFont = binding.getRoot().getResources().getConfiguration().fontScale >= 1.5f;
        binding.searchControls.setOrientation(largeFont ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        binding.searchEt.setLayoutParams(new LinearLayout.LayoutParams(largeFont ? LinearLayout.LayoutParams.MATCH_PARENT : 0, LinearLayout.LayoutParams.WRAP_CONTENT, largeFont ? 0f : 1f));
        LinearLayout.LayoutParams button = new LinearLayout.LayoutParams(largeFont ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Converts 12 dp to pixels, so a density of 2 gives 24 px, used as the top margin when
        // stacked and as the start margin when side by side.
        int gap = Math.round(12 * binding.getRoot().getResources().getDisplayMetrics().density);
        if (largeFont) button.topMargin = gap;
        else button.setMarginStart(gap);
        binding.searchBtn.setLayoutParams(button);
    }

}
