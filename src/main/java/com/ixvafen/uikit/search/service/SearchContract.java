/*
 * Pairs the view and presenter interfaces for user search: the presenter takes a keyword, and the
 * view shows loading and then receives the found SearchUserEntity.
 */
package com.ixvafen.uikit.search.service;

import com.ixvafen.base.ui.base.KbxxBasePresenter;
import com.ixvafen.base.ui.base.KbxxBaseView;
import com.ixvafen.uikit.search.SearchUserEntity;

public class SearchContract {
    public interface SearchUserView extends KbxxBaseView {
        void showSearchLoading();
        void setSearchUser(SearchUserEntity data);
    }

    public interface SearchUserPresenter extends KbxxBasePresenter {
        void searchUser(String keyword);
    }
}
