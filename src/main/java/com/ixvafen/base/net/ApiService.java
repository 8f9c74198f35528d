/*
 * Declares a Retrofit GET that takes a full URL and emits the generated file upload address.
 */
package com.ixvafen.base.net;

import com.ixvafen.base.net.entity.UploadFileUrl;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * 生成并获取文件上传地址
     * @param url 请求地址
     */
    @GET
    Observable<UploadFileUrl> getUploadFileUrl(@Url String url);
}
