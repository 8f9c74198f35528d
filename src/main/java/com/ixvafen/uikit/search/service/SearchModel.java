/*
 * Runs user searches through one shared instance and picks the endpoint from the keyword. A
 * keyword with '@' goes to EmailSearchService through V3RetrofitUtils, and any other keyword goes
 * to SearchService through the base model's factory. The inherited request method runs the
 * resulting Observable, and the outcome reaches IsearchLisenter as a code, a message and an
 * entity.
 */
package com.ixvafen.uikit.search.service;

import com.ixvafen.base.net.IRequestResultListener;
import com.ixvafen.base.net.V3RetrofitUtils;
import com.ixvafen.base.ui.base.KbxxBaseModel;
import com.ixvafen.uikit.search.SearchUserEntity;

import io.reactivex.rxjava3.core.Observable;

public class SearchModel extends KbxxBaseModel {
    public static SearchModel getInstance() {
        return SearchModel.SearchModelBinder.getSearchModel();
    }

    public void searchUser(String keyWord, IsearchLisenter isearchLisenter) {
        Observable<SearchUserEntity> observable;
        // Any '@' anywhere selects email search: "a@b" posts {email:"a@b"}, while "ab" sends GET
        // user/search?keyword=ab. A null keyword throws here.
        if (keyWord.contains("@")) {
            observable = V3RetrofitUtils.createService(EmailSearchService.class)
                    .search(new EmailSearchService.Query(keyWord));
        } else {
            observable = KbxxBaseModel.createService(SearchService.class)
                    .searchUser(keyWord);
        }
        request(observable, new IRequestResultListener<SearchUserEntity>() {
            @Override
            public void onSuccess(SearchUserEntity data) {
                // Success is reported as code 200 with an empty message, and SearchUserPresenter
                // checks that 200 to choose its success path.
                isearchLisenter.onResult(200,"",data);
            }

            @Override
            public void onFail(int code, String msg) {
                isearchLisenter.onResult(code,msg,null);
            }
        });
    }

    /**
     * The tag is ignored; this constructor only delegates to the private one.
     */
    public SearchModel(SearchModelTag tag) {
        this();
    }

    private SearchModel() {

    }

    public static class SearchModelBinder {
        /**
         * Built once, when the binder class is first used, so getInstance returns this same object
         * on every call.
         */
        private static final SearchModel searchModel = new SearchModel(null);

        private SearchModelBinder() {
        }

        public static SearchModel getSearchModel() {
            return SearchModel.SearchModelBinder.searchModel;
        }
    }

    public interface IsearchLisenter {
        void onResult(int code, String msg,SearchUserEntity data);
    }
}
