package com.ixvafen.rtc.service;

import com.alibaba.fastjson.JSONObject;
import com.ixvafen.base.net.entity.CommonResponse;
import com.ixvafen.rtc.entity.RtcJoinToken;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 一对一音视频通话信令接口；路径与 IM 命令 rtc.p2p.* 同名。
 */
public interface RTCService {
    /** Body {"to_uid", "call_type", "rtc_version"}. */
    @POST("rtc/p2p/token")
    Observable<RtcJoinToken> getJoinToken(@Body JSONObject body);

    /** Body {"to_uid", "call_type", "rtc_version"}. */
    @POST("rtc/p2p/invoke")
    Observable<CommonResponse> invoke(@Body JSONObject body);

    /** Body {"from_uid", "call_type", "rtc_version"}. */
    @POST("rtc/p2p/accept")
    Observable<CommonResponse> accept(@Body JSONObject body);

    /** Body {"uid", "second", "call_type", "is_caller"}. */
    @POST("rtc/p2p/hangup")
    Observable<CommonResponse> hangup(@Body JSONObject body);

    /** Body {"uid", "call_type"}. */
    @POST("rtc/p2p/cancel")
    Observable<CommonResponse> cancel(@Body JSONObject body);

    /** Body {"uid", "call_type"}. */
    @POST("rtc/p2p/refuse")
    Observable<CommonResponse> refuse(@Body JSONObject body);
}
