/*
 * Checked exception carrying a status code, an error message and raw error JSON, each settable
 * after construction; the wrapped cause is kept via super.
 */
package com.ixvafen.base.net;

/**
 * @describe 自定义的异常
 */
public class ResponseThrowable extends Exception {
    private int status;  //状态码
    private String msg;  //错误信息
    private String errJson;  //错误信息

    public ResponseThrowable(Throwable cause, int errCode) {
        super(cause);
        this.status = errCode;
    }

    public int getCode() {
        return status;
    }

    public String getErrJson() {
        return errJson;
    }

    /**
     * Returns only the value from setMessage, null until it is set, never the cause's message.
     */
    @Override
    public String getMessage() {
        return msg;
    }

    public void setErrJson(String errJson) {
        this.errJson = errJson;
    }

    public void setMessage(String message) {
        this.msg = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ResponeThrowable{" +
                "code=" + status +
                ", message='" + msg + '\'' +
                '}';
    }
}
