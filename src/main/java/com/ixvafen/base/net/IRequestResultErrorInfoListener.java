package com.ixvafen.base.net;

/**
 * 网络请求回调接口
 */
public interface IRequestResultErrorInfoListener<T> {
    /**
     * 请求成功
     */
    void onSuccess(T result);

    /**
     * 请求失败
     *
     * @param code    错误码
     * @param msg     错误信息
     * @param errJson 错误数据实体
     */
    void onFail(int code, String msg, String errJson);
}
