/*
 * Holds the one IIMService in a volatile static field, so every thread sees the latest set();
 * get() throws IllegalStateException while the field is null, including after set(null).
 */
package com.ixvafen.imapi.api;

/**
 * IM 服务门面单例占位。
 * <p>
 * 模块内部通过本类访问 IM 接口；实现实例通过 {@link #set(IIMService)} 注册进来。
 */
public final class IIMServiceHolder {

    private static volatile IIMService service;

    private IIMServiceHolder() {
    }

    public static IIMService get() {
        IIMService s = service;
        if (s == null) {
            throw new IllegalStateException(
                    "IIMService 未初始化：请在 Application 初始化阶段调用 IIMServiceHolder.set()");
        }
        return s;
    }

    public static void set(IIMService s) {
        service = s;
    }
}
