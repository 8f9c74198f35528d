package com.ixvafen.base.config;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.ixvafen.base.config";
    public static final String BUILD_TYPE = "release";

    public static final String API_BASE = System.getProperty("kbxx.api_base", "https://app.alpha.example/api");
    public static final String IM_SOCKET_URL = System.getProperty("kbxx.im_socket_url", "wss://app.alpha.example/wss");
}
