package com.ixvafen.imapi;

/**
 * IMAPI 模块资源桩类。
 */
public final class R {

    private R() {
    }
}
