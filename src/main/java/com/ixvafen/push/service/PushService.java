package com.ixvafen.push.service;

import com.alibaba.fastjson.JSONObject;
import com.ixvafen.base.net.entity.CommonResponse;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;

/**
 * 消息push服务
 */
public interface PushService {
    /**
     * 注销设备推送token
     */
    @DELETE("user/device_token")
    Observable<CommonResponse> unRegisterAppToken();

    /**
     * Body is {"badge": n}, for example {"badge": 3}.
     */
    @POST("user/device_badge")
    Observable<CommonResponse> registerBadge(@Body JSONObject badge);
}
