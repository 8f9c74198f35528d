/*
 * Turns a Retrofit response body into the target type with fastjson and logs each decision along
 * the way. The body is read once into a string, and use closes it on every path. List-like
 * parameterized types are tried first: a plain element class goes through parseArray, and any
 * other element type goes through parseObject with the full type. If that path does not apply or
 * throws, control falls through to parseObject with the full type, and its exceptions are not
 * caught.
 */
package com.ixvafen.base.net

import android.util.Log

import com.alibaba.fastjson.JSON

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import okhttp3.ResponseBody

import retrofit2.Converter

class FastJsonResponseBodyConverter<T>(private val type: Type) : Converter<ResponseBody, T> {
    companion object {
        private const val TAG = "FastJsonConverter"
    }

    override fun convert(value: ResponseBody): T? {
        value.use {
            // string() consumes the body, so every later parse works from this one string.
            val jsonString = value.string()
            Log.i(TAG, "convert() type=$type, isParameterizedType=${type is ParameterizedType}")
            // ParameterizedType 中的 List 类型单独解析
            if (type is ParameterizedType) {
                val rawType = (type as ParameterizedType).rawType
                Log.i(TAG, "convert() rawType=$rawType, rawType.class=${rawType.javaClass.name}")
                // Compares against List, ArrayList and Collection directly, and also accepts any
                // Class that implements List. A type such as Set<X> matches none of these and
                // skips the list path.
                val isListType =
                    rawType == List::class.java || rawType == java.util.List::class.java
                            || rawType == ArrayList::class.java
                            || rawType == Collection::class.java
                            || (rawType is Class<*> && List::class.java.isAssignableFrom(rawType))
                Log.i(TAG, "convert() isListType=$isListType")
                if (isListType) {
                    val actualTypeArguments = (type as ParameterizedType).actualTypeArguments
                    Log.i(TAG, "convert() actualTypeArguments.size=${actualTypeArguments.size}")
                    // When there are no type arguments, the list path is skipped and the default
                    // parse runs.
                    if (actualTypeArguments.isNotEmpty()) {
                        val elementType = actualTypeArguments[0]
                        Log.i(TAG, "convert() elementType=$elementType, elementType.class=${elementType.javaClass.name}")
                        // For example, List<User> yields the Class User and uses parseArray, while
                        // List<List<String>> yields a ParameterizedType and takes the else branch.
                        when (elementType) {
                            is Class<*> -> {
                                // 如果是 Class 类型，直接使用 parseArray
                                Log.i(TAG, "convert() 使用 parseArray 解析, elementClass=${elementType.name}")
                                try {
                                    val result = JSON.parseArray(jsonString, elementType)
                                    Log.i(TAG, "convert() parseArray 结果: size=${result?.size}, firstElement=${result?.firstOrNull()}")
                                    // 检查解析后的对象类型
                                    result?.let { list ->
                                        if (list.isNotEmpty()) {
                                            val firstElement = list[0]
                                            Log.i(TAG, "convert() 第一个元素类型: ${firstElement?.javaClass?.name}")
                                        }
                                    }
                                    return result as T
                                } catch (e: Exception) {
                                    // The exception is swallowed, so the default parseObject below
                                    // gets a second attempt.
                                    Log.e(TAG, "convert() parseArray 异常: ${e.message}", e)
                                }
                            }
                            else -> {
                                // 对于复杂的泛型类型，按完整 type 解析
                                Log.w(TAG, "convert() elementType 不是 Class，尝试手动解析")
                                try {
                                    // This parse only feeds the size logged next, but a body that
                                    // is not a JSON array throws here and drops to the default
                                    // parse.
                                    val jsonArray = JSON.parseArray(jsonString)
                                    Log.i(TAG, "convert() 手动解析 JSONArray size=${jsonArray?.size}")
                                    val result = JSON.parseObject<T>(jsonString, type)
                                    Log.i(TAG, "convert() parseObject(type) 结果类型: ${result?.javaClass?.name}")
                                    return result
                                } catch (e: Exception) {
                                    Log.e(TAG, "convert() 手动解析异常: ${e.message}", e)
                                }
                            }
                        }
                    }
                }
            }
            Log.i(TAG, "convert() 使用默认 parseObject 解析")
            // 其他情况使用默认解析
            if (jsonString.isNotEmpty()) {
                // Logs at most 200 characters: a 500-character body prints its first 200
                // characters followed by "...".
                Log.d(TAG, "convert() jsonString: ${if (jsonString.length > 200) jsonString.substring(0, 200) + "..." else jsonString}")
            } else {
                Log.e(TAG, "convert() jsonString 为空!")
            }
            // Also reached after either list branch fails, in which case the same string is parsed
            // a second time with the full type.
            val parsed = JSON.parseObject<T>(jsonString, type)
            Log.i(TAG, "convert() parseObject 结果类型: ${parsed?.javaClass?.name}")
            return parsed
        }
    }
}
