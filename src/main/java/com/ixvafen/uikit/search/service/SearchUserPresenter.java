/*
 * Drives user search for a weakly held view and drops results that no longer apply. A generation
 * counter goes up on each search, on invalidate and on each delivery. The session string captured
 * at request time must also still match, and only then is loading hidden and the data or error
 * shown. The default constructor wires Source to SearchModel and Session to uid:token from
 * KbxxConfig.
 */
package com.ixvafen.uikit.search.service;

import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.uikit.search.SearchUserEntity;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class SearchUserPresenter implements SearchContract.SearchUserPresenter {

    public interface Source {
        void search(String keyword, SearchModel.IsearchLisenter listener);
    }

    public interface Session {
        String current();
    }

    private final WeakReference<SearchContract.SearchUserView> view;
    private final Source source;
    private final Session session;
    private long generation;

    public SearchUserPresenter(SearchContract.SearchUserView view) {
        this(
                view,
                (keyword, listener) -> SearchModel.getInstance().searchUser(keyword, listener),
                () -> KbxxConfig.getInstance().getUid() + ":" + KbxxConfig.getInstance().getToken()
        );
    }

    public SearchUserPresenter(SearchContract.SearchUserView view, Source source, Session session) {
        this.view = new WeakReference<>(view);
        this.source = source;
        this.session = session;
    }

    /**
     * Voids pending callbacks and drops the view, so later searchUser calls return early.
     */
    public void detach() {
        invalidate();
        view.clear();
    }

    public void invalidate() {
        generation++;
    }

    @Override
    public void searchUser(String keyWord) {
        // Incremented before the checks below, so even a blank keyword or a missing view voids any
        // reply still pending.
        long requestGeneration = ++generation;
        String requestSession = session.current();
        SearchContract.SearchUserView searchUserView = view.get();
        // Blank keywords such as "  " do nothing; with a live view, a null keyword throws.
        if (searchUserView == null || keyWord.trim().isEmpty()) {
            return;
        }
        searchUserView.showSearchLoading();
        source.search(keyWord.trim(), (code, msg, data) -> {
            SearchContract.SearchUserView current = view.get();
            // For example, search A takes generation 1 and search B takes 2, so A's reply sees 2
            // != 1 and is dropped. A uid or token change drops both.
            if (current == null
                    || requestGeneration != generation
                    || !Objects.equals(requestSession, session.current())) {
                return;
            }
            // Bumping again makes a repeat callback for the same request fail the check, so each
            // result is applied at most once.
            generation++;
            current.hideLoading();
            if (code == 200) {
                current.setSearchUser(data);
            } else {
                current.showError(msg);
            }
        });
    }

    @Override
    public void showLoading() {

    }
}
