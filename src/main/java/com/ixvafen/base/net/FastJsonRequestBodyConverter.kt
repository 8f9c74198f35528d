/*
 * Serializes a Retrofit request value into a JSON string with fastjson and sends it as a UTF-8
 * JSON request body.
 */
package com.ixvafen.base.net

import com.alibaba.fastjson.JSON

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Converter

class FastJsonRequestBodyConverter<T> : Converter<T, RequestBody> {
    private val MEDIA_TYPE: MediaType = "application/json; charset=UTF-8".toMediaType()

    override fun convert(value: T): RequestBody {
        val content = JSON.toJSONString(value)
        return content.toRequestBody(MEDIA_TYPE)
    }
}
