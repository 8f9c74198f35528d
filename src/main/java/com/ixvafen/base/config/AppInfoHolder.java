/*
 * Holds app identity strings in public volatile static fields that any code may reassign.
 */
package com.ixvafen.base.config;

public final class AppInfoHolder {
    public static volatile String packageName = "";
    public static volatile String versionName = "";
    public static volatile String appID = "ExampleMessenger";

    private AppInfoHolder() {
    }
}
