package com.ixvafen.base.net.ud;

import com.ixvafen.base.net.entity.QiniuCallbackResult;
import com.ixvafen.base.net.entity.QiniuTokenResult;

import io.reactivex.rxjava3.core.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 七牛云上传服务API
 */
public interface QiniuUploadService {
    /**
     * 获取七牛云上传凭证
     * @param params 参数包含文件hash等信息
     * @return 上传凭证信息
     */
    @POST("file/qiniu/token")
    Observable<QiniuTokenResult> getQiniuToken(
            @Body Map<String, Object> params
    );
    
    /**
     * 七牛云上传完成回调
     * @param params 文件信息
     * @return 文件path
     */
    @POST("file/qiniu/callback")
    Observable<QiniuCallbackResult> qiniuCallback(
            @Body Map<String, Object> params
    );
}
