package com.ixvafen.imapi.api;

/**
 * IMAPI 业务模块版本与静态配置。
 */
public final class IMConfig {
    /**
     * Constants only; the private constructor blocks instances.
     */
    private IMConfig() {
    }

    /** IM 业务模块版本。 */
    public static final String SDK_VERSION = "V1.4.0";
}
