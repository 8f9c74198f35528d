/*
 * Retrofit API that posts one multipart file part to a URL chosen at call time, returning the
 * stored path wrapped in an RxJava Observable.
 */
package com.ixvafen.base.net.ud;

import com.ixvafen.base.net.entity.UploadResultEntity;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface UploadService {

    /**
     * 上传文件
     *
     * @param body 文件二进制内容
     * @return 上传结果path
     */
    @Multipart
    @POST
    Observable<UploadResultEntity> upload(
            @Url String url,
            @Part MultipartBody.Part body//上传的文件
    );
}
