package com.ixvafen.base.net;

/**
 * A single callback covers both outcomes, and only result tells success from failure.
 */
public interface ICommonListener {
    /**
     * 结果
     *
     * @param result      结果码
     * @param msg         报错信息
     */
    void onResult(int result, String msg);
}
