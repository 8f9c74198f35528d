/*
 * Turns RxJava Observer callbacks into two hooks that subclasses implement: each value goes to
 * onSuccess, and each error is mapped to onFail. Errors pass through ResponseExceptionHandle,
 * which gives a code, a message and an error JSON string. A 401 code then triggers an app-wide
 * logout after onFail has run. Connection-type errors are only logged and do not change which
 * onFail call is made. onSubscribe and onComplete do nothing, so the Disposable is not kept here.
 */
package com.ixvafen.base.net;

import router.AppRouter;

import android.text.TextUtils;
import android.util.Log;

import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.config.SessionCloseHolder;
import com.ixvafen.base.utils.ActManagerUtils;
import com.ixvafen.imapi.api.IIMServiceHolder;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.jetbrains.annotations.NotNull;

import retrofit2.HttpException;

/**
 * 实现统一错误处理的Observer
 * @param <T> 数据类型
 */
public abstract class BaseObserver<T> implements Observer<T> {
    private static final String TAG = "BaseObserver";

    @Override
    public void onSubscribe(@NotNull Disposable d) {
    }

    @Override
    public void onNext(@NotNull T t) {
        // Every emitted value is forwarded unchanged to onSuccess.
        onSuccess(t);
    }

    @Override
    public void onError(@NotNull Throwable e) {
        // 连接错误检测
        if (isConnectionError(e)) {
            // Only logs; the onFail path below is chosen the same way whether or not this matches.
            Log.e(TAG, "连接错误: " + e.getMessage());
        }
        
        // 处理特定错误
        ResponseThrowable responseThrowable = 
                ResponseExceptionHandle.getInstance().handleException(e);
        // A null result means the handler did not recognise the error, so the generic -1 branch
        // below reports it instead.
        if (responseThrowable != null) {
            // TextUtils.isEmpty treats null as empty, so subclasses receive "" rather than null
            // for both the message and the error JSON.
            onFail(
                    responseThrowable.getCode(),
                    TextUtils.isEmpty(responseThrowable.getMessage()) ?
                            "" : responseThrowable.getMessage(),
                    TextUtils.isEmpty(responseThrowable.getErrJson()) ? 
                            "" : responseThrowable.getErrJson()
            );

            // 仅当登录态失效（401）时才全局退出
            if (responseThrowable.getCode() == 401) {
                // These steps run only after onFail has returned. Session close, stored info
                // clearing, IM disconnect and activity clearing all happen before the home route
                // is invoked with 0.
                SessionCloseHolder.close();

                KbxxConfig.getInstance().clearInfo();
                IIMServiceHolder.get().disconnect(true);
                ActManagerUtils.getInstance().clearAllActivity();

                AppRouter.getInstance().invoke("main_show_home_view", 0);
            }
        } else {
            // 处理未知异常
            String errorMsg = e.getMessage();
            // Unrecognised errors always use code -1, and use the fixed fallback text when the
            // exception message is null or empty.
            onFail(
                -1, 
                TextUtils.isEmpty(errorMsg) ? "网络连接失败" : errorMsg,
                ""
            );
        }
    }

    @Override
    public void onComplete() {
    }

    /**
     * 判断是否为连接错误
     * @param e 异常对象
     * @return 是否为连接错误
     */
    private boolean isConnectionError(Throwable e) {
        // HTTP异常单独处理，返回false（由业务逻辑处理）
        if (e instanceof HttpException) {
            // HTTP status errors are never treated as connection errors, even if their message
            // contains one of the keywords below.
            return false;
        }
        
        // 检查特定类型的异常
        if (e instanceof SocketTimeoutException ||
            e instanceof UnknownHostException ||
            e instanceof ConnectException ||
            e instanceof NoRouteToHostException ||
            e instanceof SSLException) {
            return true;
        }
        
        // 检查异常消息中的关键字
        String message = e.getMessage();
        if (message != null) {
            // Lowercasing makes the match case-insensitive, so "Connection Reset by peer" matches
            // "connection reset".
            String lowerMessage = message.toLowerCase();
            // These are plain substring checks, so "connect" also matches longer words; for
            // example, "Disconnected" contains it and returns true.
            return lowerMessage.contains("timeout") ||
                   lowerMessage.contains("connect") ||
                   lowerMessage.contains("refused") ||
                   lowerMessage.contains("unreachable") ||
                   lowerMessage.contains("no route to host") ||
                   lowerMessage.contains("unable to resolve host") ||
                   lowerMessage.contains("failed to connect") ||
                   lowerMessage.contains("connection reset") ||
                   lowerMessage.contains("connection closed") ||
                   lowerMessage.contains("invalid json");
        }
        
        // A null message with none of the exception types above is not a connection error.
        return false;
    }

    /**
     * @param t 数据实体
     */
    public abstract void onSuccess(T t);

    /**
     * @param code    错误码
     * @param msg     错误信息
     * @param errJson 错误数据实体
     */
    public abstract void onFail(int code, String msg, String errJson);
}
