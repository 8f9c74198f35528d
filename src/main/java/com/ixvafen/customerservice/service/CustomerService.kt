/*
 * Retrofit API of two POST calls that each send a fastjson JSONObject body and emit the parsed
 * reply as an RxJava Observable; initVisitor also puts appID into the URL path.
 */
package com.ixvafen.customerservice.service

import com.alibaba.fastjson.JSONObject
import com.ixvafen.customerservice.entity.ChatInfo
import com.ixvafen.customerservice.entity.RegisterResult

import io.reactivex.rxjava3.core.Observable

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface CustomerService {
    @POST("hotline/widget/{appID}/visitor")
    fun initVisitor(@Path("appID") appID: String, @Body json: JSONObject): Observable<RegisterResult>

    @POST("hotline/visitor/topic/channel")
    fun getChatInfo(@Body json: JSONObject): Observable<ChatInfo>
}
