/*
 * Short constants for the success and error response codes.
 */
package com.ixvafen.base.net;

public class HttpResponseCode {
    /**
     * 成功code
     */
    public final static short success = 200;
    /**
     * 错误code
     */
    public final static short error = 400;
}
