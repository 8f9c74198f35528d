/*
 * Retrofit declarations for the app version, channel info, channel state and app config requests.
 * The first three use paths relative to the Retrofit base URL, and getAppConfig takes a full URL.
 */
package com.ixvafen.base.net;

import com.ixvafen.base.entity.AppVersion;
import com.ixvafen.base.entity.ChannelInfoEntity;
import com.ixvafen.base.entity.KbxxAPPConfig;
import com.ixvafen.imapi.entity.KbxxChannelState;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The "config" route header on getAppConfig makes CommonRequestParamInterceptor leave the token
 * out of that request.
 */
public interface KbxxCommonService {

    /**
     * 获取新版本
     */
    @GET("common/appversion/android/{version}")
    Observable<AppVersion> getAppNewVersion(@Path("version") String version);

    /**
     * 获取频道信息
     */
    @GET("channels/{channelID}/{channelType}")
    Observable<ChannelInfoEntity> getChannel(@Path("channelID") String channelID, @Path("channelType") byte channelType);

    /**
     * 获取频道状态
     */
    @GET("channel/state")
    Observable<KbxxChannelState> getChannelState(
            @Query("channel_id") String channelID,
            @Query("channel_type") byte channelType
    );

    /**
     * 获取全局配置
     *
     * 注意：添加标头
     */
    @GET
    @Headers("X-Kbxx-Route: config")
    Observable<KbxxAPPConfig> getAppConfig(@Url String url);
}
