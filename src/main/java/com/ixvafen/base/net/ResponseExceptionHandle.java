package com.ixvafen.base.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.HttpException;

/** Maps HTTP error replies to ResponseThrowable; any other error gives null. */
public class ResponseExceptionHandle {
    private static final ResponseExceptionHandle instance = new ResponseExceptionHandle();

    private ResponseExceptionHandle() {
    }

    public static ResponseExceptionHandle getInstance() {
        return instance;
    }

    public ResponseThrowable handleException(Throwable e) {
        if (!(e instanceof HttpException)) return null;
        HttpException httpException = (HttpException) e;
        ResponseThrowable throwable = new ResponseThrowable(e, httpException.code());
        // The error body is kept whole as errJson; its "msg" field, when it has one, is the message.
        try {
            ResponseBody body = httpException.response() == null ? null : httpException.response().errorBody();
            String json = body == null ? null : body.string();
            throwable.setErrJson(json);
            JSONObject object = JSON.parseObject(json);
            if (object != null) throwable.setMessage(object.getString("msg"));
        } catch (Exception ignored) {
        }
        return throwable;
    }
}
