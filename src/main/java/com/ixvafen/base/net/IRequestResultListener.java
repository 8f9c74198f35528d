package com.ixvafen.base.net;

/**
 * 网络请求回调接口
 */
public interface IRequestResultListener<T> {
    /**
     * 请求成功
     */
    void onSuccess(T result);

    /**
     * 请求失败
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    void onFail(int code, String msg);
}
