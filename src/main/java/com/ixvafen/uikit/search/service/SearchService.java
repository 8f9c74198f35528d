/*
 * Declares the non-email user search, a GET that sends the keyword as the "keyword" query
 * parameter.
 */
package com.ixvafen.uikit.search.service;

import com.ixvafen.uikit.search.SearchUserEntity;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchService {
    @GET("user/search")
    Observable<SearchUserEntity> searchUser(@Query("keyword") String keyWord);
}
