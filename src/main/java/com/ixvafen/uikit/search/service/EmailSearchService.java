/*
 * Declares a Retrofit endpoint that searches users by email with a POST whose JSON body is a
 * Query. SearchModel uses it when the keyword contains '@'.
 */
package com.ixvafen.uikit.search.service;

import androidx.annotation.Keep;

import com.ixvafen.uikit.search.SearchUserEntity;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface EmailSearchService {

    @Keep
    class Query {
        public String email;

        public Query(String email) {
            this.email = email;
        }
    }

    @POST("user/search/email")
    Observable<SearchUserEntity> search(@Body Query query);
}
