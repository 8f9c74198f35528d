/*
 * Retrofit declarations for the push endpoints, each returning an RxJava Observable of the common
 * response.
 */
package com.ixvafen.push.service;

import com.alibaba.fastjson.JSONObject;
import com.ixvafen.base.net.entity.CommonResponse;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * 消息push服务
 */
public interface PushService {
    /**
     * 注销设备推送token；token 是调用时会话的 token，请求晚于退出登录发出时仍带着它
     */
    @DELETE("user/device_token")
    Observable<CommonResponse> unRegisterAppToken(@Header("token") String token);

    /**
     * The body is the JSON object holding the badge count.
     */
    @POST("user/device_badge")
    Observable<CommonResponse> registerBadge(@Body JSONObject badge);
}
